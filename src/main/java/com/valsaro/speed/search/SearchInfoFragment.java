/*
 * Lists search results for a query in pages, with a default, sales and price sort, a coupon-only
 * switch, pull-to-refresh and load-more. Each control updates sort, has_coupon, page and flag,
 * then calls requestEmit, which sends them with q, ext and pt to searchList. flag tells the reply
 * how to apply: 1 clears the list first, 2 appends a next page, and 0, the first request from
 * init, appends to the empty list. Only the reply to the newest request is used, and with no
 * results the server's recommendations fill the list instead.
 */
package com.valsaro.speed.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.SearchResultData;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.home.HomeRecommenAdapter;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoFragment extends BaseMainFragment {

    RecyclerView recyclerView;
    ReferLayout referLayout;
    HomeRecommenAdapter homeAdapter;
    List<GoodsInfo> lists = new ArrayList<>();
    TextView emptyText;

    ImageView dsTipImage, hasCouponImage;


    View dsLayout;
    TextView dsText, totalSalesText, zhText;

    String q, ext;

    /**
     * Empty string means the default order; the other values sent are total_sales_desc, price_asc
     * and price_desc.
     */
    String sort = "";

    View loadLayout;

    View emptyView;
    View searchEmptyView;

    /**
     * 1 asks for coupon items only, 0 for all.
     */
    int has_coupon = 0;

    /**
     * Passed to searchList; a value of 3 or 4 also stamps each result with a matching user type
     * before it is shown.
     */
    int pt;

    /**
     * q, ext and pt are sent unchanged with every searchList call. They travel in the arguments,
     * so a fragment that the system recreates searches the same again.
     */
    public static SearchInfoFragment newInstance(String q, String ext, int pt) {
        SearchInfoFragment searchInfoFragment = new SearchInfoFragment();
        Bundle args = new Bundle();
        args.putString("q", q);
        args.putString("ext", ext);
        args.putInt("pt", pt);
        searchInfoFragment.setArguments(args);
        return searchInfoFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initialize() {
        // Needs the arguments set by newInstance; a fragment made without them fails here.
        q = getArguments().getString("q");
        ext = getArguments().getString("ext");
        pt = getArguments().getInt("pt");
    }

    @Override
    protected void initView() {

        loadLayout = findViewById(R.id.loadLayout);
        dsLayout = findViewById(R.id.dsLayout);
        dsText = findViewById(R.id.dsText);
        totalSalesText = findViewById(R.id.totalSalesText);
        zhText = findViewById(R.id.zhText);
        emptyText = findViewById(R.id.emptyText);
        dsTipImage = findViewById(R.id.dsTipImage);
        emptyView = findViewById(R.id.emptyView);
        searchEmptyView = findViewById(R.id.searchEmptyView);
        hasCouponImage = findViewById(R.id.hasCouponImage);
        referLayout = findViewById(R.id.referLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter shows lists itself, so every change to lists is followed by
        // notifyDataSetChanged.
        homeAdapter = new HomeRecommenAdapter(baseActivity, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        homeAdapter.bindToRecyclerView(recyclerView);

        hasCouponImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the filter between 0 and 1 and starts again from page 1, scrolled
                // to the top.
                if (has_coupon == 1) {
                    has_coupon = 0;
                    hasCouponImage.setImageResource(R.drawable.check_box_false_icon);
                } else {
                    has_coupon = 1;
                    hasCouponImage.setImageResource(R.drawable.ic_switch_on);
                }

                page = 1;
                flag = 1;
                recyclerView.scrollToPosition(0);
                requestEmit();

            }
        });

        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));

        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {

                page = 1;
                flag = 1;
                requestEmit();

            }
        });

        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request, so a load after page 2 asks for page 3.
                flag = 2;
                page++;
                requestEmit();
            }
        }, recyclerView);

        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                // i indexes lists, the list the adapter displays.
                intent.putExtra("extraGoodsInfo", lists.get(i));
                startActivity(intent);

            }
        });


        zhText.setOnClickListener(onClickListener);
        totalSalesText.setOnClickListener(onClickListener);
        dsLayout.setOnClickListener(onClickListener);


        init();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three tabs are greyed and the price arrow reset, then the chosen tab is
            // coloured.
            totalSalesText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            zhText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));

            dsTipImage.setImageResource(R.drawable.ds_icon_null);

            if (v.getId() == R.id.zhText) {
                zhText.setTextColor(getResources().getColor(R.color.colorAccent));

                // Tapping the tab already in use returns before any request; the price tab never
                // does, since it flips direction.
                if (sort.equals("")) return;

                sort = "";
            } else if (v.getId() == R.id.totalSalesText) {
                totalSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                if (sort.equals("total_sales_desc")) return;
                sort = "total_sales_desc";
            } else if (v.getId() == R.id.dsLayout) {
                dsText.setTextColor(getResources().getColor(R.color.colorAccent));

                // The price tab cycles: from any other sort it starts at price_asc with the up
                // arrow, then each tap swaps between price_desc with the down arrow and price_asc.
                if (sort.equals("price_asc")) {
                    sort = "price_desc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_bottom);
                } else {
                    sort = "price_asc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_top);
                }
            }
            // The loading cover stays until the reply to this request hides it.
            loadLayout.setVisibility(View.VISIBLE);
            page = 1;
            flag = 1;
            recyclerView.scrollToPosition(0);
            requestEmit();
        }
    };

    /**
     * 1-based page number sent with each request.
     */
    int page = 1;

    int flag = 0; // 0-初始化， 1-刷新刷新 2-加载更多

    boolean isInit = false;

    /**
     * Counts the requests sent; a reply to any but the last one (a new sort, filter or refresh
     * since) is dropped.
     */
    int requests = 0;

    @Override
    public void init() {

        // Only the first call sends a request; initView makes that call.
        if (!isInit) {
            requestEmit();
            isInit = true;
        }
    }

    private void requestEmit() {

        // Each reply checks its own number against the counter, e.g. a sort then a refresh send 2
        // and 3, and a late reply to 2 is dropped.
        final int request = ++requests;
        GoodsHttpManager.getInstance().searchList(q, sort, page, ext, pt, has_coupon, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {

                if (request != requests) {
                    return;
                }
                // The stale check comes first so an old reply neither stops the spinner nor
                // touches the list.
                referLayout.setRefreshing(false);

                // Ends the load-more spinner on every reply that is used, error or not.
                homeAdapter.loadMoreComplete();

                // Fades out the loading cover only when a sort tap has shown it.
                if (loadLayout.getVisibility() == View.VISIBLE) {
                    loadLayout.setVisibility(View.GONE);
                    loadLayout.setAnimation(AnimationUtils.loadAnimation(
                            baseActivity, android.R.anim.fade_out));
                }

                SearchResultData searchResultData = (SearchResultData) response;
                // On error only the message is shown, and the current list stays; a failed load
                // more gives its page back and shows the retry row.
                if (searchResultData.getS() != 1) {
                    showMessage(searchResultData.getErr_str());
                    if (flag == 2) {
                        page--;
                        homeAdapter.loadMoreFail();
                    }
                } else {
                    if (searchResultData.getD() != null && searchResultData.getD().getHappy11()!=null){
                        // happy11 data, when present, is passed to HappyUtils.checkShow before the
                        // list is updated.
                        HappyUtils.getInstance(baseActivity).checkShow(searchResultData.getD().getHappy11(),null);
                    }

                    // flag 0 and 2 keep the current items and append; only 1 replaces them.
                    if (flag == 1) {
                        lists.clear();
                        homeAdapter.notifyDataSetChanged();
                        // a new sort, filter or refresh may page again
                        homeAdapter.setEnableLoadMore(true);
                    }
                    if (searchResultData.getD() != null && searchResultData.getD().getSearch_result() != null
                            && searchResultData.getD().getSearch_result().size() != 0) {
                        // A page under 20 items is taken as the last, e.g. 12 items turns off load
                        // more; exactly 20 leaves it on.
                        if (searchResultData.getD().getSearch_result().size() < 20) {
                            homeAdapter.setEnableLoadMore(false);
                        }
                        // pt 3 marks each item TYPE_JD and pt 4 marks it TYPE_PDD before it is
                        // added.
                        if (pt == 3){
                            for (GoodsInfo info : searchResultData.getD().getSearch_result()){
                                info.setUser_type(GoodsInfo.TYPE_JD);
                            }
                        }
                        if (pt == 4){
                            for (GoodsInfo info : searchResultData.getD().getSearch_result()){
                                info.setUser_type(GoodsInfo.TYPE_PDD);
                            }
                        }

                        // Any results hide both empty-state views left from an earlier empty
                        // search.
                        emptyView.setVisibility(View.GONE);
                        searchEmptyView.setVisibility(View.GONE);
                        lists.addAll(searchResultData.getD().getSearch_result());
                        homeAdapter.notifyDataSetChanged();
                    } else {
                        // With no results, recommendations are appended and shown with emptyView.
                        // An empty recommend_list shows searchEmptyView. If d or recommend_list is
                        // null, neither view changes. An empty next page only ends the paging.
                        homeAdapter.setEnableLoadMore(false);

                        if (flag != 2 && searchResultData.getD() != null && searchResultData.getD().getRecommend_list() != null) {
                            if (searchResultData.getD().getRecommend_list().size() == 0) {
                                //搜索-不存的显示形式
                                searchEmptyView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                searchEmptyView.setVisibility(View.GONE);
                                lists.addAll(searchResultData.getD().getRecommend_list());
                                homeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Empty and without super, so pager visibility changes leave this fragment as it is and the
     * Fragment's own menu flag is not updated.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }

}
