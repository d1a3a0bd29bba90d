package com.valsaro.speed.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.entity.MoneyListData;
import com.valsaro.speed.home.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged balance log filtered by type. page starts at 1 and increases by one per load-more request.
 */
public class WalletWithDrawFragment extends BaseMainFragment {

    int page = 1;
    RecyclerView recyclerView;
    List<MoneyListData.MoneyLogInfo> lists = new ArrayList<>();
    MoneyListAdapter adapter;
    View emptyView;

    int type;

    /**
     * type is fixed at creation and kept in the fragment arguments, so a re-created instance keeps
     * it. The same value goes to the adapter and to every balanceLog request.
     */
    public static WalletWithDrawFragment getInstance(int type) {
        WalletWithDrawFragment walletFragment = new WalletWithDrawFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        walletFragment.setArguments(args);
        return walletFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet_with_draw;
    }

    @Override
    protected void initialize() {
        type = getArguments().getInt("type");
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,
                LinearLayoutManager.VERTICAL, false));

        // The adapter holds lists itself, so it is filled in place and then notified rather than
        // replaced.
        adapter = new MoneyListAdapter(baseActivity, lists, type);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                requestEmit();
            }
        }, recyclerView);
        requestEmit();
    }

    private void requestEmit() {
        VipHttpManager.getInstance().balanceLog(page, type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Clears the loading state first so that a good page lets the next scroll request
                // another one; a failed page then shows the fail footer instead.
                adapter.loadMoreComplete();
                MoneyListData moneyListData = (MoneyListData) response;
                if (moneyListData.getS() == 1) {
                    if (moneyListData.d.data == null || moneyListData.d.data.size() == 0) {
                        // An empty or null page ends paging and removes the load-more footer.
                        adapter.loadMoreEnd(true);
                        // The empty view shows only when no entries have been loaded across all
                        // pages.
                        if (lists.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                    } else {
                        // Page 1 replaces the list. Later pages append to it.
                        if (page == 1) {
                            lists.clear();
                        }
                        lists.addAll(moneyListData.d.data);
                        adapter.notifyDataSetChanged();
                        if (lists.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showMessage(moneyListData.getErr_str());
                    failLoadMore();
                }
            }

            @Override
            public void onFailed() {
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
            adapter.loadMoreFail();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }
}
