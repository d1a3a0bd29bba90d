/*
 * Builds and drives the home feed's seckill strip. createView inflates the strip hidden and wires
 * its clicks, and setLists later fills it and starts the countdown. createView must run first,
 * because setLists uses the views and adapter it creates. The countdown is a Runnable that reposts
 * itself every second on a main-thread Handler and counts leftSeconds down to zero. setLists
 * removes any pending run before starting a new one, so two countdowns never overlap.
 */
package com.valsaro.speed.home;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.time_tick.TimeTickActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The seckill strip of the home feed: current time slot, a countdown of time_span seconds and a
 * horizontal row of the slot's goods. Any tap opens TimeTickActivity.
 */
public class TickBuyUtils {
    BaseActivity baseActivity;
    View rootView;
    TextView timeTitleText;
    TextView countDownText;
    /**
     * Backing list of the adapter, cleared and refilled in place.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    TickGoodsAdapter adapter;
    /**
     * Seconds left in the current slot; only setLists and countDownTask change it, both on the
     * main thread.
     */
    int leftSeconds;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Shows the current value, then counts down and reposts. For example, 3725 shows
            // 01:02:05, and after the run that shows 1, the next run sees 0, hides the text and
            // stops reposting.
            showCountDown();
            if (leftSeconds > 0) {
                leftSeconds--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TickBuyUtils(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public View createView() {
        rootView = baseActivity.getLayoutView(R.layout.view_tick_buy);
        timeTitleText = rootView.findViewById(R.id.tickTimeTitle);
        countDownText = rootView.findViewById(R.id.tickCountDown);
        RecyclerView recyclerView = rootView.findViewById(R.id.tickRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new TickGoodsAdapter(lists);
        adapter.bindToRecyclerView(recyclerView);
        // Taps on goods land on the RecyclerView, not on rootView, so items need their own
        // listener to open the same screen.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                openTimeTick();
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimeTick();
            }
        });
        // Hidden until seckill data arrives.
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * A null purview or one without goods hides the strip.
     */
    public void setLists(IndexCombine.SeckillPurview seckillPurview) {
        // Cancels a countdown still pending from an earlier call, on every path including the
        // hiding one.
        handler.removeCallbacks(countDownTask);
        if (seckillPurview == null || seckillPurview.getGoods() == null || seckillPurview.getGoods().size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        if (seckillPurview.getTime_title() != null) {
            timeTitleText.setText(seckillPurview.getTime_title().getCurrent());
        } else {
            // Cleared when there is no time title, so a refill does not keep the previous slot's
            // text.
            timeTitleText.setText("");
        }
        lists.clear();
        lists.addAll(seckillPurview.getGoods());
        adapter.notifyDataSetChanged();
        // A time_span of 0 or less hides the countdown at once and posts nothing.
        leftSeconds = seckillPurview.getTime_span();
        // Run directly, not posted, so the new time shows immediately.
        countDownTask.run();
    }

    private void showCountDown() {
        if (leftSeconds <= 0) {
            countDownText.setVisibility(View.GONE);
            return;
        }
        countDownText.setVisibility(View.VISIBLE);
        // Hours are not wrapped into days; 90061 seconds prints 25:01:01.
        countDownText.setText(String.format(Locale.CHINA, "距结束 %02d:%02d:%02d",
                leftSeconds / 3600, leftSeconds % 3600 / 60, leftSeconds % 60));
    }

    private void openTimeTick() {
        baseActivity.goTargetActivity(TimeTickActivity.class);
    }

    class TickGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

        TickGoodsAdapter(List<GoodsInfo> data) {
            super(R.layout.item_tick_buy_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsInfo item) {
            // All four image corners are rounded and the title has no platform icon, at the fixed
            // 5dp radius.
            HomeAdapter.initAdapterView(baseActivity, helper, item, true, true);
        }
    }
}
