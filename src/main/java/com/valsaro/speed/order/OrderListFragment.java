/*
 * One page of the order list: a pull-to-refresh RecyclerView that fetches one category's orders a
 * page at a time. The activity creates it through getInstance and calls init when its page is
 * selected, which fires the first request. Pull to refresh restarts at page 1, and the adapter's
 * load-more callback asks for the next page. Every response goes through the callback built in
 * requestEmit, which rewrites the shared lists the adapter shows and decides when paging ends.
 */
package com.valsaro.speed.order;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.OrderInfo;
import com.valsaro.speed.entity.OrderListData;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseMainFragment {

    RecyclerView recyclerView;
    Category category;
    ReferLayout referLayout;
    OrderListAdapter adapter;
    List<OrderInfo> lists = new ArrayList<>();
    int page = 1;
    int type; // 1为返利订单列表，其他为粉丝订单列表
    View emptyView;

    /**
     * Sets category and type straight on the new instance; both must be set before init, since
     * requestEmit reads category.cat and type.
     */
    public static OrderListFragment getInstance(Category category, int type){
        OrderListFragment orderListFragment = new OrderListFragment();
        orderListFragment.category = category;
        orderListFragment.type = type;
        return orderListFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        referLayout = findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));

        adapter = new OrderListAdapter(baseActivity, lists);
        adapter.bindToRecyclerView(recyclerView);
        // Refresh returns to page 1 and re-enables load-more, which an earlier loadMoreEnd may
        // have turned off; the list is cleared only when the page-1 response arrives.
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                page = 1;
                adapter.setEnableLoadMore(true);
                requestEmit(pt, page);
            }
        });
        // Advances page before requesting and reuses the platform that the last requestEmit saved
        // in pt.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page ++;
                requestEmit(pt, page);

            }
        }, recyclerView);

        // The detail screen is opened from only the order's type and item_id; item_id must parse
        // as a decimal long, or Long.parseLong throws.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.setUser_type(lists.get(i).type);
                goodsInfo.setItem_id(Long.parseLong(lists.get(i).item_id));

                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                intent.putExtra("extraGoodsInfo", goodsInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * Platform of the latest request; it stays 0 until requestEmit sets it, so the first load from
     * init sends 0.
     */
    int pt;
    /**
     * this.type picks the rebate or fan endpoint, while platform (stored in pt) is forwarded as the
     * third request argument.
     */
    public void requestEmit(int platform, final int page){
        pt = platform;
        // The callback checks its own final page argument, not the field, so each response is
        // judged by the page it asked for.
        AbstractHttpRepsonse abstractHttpRepsonse = new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                referLayout.setRefreshing(false);
                adapter.loadMoreComplete();

                OrderListData orderListData = (OrderListData)response;
                if (orderListData.getS() != 1){
                    showMessage(orderListData.getErr_str());
                }else{
                    // A first-page response replaces the list instead of adding to it.
                    if (page == 1){
                        lists.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (orderListData.d != null && orderListData.d.data != null
                            && orderListData.d.data.size() != 0){
                        // A page with fewer than 10 orders counts as the last: with 23 orders,
                        // pages bring 10, 10 and 3, and the 3 ends load-more.
                        if (orderListData.d.data.size() < 10){
                            adapter.loadMoreEnd();
                        }
                        lists.addAll(orderListData.d.data);
                        adapter.notifyDataSetChanged();

                        if (lists.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                    }else{
                        // An empty or missing page also ends paging; the empty view shows only if
                        // nothing was loaded before.
                        adapter.loadMoreEnd();

                        if (lists.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        if (this.type == SwitchOrderActivity.TYPE_MY){
            GoodsHttpManager.getInstance().fanliOrderList(page, category.cat, platform, abstractHttpRepsonse);
        }else{
            GoodsHttpManager.getInstance().fansFanliOrderList(page, category.cat, platform, abstractHttpRepsonse);
        }

    }

    /**
     * Left empty, so changes in menu visibility start nothing here; the first load comes from
     * init.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }

    /**
     * Set to 1 by the first init so later selections of this page do not reload it; refresh and
     * load-more bypass this guard.
     */
    int isInit = 0;
    @Override
    public void init(){
        if (isInit != 1){
            isInit = 1;
            requestEmit(pt, page);
        }
    }

}
