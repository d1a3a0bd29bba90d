/*
 * Shows a flash-sale screen with a horizontal strip of time slots on top and the goods of the
 * chosen slot below. On creation it fetches the slot list through GoodsHttpManager. On success it
 * fills timeLists, selects and scrolls to the server's current slot index, and loads that slot's
 * goods. Tapping a slot repeats the select-and-load step, and tapping a good opens its detail page
 * unless its state is 2. Both adapters hold the same list objects the activity changes, so
 * contents are replaced in place and the adapters are then notified.
 */
package com.valsaro.speed.time_tick;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.detail.GoodsJumpUtil;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.TimeTickData;

import java.util.ArrayList;
import java.util.List;

public class TimeTickActivity extends BaseActivity {
    RecyclerView menuList, recyclerView;
    TimeMenuAdapter timeMenuAdapter;
    TimeTickAdapter timeTickAdapter;
    /**
     * Shared with timeMenuAdapter; it is refilled with clear/addAll rather than reassigned,
     * because the adapter keeps this same instance.
     */
    List<TimeTickData.ListData> timeLists = new ArrayList<>();
    CenterLayoutManager centerLayoutManager;
    View emptyView;
    /**
     * Goods of the selected slot, shared with timeTickAdapter in the same way.
     */
    List<GoodsInfo> lists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_tick;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected void initView() {
        setActionTitle("限时秒杀");
        setActionBgColor(R.color.colorAccent);
        mToolBar.setTitleColor(R.color.white);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        setDarkStatusBar();
        menuList = findViewById(R.id.menuList);
        emptyView = findViewById(R.id.emptyView);

        recyclerView = findViewById(R.id.recyclerView);

        timeMenuAdapter = new TimeMenuAdapter(that, timeLists);
        // Kept in a field so requestCategory can smooth-scroll the selected slot into view.
        menuList.setLayoutManager(centerLayoutManager = new CenterLayoutManager(that, LinearLayoutManager.HORIZONTAL, false));
        timeMenuAdapter.bindToRecyclerView(menuList);
        timeMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                timeMenuAdapter.setIsSelect(i);
                initAdapter(timeMenuAdapter.getItem(i));
            }
        });

        timeTickAdapter = new TimeTickAdapter(that, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        timeTickAdapter.bindToRecyclerView(recyclerView);
        timeTickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                GoodsInfo goodsInfo = lists.get(i);
                // TimeTickAdapter shows state 2 as a disabled not-yet-started button, and tapping
                // such a good opens nothing.
                if (goodsInfo.getState() != 2) {
                    // Tags the good as a timed-sale item before handing it to the detail page.
                    goodsInfo.setUser_type(GoodsInfo.TYPE_TIME);
                    GoodsJumpUtil.goGoodsInfo(that, goodsInfo);
                }
            }
        });

        requestCategory();
    }

    private void requestCategory() {
        GoodsHttpManager.getInstance().timeTickList(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object bean, boolean isCache) {
                TimeTickData timeTickData = (TimeTickData) bean;
                // getS() of 1 marks success; any other value shows the server's error string
                // instead.
                if (timeTickData.getS() == 1) {
                    timeLists.clear();
                    timeLists.addAll(timeTickData.d.data.data_list);
                    int current_time_title_index = timeTickData.d.data.current_time_title_index;
                    // The server picks the current slot; for example, index 2 highlights and
                    // scrolls to the third tab.
                    timeMenuAdapter.setIsSelect(current_time_title_index);
                    centerLayoutManager.smoothScrollToPosition(menuList, new RecyclerView.State(), current_time_title_index);

                    // The index is used directly, so it must lie within data_list.
                    initAdapter(timeTickData.d.data.data_list.get(current_time_title_index));

                } else {
                    showMsg(timeTickData.getErr_str());
                }
            }
        });
    }

    private void initAdapter(TimeTickData.ListData listData) {
        // A null slot leaves the goods list and the empty view unchanged.
        if (listData != null) {
            lists.clear();
            lists.addAll(listData.goods);
            timeTickAdapter.notifyDataSetChanged();
            // The empty view is shown when the slot has no goods and is hidden otherwise.
            if (lists.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
}
