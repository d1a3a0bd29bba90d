/*
 * Lists the goods of one parent/sub category pair in a two-column grid, paging through
 * GoodsHttpManager.categroyList. Pull-to-refresh, the three sort controls and load-more each set
 * page and flag and then call requestEmit. The flag decides how the reply is applied: it either
 * replaces the list or appends to it, and a failed append rolls back the page. The requests
 * counter lets only the newest reply take effect. Tapping an item opens GoodsInfoActivity, and the
 * toolbar search button opens SearchTggActivity.
 */
package com.valsaro.speed.cate;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.CategroyListData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.GoTopUtil;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.search.SearchTggActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.AppToolBar;
import com.valsaro.speed.widget.GridItemDecoration;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class ChildCateListActivity extends BaseTitleActivity {

    public static final String EXTRA_CATE ="extraCate";
    public static final String EXTRA_CHILD_CATE ="extraChildCate";
    RecyclerView recyclerView;

    ReferLayout referLayout;
    HomeAdapter homeAdapter;
/**
 * Backing list shared with homeAdapter; it is changed in place and item clicks index into it
 * directly.
 */
List<GoodsInfo> lists = new ArrayList<>();
    /**
     * Sort key sent with each request: "" for the default order, otherwise total_sales_desc,
     * price_asc or price_desc.
     */
    String sort ="";
    /**
     * 1-based page number; load-more raises it before sending and a failed load-more lowers it
     * again.
     */
    int page =1;
    View loadLayout;
    /**
     * Mode of the pending request: 0 for the first load from initView, 1 for a refresh or re-sort
     * that clears and refills the list, and 2 for load-more, which appends.
     */
    int flag =0;
    /**
     * Counts the requests sent; a reply to any but the last one (a sort or refresh since) is dropped.
     */
    int requests =0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_list;
    }

    Category category;
    Category childCategory;
    View dsLayout;
    TextView dsText,totalSalesText,zhText;
    ImageView dsTipImage;

    @Override
    protected void initView() {
        super.initView();

        setActionRightMenu(new AppToolBar.ActionMenuItem(1, R.drawable.white_search_icon),new AppToolBar.ActionMenuOnClickListener() {

            @Override
            public void onItemClick(AppToolBar.ActionMenuItem item) {

                Intent intent = new Intent(that, SearchTggActivity.class);
                startActivity(intent);

            }
        });
        // Both extras are required: childCategory.name sets the title here, and both cat values go
        // into every request.
        category = (Category) getIntent().getSerializableExtra(EXTRA_CATE);
        childCategory = (Category) getIntent().getSerializableExtra(EXTRA_CHILD_CATE);
        setActionTitle( childCategory.name);
        dsLayout = findViewById(R.id.dsLayout);
        dsText = findViewById(R.id.dsText);
        totalSalesText = findViewById(R.id.totalSalesText);
        zhText = findViewById(R.id.zhText);
        dsTipImage = findViewById(R.id.dsTipImage);
        loadLayout = findViewById(R.id.loadLayout);

        referLayout = findViewById(R.id.referLayout);
        recyclerView= findViewById(R.id.recyclerView);

        homeAdapter = new HomeAdapter(that,lists);
        recyclerView.setLayoutManager(new GridLayoutManager(that,2));
        recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(that, 5), false));
        homeAdapter.bindToRecyclerView(recyclerView);

        referLayout.setColorSchemeColors(ContextCompat.getColor(that,R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {


               // Refresh restarts from the first page in replace mode.
               page = 1;
               flag = 1;
                requestEmit();
            }
        });
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page is raised before the call; a failed reply runs page-- to restore it.
                flag = 2;
                page ++;
                requestEmit();
            }
        },recyclerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(that, GoodsInfoActivity.class);
                // position indexes lists directly, which works because homeAdapter was built on
                // this same list.
                intent.putExtra("extraGoodsInfo",lists.get(position));
                startActivity(intent);
            }
        });

        zhText.setOnClickListener(onClickListener);
        totalSalesText.setOnClickListener(onClickListener);
        dsLayout.setOnClickListener(onClickListener);
        GoTopUtil.initGoTop(recyclerView,findViewById(R.id.goTopBtn));//返回顶部
        // First load runs with flag 0, so the result is appended to the empty list and a failure
        // leaves page at 1.
        requestEmit();
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // All three controls are reset to the inactive colour and the price arrow is cleared;
            // the branch below highlights only the tapped control.
            totalSalesText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            zhText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsTipImage.setImageResource(R.drawable.ds_icon_null);

            if (v.getId()== R.id.zhText){//综合

                zhText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Tapping the default sort while it is already active only re-highlights it; no
                // request is sent.
                if (sort.equals("")){
                    return;
                }
                sort="";
            }else if(v.getId()==R.id.totalSalesText){//销量

                totalSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                // The same holds for the sales sort when it is already active.
                if (sort.equals("total_sales_desc")){
                    return;
                }
                sort="total_sales_desc";

            }else if (v.getId() == R.id.dsLayout){

                dsText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Price toggles between the two price orders: from price_asc it goes to
                // price_desc, and from any other sort it goes to price_asc, so the first tap
                // always sorts ascending.
                if (sort.equals("price_asc")){//升序

                    sort = "price_desc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_bottom);
                }else{

                    sort = "price_asc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_top);
                }
            }

            // Any new sort starts over at page 1 in replace mode and jumps to the top; the loading
            // overlay stays up until the reply arrives.
            page =1;
            flag  = 1;
            recyclerView.scrollToPosition(0);
            loadLayout.setVisibility(View.VISIBLE);
            requestEmit();
        }
    };

    private void requestEmit(){

        // Numbered per call and checked against the latest counter in the callback. For example, a
        // refresh sends request 3 and a sort then sends request 4; when reply 3 arrives later, 3
        // != 4 and it is ignored.
        final int request = ++requests;
        // The parent's cat and the sub's cat are both sent, along with the current page and sort.
        GoodsHttpManager.getInstance().categroyList(category.cat,page,sort, childCategory.cat, new AbstractHttpRepsonse() {

            @Override
            public void onSucces(Object response, boolean isCache) {

                if (request != requests){
                    return;
                }
                // Spinners and overlay stop on every reply to the last request, including s != 1,
                // before the status is checked.
                loadLayout.setVisibility(View.GONE);
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                CategroyListData categroyListData = (CategroyListData)response;
                // Only s == 1 counts as success; otherwise err_str is shown and the list is left
                // as it was. A failed load-more gives its page back and shows the retry row.
                if (categroyListData.getS()!=1){
                    showMessage(categroyListData.getErr_str());
                    if (flag == 2){
                        page--;
                        homeAdapter.loadMoreFail();
                    }
                }else{
                    // flag 1 clears before adding, so a refresh that returns no data leaves an
                    // empty list with load-more switched off.
                    if (flag == 1){
                        lists.clear();
                        homeAdapter.notifyDataSetChanged();
                        // a new sort or refresh may page again
                        homeAdapter.setEnableLoadMore(true);
                    }
                    // A missing or empty page is taken as the end of the data: load-more is
                    // switched off and nothing is added.
                    if (categroyListData.getD()==null||categroyListData.getD().getData()==null||categroyListData.getD().getData().size()==0){
                        homeAdapter.setEnableLoadMore(false);
                    }else{
                        lists.addAll(categroyListData.getD().getData());
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
