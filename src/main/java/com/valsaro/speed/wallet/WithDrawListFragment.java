/*
 * Shows the user's income log as a paged list that grows as the user scrolls. requestEmit fetches
 * the page held in the page field through UserHttpManager.incomeLog. The adapter's load-more
 * listener raises page before each call, and failLoadMore rolls it back when a later page fails.
 * Rows go into lists, which the adapter renders, and emptyView is shown whenever lists holds
 * nothing after a response.
 */
package com.valsaro.speed.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.entity.IncomeData;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class WithDrawListFragment extends BaseMainFragment {
    View emptyView;
    RecyclerView recyclerView;
    WithDrawListAdapter withDrawListAdapter;
    List<IncomeData.IncomeInfo> lists = new ArrayList<>();
    /**
     * Page number sent with each request, starting at 1. Page 1 replaces the rows in lists and
     * later pages append to them.
     */
    int page = 1;

    public static WithDrawListFragment getInstance() {
        return new WithDrawListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_with_draw;
    }

    @Override
    protected void initialize() {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        withDrawListAdapter = new WithDrawListAdapter(lists);
        withDrawListAdapter.bindToRecyclerView(recyclerView);
        withDrawListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances first so that requestEmit asks for the next page; a failure undoes this
                // in failLoadMore.
                page++;
                requestEmit();
            }
        }, recyclerView);
        // Loads page 1 as soon as the views exist.
        requestEmit();
    }

    private void requestEmit() {
        UserHttpManager.getInstance().incomeLog(page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Clears the footer's loading state before any branch runs, so each outcome then
                // sets its own end or fail state.
                withDrawListAdapter.loadMoreComplete();
                IncomeData incomeData = (IncomeData) response;
                if (incomeData.getS() != 1) {//请求失败
                    showMessage(incomeData.getErr_str());
                    // On page 1 this changes nothing, so a failed first load shows only the
                    // message.
                    failLoadMore();
                } else {
                    // A missing or empty page means there are no more rows: loading stops, and the
                    // empty view reflects only the rows already loaded.
                    if (incomeData.d == null || incomeData.d.data == null || incomeData.d.data.size() == 0) {
                        withDrawListAdapter.loadMoreEnd();
                        if (lists.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        return;
                    }

                    // A short page also ends loading. For example, with a pagesize of 20, a page
                    // of 7 rows stops it, while a full page of 20 leaves load-more on.
                    if (incomeData.d.data.size() < incomeData.d.pagesize) {
                        withDrawListAdapter.loadMoreEnd();
                    }
                    // Page 1 starts the list over, so a first load never keeps older rows.
                    if (page == 1) {
                        lists.clear();
                    }
                    lists.addAll(incomeData.d.data);
                    // lists is changed in place, then the adapter is told to redraw.
                    withDrawListAdapter.notifyDataSetChanged();
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed() {
                // A network failure shows no message, only the footer's fail state, and only on
                // later pages.
                failLoadMore();
            }
        });
    }

    /**
     * A load-more page that failed is asked for again: the page goes back, and the footer shows
     * the failure until the user taps it.
     */
    private void failLoadMore() {
        if (page > 1) {
            page--;
            withDrawListAdapter.loadMoreFail();
        }
    }

    class WithDrawListAdapter extends BaseQuickAdapter<IncomeData.IncomeInfo, BaseViewHolder> {

        public WithDrawListAdapter(List<IncomeData.IncomeInfo> lists) {
            super(R.layout.item_with_draw_layout, lists);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, IncomeData.IncomeInfo item) {
            // Each row shows the summary, the time formatted with the yyyy-MM-dd HH:mm:ss pattern,
            // and the amount through MoneyUtil.
            baseViewHolder.setText(R.id.titleText, item.summary);
            baseViewHolder.setText(R.id.timeText, ComputingTime.getInitTime("yyyy-MM-dd HH:mm:ss", item.time));
            baseViewHolder.setText(R.id.moneyText, MoneyUtil.formatMoney(item.money));
        }
    }
}
