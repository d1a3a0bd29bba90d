/*
 * Shows a paged list of the fans that one direct fan brought in, reusing FansListFragment's
 * adapter in its TYPE_RECOMM mode. The page field is shared by two parties. The load-more listener
 * raises it before each request. The response handler clears the rows only when it is 1 and
 * appends them otherwise.
 */
package com.valsaro.speed.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.FansListData;
import com.valsaro.speed.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans recommended by one direct fan: extras "extraPuid" (that fan's uid) and "extraNum" (how many
 * they invited). Paged list sorted by this month's estimate.
 */
public class RecommFansListActivity extends BaseTitleActivity {
    public static final String EXTRA_PUID = "extraPuid";
    public static final String EXTRA_NUM = "extraNum";
    /**
     * Sort key sent with every request and also given to the adapter through setOrder.
     */
    private static final String ORDER = "month_fee";

    /**
     * Uid sent as the first request argument. It is 0 when the extra is missing.
     */
    int puid;
    int page = 1;
    List<UserInfo> lists = new ArrayList<>();
    FansListFragment.FansListAdapter adapter;
    View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recomm_fans_list;
    }

    @Override
    protected void initView() {
        super.initView();
        puid = getIntent().getIntExtra(EXTRA_PUID, 0);
        // The count comes from the extra, not from the list, e.g. 12 gives the title "推荐粉丝(12人)".
        setActionTitle("推荐粉丝(" + getIntent().getIntExtra(EXTRA_NUM, 0) + "人)");
        emptyView = findViewById(R.id.emptyView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        adapter = new FansListFragment.FansListAdapter(that, lists, FansListFragment.TYPE_RECOMM);
        adapter.setOrder(ORDER);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request, so the response handler sees the page
                // number it asked for.
                page++;
                requestEmit();
            }
        }, recyclerView);
        requestEmit();
    }

    private void requestEmit() {
        UserHttpManager.getInstance().recommFansList(puid, page, ORDER, "", 0, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Load-more is marked complete before the status check, so a failed page doesn't
                // leave the footer spinner running.
                adapter.loadMoreComplete();
                FansListData data = (FansListData) response;
                if (data.getS() != 1) {
                    showMsg(data.getErr_str());
                    return;
                }
                // Only the first page replaces the rows; later pages append to them.
                if (page == 1) {
                    lists.clear();
                }
                // As in FansListFragment: an empty page or one under 10 rows is the last.
                if (data.d.data == null || data.d.data.size() < 10) {
                    adapter.loadMoreEnd();
                }
                if (data.d.data != null) {
                    lists.addAll(data.d.data);
                }
                adapter.notifyDataSetChanged();
                // The empty view depends on the whole list, so a short last page doesn't bring it
                // up once earlier rows exist.
                emptyView.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
