/*
 * Shows the VIP savings bill: a header with the logged-in user's avatar, name and days since
 * registration, the total saved, and a list of saved-money items loaded page by page from the
 * server. initView fills the header, binds the adapter to the shared list and asks for page 1.
 * Each tap on the load button bumps the page and asks again. requestEmit's callback decides, from
 * the page it asked for, whether to reset the total and list, append items, or hide the button
 * when a page comes back empty.
 */
package com.valsaro.speed.vip;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.entity.VipMoneyListData;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class VipMoneyListActivity extends BaseActivity {
    ImageView headImage;
    TextView userName;
    TextView vipTimeDesText;
    TextView allMoneyText;
    RecyclerView recyclerView;
    View emptyView;
    MoneyAdapter adapter;
    View moneyBtn;
    /**
     * The page number is 1-based. Only the response to page 1 resets the total and the list.
     */
    int page = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_money_list;
    }

    /**
     * Backing list owned here and handed to the adapter; it is cleared and appended in place, so
     * the adapter only needs notifyDataSetChanged to see new rows.
     */
    List<VipMoneyListData.MoneyItem> lists = new ArrayList<>();
    @Override
    protected void initView() {
        setActionTitle("尊享会员省钱账单");
        headImage = findViewById(R.id.headImage);
        userName = findViewById(R.id.userName);
        vipTimeDesText = findViewById(R.id.vipTimeDesText);
        allMoneyText = findViewById(R.id.allMoneyText);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        moneyBtn = findViewById(R.id.moneyBtn);
        UserInfo userData = AppConfig.getLoginAccount();
        if (userData != null){
            userName.setText(userData.getNickname());
            ImageLoader.getInstance().loadImage(that,headImage, GlideImageConfig.builder().imageView(headImage).errorPic(R.drawable.user_empty_icon).
                    placeholder(R.drawable.user_empty_icon).url(userData.getAvatar()).build());
            // Seconds since registration, cut to whole days below by integer division: registered
            // 3 days and 5 hours ago gives 277200 s, and 277200 / 86400 = 3.
            int cutTime = (int) (System.currentTimeMillis() / 1000) - userData.getRegtime();
            vipTimeDesText.setText("自" + ComputingTime.getInitTime("yyyy.MM.dd",userData.getRegtime()) + "共享受尊享会员服务" + (cutTime / (24 * 60 * 60)) + "天");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL,false));
        adapter = new MoneyAdapter(that,lists);
        adapter.bindToRecyclerView(recyclerView);
        // First load always asks for page 1, since page starts at 1.
        requestEmit();
        moneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page moves forward before the request; a failed response moves it back in
                // the callback.
                page++;
                requestEmit();
            }
        });
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    private void requestEmit(){
        // Frozen copy of the page this request asks for, so the callback still tests the right
        // page even if the shared counter has changed by the time it runs.
        final int requestPage = page;
        VipHttpManager.getInstance().getDiscountOrder(requestPage, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean cache) {
                VipMoneyListData data = (VipMoneyListData) response;
                // Any status other than 1 shows the server message and leaves the list and total
                // as they were; the next tap asks for the failed page again.
                if (data.getS() != 1){
                    showMessage(data.getErr_str());
                    if (page > 1){
                        page--;
                    }
                    return;
                }
                // Only a page-1 answer carries the total shown in the header and starts the list
                // afresh.
                if (requestPage == 1){
                    allMoneyText.setText(MoneyUtil.formatMoney(data.d.discount_fee));
                    lists.clear();
                }
                // An empty or missing page ends paging by hiding the load button. The empty view
                // shows only if nothing at all is loaded; rows already shown stay.
                if (data.d.data == null || data.d.data.size() == 0){
                    if (lists.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else{
                        emptyView.setVisibility(View.GONE);
                    }
                    moneyBtn.setVisibility(View.GONE);
                    return;
                }
                // Items from later pages are appended after earlier ones, keeping server order.
                lists.addAll(data.d.data);
                adapter.notifyDataSetChanged();
                if (lists.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
                else{
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
