/*
 * Shows a paged list of invited users fetched through VipHttpManager.getInviteList, keyed by the
 * uid kept in the fragment arguments. initView wires the adapter, the load-more listener and the
 * taps, then asks for page 1. Each scroll to the end advances page and calls requestEmit again,
 * whose callback fills the shared lists that the adapter renders. When uid is 0, tapping a row
 * opens SecInviteListActivity for that user, and an empty list shows the empty view with a button
 * that opens InviteActivity.
 */
package com.valsaro.speed.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.entity.InviteListData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.invite.InviteActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletComingFragment extends BaseMainFragment {

    /**
     * The page counter starts at 1. It is raised before each load-more request, and failLoadMore
     * lowers it again when that page fails.
     */
    int page = 1;
    RecyclerView recyclerView;
    /**
     * This is the same list instance handed to the adapter, so clear and addAll here change what
     * the adapter shows once notifyDataSetChanged runs.
     */
    List<UserInfo> lists = new ArrayList<>();
    InviteListAdapter adapter;
    View emptyView, goInvite;
    TextView inviteNumText;

    int uid;

    /**
     * uid is sent with every list request. 0 also enables item clicks and the empty view. It is
     * kept in the fragment arguments, so a re-created instance keeps it.
     */
    public static WalletComingFragment getInstance(int uid) {
        WalletComingFragment walletFragment = new WalletComingFragment();
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        walletFragment.setArguments(args);
        return walletFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet_coming;
    }

    @Override
    protected void initialize() {
        // This relies on the arguments set by getInstance, since getArguments returns null on a
        // fragment created without them.
        uid = getArguments().getInt("uid");
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        inviteNumText = findViewById(R.id.inviteNumText);
        emptyView = findViewById(R.id.emptyView);
        goInvite = findViewById(R.id.goInvite);
        adapter = new InviteListAdapter(lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,
                LinearLayoutManager.VERTICAL, false));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request so requestEmit asks for the next one.
                // Example: after page 2 loads, this sends page 3.
                page++;
                requestEmit();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only the top-level list (uid 0) opens a user's own invite list. Position i
                // indexes lists because the adapter holds that list.
                if (uid == 0) {
                    Intent intent = new Intent(baseActivity, SecInviteListActivity.class);
                    intent.putExtra("extraUserInfo", lists.get(i));
                    startActivity(intent);
                }
            }
        });

        // The first request runs with page 1, so on success it clears lists and sets the count
        // header.
        requestEmit();
        goInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(InviteActivity.class);
            }
        });
    }

    private void requestEmit() {
        // Every response first calls loadMoreComplete so the adapter can trigger the next page on
        // scroll; a failed page then shows the fail footer instead.
        VipHttpManager.getInstance().getInviteList(page, uid, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                adapter.loadMoreComplete();
                InviteListData inviteListData = (InviteListData) response;
                // A value of 1 from getS marks a good response. Any other value shows its err_str
                // and rolls back a load-more page.
                if (inviteListData.getS() == 1) {
                    if (inviteListData.d.data == null || inviteListData.d.data.size() == 0) {
                        // An empty page is taken as the end of the data, so load-more stops.
                        // Example: with 20 rows loaded and page 3 empty, lists stays at 20 rows.
                        adapter.loadMoreEnd(true);
                        if (lists.size() == 0 && uid == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                    } else {
                        // Only the first page sets the count header and drops old rows, so a
                        // reload from page 1 replaces the rows rather than duplicating them; later
                        // pages append.
                        if (page == 1) {
                            // The header text comes from invite_num. For example, invite_num 5
                            // shows 已邀请(5人).
                            inviteNumText.setText("已邀请(" + inviteListData.d.invite_num + "人)");
                            lists.clear();
                        }
                        lists.addAll(inviteListData.d.data);
                        adapter.notifyDataSetChanged();
                        // addAll has just added a non-empty page, so lists is not empty here and
                        // this branch hides the empty view.
                        if (lists.size() == 0 && uid == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showMessage(inviteListData.getErr_str());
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
        // On page 1 nothing changes, so a failed first request shows no fail footer. Example: a
        // failure on page 3 sets page to 2, and the next load-more raises it back to 3.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }

    /**
     * The empty override means the base Fragment handling of menu visibility does not run for this
     * fragment.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }
}
