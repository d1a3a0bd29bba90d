/*
 * Binds each GoodsInfo of the selected time slot to a goods row. It applies the shared row binding
 * from HomeAdapter, then sets the subtitle, title, coupon tag and progress bar. The buy button's
 * label, background and enabled state follow the item's state. It keeps the list the adapter
 * displays to detect the last row.
 */
package com.valsaro.speed.time_tick;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.widget.TimeProgress;

import java.util.List;

class TimeTickAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    BaseActivity baseActivity;
    /**
     * The same list instance the activity refills, so its size matches the rows shown.
     */
    List<GoodsInfo> lists;

    public TimeTickAdapter(BaseActivity baseActivity, List<GoodsInfo> lists) {
        super(R.layout.item_time_goods_layout, lists);
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        HomeAdapter.initAdapterView(baseActivity, helper, item, true);
        View lineView = helper.getView(R.id.lineView);
        // Hides the divider on the last row only; with 3 goods, the row at position 2 has none.
        if (lists.size() - 1 == helper.getAdapterPosition()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.dTitleText, item.getD_title());

        TextView actionBtn = helper.getView(R.id.actionBtn);
        TimeProgress timeProgress = helper.getView(R.id.timeProgress);
        helper.setText(R.id.tv_title, item.getTitle());
        View tv_value = helper.getView(R.id.tv_value);
        // With a zero amount the tag is hidden, though its text and background are still set;
        // otherwise an amount of 5 shows as "5元券".
        if (item.getCoupon_amount() == 0) {
            tv_value.setVisibility(View.GONE);
            helper.setText(R.id.tv_value, "有返券");
            tv_value.setBackgroundResource(R.drawable.ic_no_coupon_flag);
        } else {
            helper.setText(R.id.tv_value, item.getCoupon_amount() + "元券");
            tv_value.setBackgroundResource(R.drawable.ic_coupon_flag);
            tv_value.setVisibility(View.VISIBLE);

        }
        timeProgress.setGoodsInfo(item);
        // State 2 is not yet started, -1 is sale ended, 0 is sold out and 1 is available; only
        // state 1 enables the button, and any other value changes nothing on it.
        if (item.getState() == 2) {
            actionBtn.setBackgroundResource(R.drawable.progress_bg_1);
            actionBtn.setText("即将开抢");
            actionBtn.setEnabled(false);
        } else if (item.getState() == -1) {//miaosha jieshu
            actionBtn.setBackgroundResource(R.drawable.round_color_btn_bg);
            actionBtn.setText("抢购结束");
            actionBtn.setEnabled(false);

        } else if (item.getState() == 0) {//sell out
            actionBtn.setBackgroundResource(R.drawable.round_color_btn_bg);
            actionBtn.setText("已抢完");
            actionBtn.setEnabled(false);
        } else if (item.getState() == 1) {
            actionBtn.setBackgroundResource(R.drawable.round_color_btn_bg);
            actionBtn.setText("马上抢");
            actionBtn.setEnabled(true);
        }

    }

}
