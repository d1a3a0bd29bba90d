/*
 * Shows a paged list of fans fetched through UserHttpManager. The list holds either direct fans
 * (TYPE_MY) or recommended fans (TYPE_RECOMM), chosen by the type argument. initView wires the
 * list, the sort tabs and the filter menu, then makes the first request. Each sort, filter or
 * load-more action changes the shared page, order and is_actived fields and calls requestEmit,
 * which picks the endpoint by type and handles the reply. A reply replaces the list on page 1 or
 * appends to it otherwise, and it updates the count texts. The nested adapter renders each fan and
 * reads the current order to choose which figure to show.
 */
package com.valsaro.speed.invite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.FansListData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐粉丝列表
 */
public class FansListFragment extends BaseMainFragment{
    /**
     * The fragment, requestEmit and the adapter all use these values to pick the endpoint and
     * which parts of a row are shown.
     */
    public static final int  TYPE_MY =1;
    public static final int  TYPE_RECOMM = 2;
    FansListAdapter adapter;
    View emptyView, screenBtn;
    View listLayout;
    /**
     * Backing list handed to the adapter by reference, so clearing or adding here changes what the
     * adapter shows once it is notified.
     */
    List<UserInfo> lists = new ArrayList<>();
    /**
     * page starts at 1: page 1 replaces the list and higher pages append. Load-more increments it
     * before the request, and failLoadMore steps it back.
     */
    int type,page = 1;
    /**
     * Sort key sent to the server and to the adapter; initView sets it to orders[0].
     */
    String order;
    /**
     * Index of the chosen filter item, sent as-is with every request; it defaults to 0, the first
     * item.
     */
    int is_actived;
    RecyclerView recyclerView;
    TextView recommText, allNumText, yxNumText, screenText;
    LinearLayout menuLayout;
    ViewGroup screenMenuLayout;
    /**
     * Tab i of menuLayout is tagged with orders[i], so the tab order in the layout must match this
     * array.
     */
    String[] orders = new String[]{"month_fee", "regtime", "today_fee", "recomm_fans"};

    /**
     * The listener is only called for TYPE_MY on a successful first page. It must be set before
     * that reply arrives to receive fixed_data.
     */
    public void setOnRequestDataListener(OnRequestDataListener onRequestDataListener) {
        this.onRequestDataListener = onRequestDataListener;
    }

    /**
     * May stay null; requestEmit checks it before use.
     */
    OnRequestDataListener onRequestDataListener;
    /**
     * The type must be TYPE_MY or TYPE_RECOMM. With any other value requestEmit sends no request,
     * and the list stays empty. It is kept in the fragment arguments, so a re-created instance
     * keeps it.
     */
    public static FansListFragment newInstance(int type) {
        FansListFragment fragment = new FansListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    protected void initialize() {
        // type must be read before initView, because the adapter is given its own copy of it
        // there.
        type = getArguments().getInt("type");
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        screenBtn = findViewById(R.id.screenBtn);
        listLayout = findViewById(R.id.listLayout);
        menuLayout = findViewById(R.id.menuLayout);
        screenMenuLayout = findViewById(R.id.screenMenuLayout);
        recommText = findViewById(R.id.recommText);
        allNumText = findViewById(R.id.allNumText);
        yxNumText = findViewById(R.id.yxNumText);
        screenText = findViewById(R.id.screenText);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new FansListAdapter(baseActivity, lists, type);
        // Binding to the RecyclerView is what lets the load-more listener below watch this list's
        // scrolling.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advance to the next page before requesting it; if the request fails,
                // failLoadMore undoes this increment.
                page ++;
                requestEmit();
            }
        }, recyclerView);

        if(type == TYPE_MY){
            // Only the direct-fans list shows phone numbers in its rows.
            adapter.setShowPhone(true);
        }
        findViewById(R.id.goInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Opens an in-app page through InvokeControler from a fixed URI.
              InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse("taogglite://taogglite.com?res=user&page=invite_share"), false);
            }
        });

        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the filter menu; picking an item in it also hides it.
                if(screenMenuLayout.getVisibility() == View.VISIBLE){
                    screenMenuLayout.setVisibility(View.GONE);
                }else{
                    screenMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        order = orders[0];
        for(int i =0; i < menuLayout.getChildCount(); i++){
            // The sort key travels with the view as its tag, so the click handler reads it back
            // from whichever tab was tapped.
            menuLayout.getChildAt(i).setTag(orders[i]);
            menuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset every tab to the default colour, then mark the tapped one with the
                    // accent colour.
                    for(int i =0; i < menuLayout.getChildCount(); i++){
                        TextView textView = (TextView) menuLayout.getChildAt(i);
                        textView.setTextColor(getResources().getColor(R.color.text_shallow_content_666));
                    }
                    TextView clickView = (TextView) view;
                    clickView.setTextColor(getResources().getColor(R.color.colorAccent));
                    order = (String) clickView.getTag();
                    // Back to page 1 so the new sort replaces the list instead of appending to it.
                    page = 1;
                    requestEmit();
                }
            });
            // For recommended fans the last tab is hidden; with four tabs that is the recomm_fans
            // key.
            if(type == TYPE_RECOMM){
                if(i == menuLayout.getChildCount() - 1)
                menuLayout.getChildAt(i).setVisibility(View.GONE);
            }

        }
        for(int i =0; i< screenMenuLayout.getChildCount(); i++){
            // Each filter item is tagged with its index. The index becomes is_actived, so tapping
            // the third item sends is_actived = 2.
            screenMenuLayout.getChildAt(i).setTag(i);
            screenMenuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < screenMenuLayout.getChildCount(); i++) {
                        TextView textView = (TextView) screenMenuLayout.getChildAt(i);
                        textView.setTextColor(getResources().getColor(R.color.text_deep_content));
                    }
                    TextView clickView = (TextView) view;
                    clickView.setTextColor(getResources().getColor(R.color.colorAccent));
                    is_actived = (int) view.getTag();
                    screenMenuLayout.setVisibility(View.GONE);
                    // Index 0 restores the default label, and any other item puts its own text on
                    // the filter button.
                    if(is_actived == 0)
                    screenText.setText("筛选");
                    else
                    screenText.setText(clickView.getText().toString());
                    // A new filter restarts paging so its results replace the list.
                    page = 1;
                    requestEmit();
                }
            });
        }
        // First load: page 1, sort key orders[0], filter index 0.
        requestEmit();
    }

    /**
     * Builds a request for the current page, order and is_actived. Sort tabs are disabled until a
     * reply arrives, and all three callbacks enable them again.
     */
    private void requestEmit(){
        for(int i =0; i < menuLayout.getChildCount(); i++){
            menuLayout.getChildAt(i).setEnabled(false);
        }
        // From here on, rows that are bound show the figure for this sort key.
        adapter.setOrder(order);
        AbstractHttpRepsonse httpRepsonse = new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object responseEntity, boolean local) {
                for(int i =0; i < menuLayout.getChildCount(); i++){
                    menuLayout.getChildAt(i).setEnabled(true);
                }
                // Clears the loading state on every success; loadMoreEnd below may then mark the
                // list as finished.
                adapter.loadMoreComplete();
                FansListData data = (FansListData) responseEntity;
                // A status other than 1 counts as a server error: the message is shown and a
                // load-more page is rolled back.
                if(data.getS() != 1){
                    showMessage(data.getErr_str());
                    failLoadMore();
                }else{
                    // On page 1 the old rows are dropped, so a new sort or filter replaces the
                    // list.
                    if(page == 1)
                    lists.clear();
                    if(type == TYPE_MY && page == 1 && onRequestDataListener != null){
                        // fixed_data is forwarded only for the first page of direct fans.
                        onRequestDataListener.onRequestData(data.d.fixed_data);
                    }
                    if(type == TYPE_RECOMM){
                        recommText.setText("推荐粉丝：" + data.d.num);
                    }else{
                        recommText.setText("直邀粉丝：" + data.d.num);
                    }
                    // Totals are refreshed from every page's reply, not only the first.
                    allNumText.setText(data.d.num + "");
                    yxNumText.setText(data.d.active_fans_num + "");
                    // An empty page ends load-more. The empty view appears only when the whole
                    // list is empty, as with page 1 returning no rows.
                    if(data.d.data == null || data.d.data.size() == 0){
                        adapter.loadMoreEnd();
                        if(lists.size() == 0){
                            listLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            listLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }else{
                        // Fewer than 10 rows is taken as the last page. For example, page 2
                        // returning 7 rows appends them and stops further load-more.
                        if(data.d.data.size() < 10){
                            adapter.loadMoreEnd();
                        }
                        lists.addAll(data.d.data);
                        adapter.notifyDataSetChanged();
                        if(lists.size() == 0){
                            listLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            listLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onError(String errorMessage) {
                // Network or parse failure: tabs come back on, and a load-more page is stepped
                // back so it can be retried.
                super.onError(errorMessage);
                for(int i =0; i < menuLayout.getChildCount(); i++){
                    menuLayout.getChildAt(i).setEnabled(true);
                }
                failLoadMore();
            }

            @Override
            public void onNetDisconnect() {
                super.onNetDisconnect();
                for(int i =0; i < menuLayout.getChildCount(); i++){
                    menuLayout.getChildAt(i).setEnabled(true);
                }
                failLoadMore();
            }
        };
        // The endpoint follows type, and both calls pass the same page, order and is_actived.
        if(type == TYPE_MY){
            recommText.setVisibility(View.VISIBLE);
            UserHttpManager.getInstance().directFansList(page, order,"", is_actived, httpRepsonse);
        }else if(type == TYPE_RECOMM){
            recommText.setVisibility(View.VISIBLE);
            UserHttpManager.getInstance().recommFansList(0, page, order, "", is_actived, httpRepsonse);
        }
    }


    /**
     * A load-more page that failed is asked for again: the page goes back, and the footer shows
     * the failure until the user taps it.
     */
    private void failLoadMore(){
        // A failed page 1 leaves page at 1 with no footer change, so retrying is left to a sort
        // tab or a filter item.
        if(page > 1){
            page --;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }
    /**
     * Renders one fan per row. The fragment sets order and isShowPhone on it, and it keeps the
     * same list instance to find the last row.
     */
    public static class FansListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
        public FansListAdapter(BaseActivity baseActivity, List<UserInfo> lists, int type) {
            super(R.layout.item_fans_layout, lists);
            this.baseActivity = baseActivity;
            this.lists = lists;
            this.type = type;
        }
        BaseActivity baseActivity;
        List<UserInfo> lists;
        int type;
        /**
         * Starts as "", which matches none of the keys in convert, so rows keep the cumulative
         * earnings text until setOrder is called.
         */
        String order = "";
        boolean isShowPhone;
        public void setOrder(String order){
            this.order = order;

        }
        public void setShowPhone(boolean showPhone) {
            isShowPhone = showPhone;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfo item) {
            View lineView = helper.getView(R.id.lineView);
            // The divider is hidden only on the row whose position is the last index of the list.
            if(helper.getAdapterPosition() == lists.size() - 1){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
            ImageView userHeadImage = helper.getView(R.id.userHeadImage);

            // An empty avatar uses the default icon directly. Otherwise Glide loads the URL, with
            // the same icon as placeholder and as error image.
            if(TextUtils.isEmpty(item.getAvatar())){
                userHeadImage.setImageResource(R.drawable.user_empty_icon);
            }else{
                ImageLoader.getInstance().loadImage(helper.itemView, new GlideImageConfig.Builder().imageView(userHeadImage).errorPic(R.drawable.user_empty_icon).placeholder(R.drawable.user_empty_icon).
                        url(item.getAvatar()).build());
            }
            helper.setText(R.id.userName, item.getNickname());
            // Default text for this field; the order check below overwrites it when the order
            // matches a known key.
            helper.setText(R.id.allPreFeeText, "累计收益 ￥"+MoneyUtil.formatMoney(item.getAll_pre_fee()));
            helper.setText(R.id.phoneText, "手机号："+item.getPhone());
            TextView inviteNumText = helper.getView(R.id.inviteNumText);
            TextView phoneText = helper.getView(R.id.phoneText);
            if(isShowPhone){
                phoneText.setVisibility(View.VISIBLE);
            }else{
                phoneText.setVisibility(View.GONE);
            }
            // The invite count is shown for direct fans and hidden for recommended ones.
            if(type == TYPE_MY){
                inviteNumText.setText("推荐" + item.getInvite_num()+ "人");
                inviteNumText.setVisibility(View.VISIBLE);
            }else if(type == TYPE_RECOMM){
                inviteNumText.setVisibility(View.GONE);
            }
            inviteNumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fan with no invites only gets a message. Otherwise their uid and invite
                    // count are passed to RecommFansListActivity.
                    if(item.getInvite_num() == 0){
                        baseActivity.showMsg("该用户暂无推荐粉丝");
                    }else{
                        Intent intent = new Intent(baseActivity, RecommFansListActivity.class);
                        intent.putExtra("extraPuid", item.getUid());
                        intent.putExtra("extraNum", item.getInvite_num());
                        baseActivity.startActivity(intent);
                    }
                }
            });

            // The current sort key picks the figure. regtime shows the registration time, and
            // recomm_fans shows the cumulative estimate.
            if(order.equals("regtime")){
                helper.setText(R.id.allPreFeeText, "注册时间：" + ComputingTime.getInitTime("yyyy-MM-dd HH:mm", item.getRegtime()));
            }else if(order.equals("month_fee")){
                helper.setText(R.id.allPreFeeText, "本月预估 ￥"+MoneyUtil.formatMoney(item.getCurrent_month_pre_fee()));
            }else if(order.equals("today_fee")){
                helper.setText(R.id.allPreFeeText, "今日预估 ￥"+MoneyUtil.formatMoney(item.getToday_pre_fee()));
            }else if(order.equals("recomm_fans")){
                helper.setText(R.id.allPreFeeText, "累计预估 ￥"+MoneyUtil.formatMoney(item.getAll_pre_fee()));
            }

            TextView vipLevelText = helper.getView(R.id.vipLevelText);
            ImageView vipIcom = helper.getView(R.id.vipIcom);
            View vipFlagLayout = helper.getView(R.id.vipFlagLayout);
            // vip_level 2 gets the first text, colour, icon and background. Any other value gets
            // the second set.
            if(item.getVip_level() == 2){
                vipLevelText.setText("超级合伙人");
                vipLevelText.setTextColor(baseActivity.getResources().getColor(R.color.super_vip_in_bg_text_color));
                vipIcom.setImageResource(R.drawable.invite_super_vip_icon);
                vipFlagLayout.setBackgroundResource(R.drawable.super_fans_vip_bg);
            }else{
                vipLevelText.setText("合伙人");
                vipLevelText.setTextColor(baseActivity.getResources().getColor(R.color.vip_in_bg_text_color));
                vipIcom.setImageResource(R.drawable.invite_vip_icon);
                vipFlagLayout.setBackgroundResource(R.drawable.fans_vip_bg);
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row opens FansInfoDialog for that fan.
                    new FansInfoDialog.Builder(baseActivity)
                            .setUserInfo(item).create().show();
                }
            });
        }

    }
    /**
     * Receives fixed_data from the first successful page of the direct-fans list.
     */
    public interface OnRequestDataListener{
       void onRequestData(FansListData.FixedData fixed_data);
    }
}
