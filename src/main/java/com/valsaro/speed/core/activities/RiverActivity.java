/*
 * Lists the balance history one page at a time in a RecyclerView. initView sets up the list and
 * asks for page 1. Each scroll to the end raises mPage and requests the next page, and every
 * successful response is appended to the adapter. mPage is the cursor that the load-more listener
 * and the response handler share.
 */
package com.valsaro.speed.core.activities;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RiverAdapter;
import com.valsaro.speed.entity.IntegralData;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RiverActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * Starts with an empty list; pages are appended with addData and never replaced.
     */
    private RiverAdapter mAdapter = new RiverAdapter(new ArrayList<>());
    /**
     * Page cursor starting at 1; it is raised before each load-more request and lowered again if
     * that request fails.
     */
    private int mPage = 1;
    View emptyView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_river;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected void initView() {
        setActionTitle("余额明细");
        setActionBgColor(R.color.colorAccent);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        mToolBar.setTitleColor(R.color.white);
        setDarkStatusBar();
        mRecyclerView = findViewById(R.id.recyclerView);
        emptyView=findViewById(R.id.emptyView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, R.color.divider_color))
                .size(1).build());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so requestData sends the next page
                // number.
                mPage++;
                requestData();
            }
        }, mRecyclerView);
        requestData();
    }

    private void requestData(){
        UserHttpManager.getInstance().integralList(mPage,new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean paramBoolean) {
                // Ends the load-more state first, so the next scroll can trigger another page; a
                // failed load-more then shows the retry row instead.
                mAdapter.loadMoreComplete();
                IntegralData entity = (IntegralData) response;
                if (entity.getS() == 1) {
                    List<IntegralData.IntegralInfo> datas=new ArrayList<>();
                    if(entity.getD().getData()!=null) {
                        datas.addAll(entity.getD().getData());
                    }
                    // A page with fewer than 20 items counts as the last one. For example, 12 rows
                    // turn load-more off while 20 keep it on, so a final full page is followed by
                    // one more request that returns nothing.
                    if(datas.size()<20)mAdapter.setEnableLoadMore(false);
                    mAdapter.addData(datas);
                    // Checks the adapter's total rather than this page, so an empty later page
                    // keeps the earlier rows visible and the empty view stays hidden.
                    if(mAdapter.getData().size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                    }
                }else {
                    showMsg(entity.getErr_str());
                    // a failed load-more gives its page back and shows the retry row
                    if (mPage > 1) {
                        mPage--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }
}
