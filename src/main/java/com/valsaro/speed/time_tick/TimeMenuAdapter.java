/*
 * Renders the horizontal strip of time-slot tabs from TimeTickData.ListData items, and highlights
 * the one whose adapter position equals isSelect. A tab is selected through setIsSelect, which
 * redraws every row so the old highlight is cleared and the new one drawn.
 */
package com.valsaro.speed.time_tick;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.TimeTickData;

import java.util.List;

public class TimeMenuAdapter extends BaseQuickAdapter<TimeTickData.ListData, BaseViewHolder> {
    BaseActivity baseActivity;
    List<TimeTickData.ListData> lists;
    /**
     * Adapter position of the highlighted tab; it defaults to 0, so the first tab is highlighted
     * until setIsSelect is called.
     */
    int isSelect;

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
        // A full refresh is used because two rows change: the previously selected tab and the new
        // one.
        notifyDataSetChanged();
    }

    public TimeMenuAdapter(BaseActivity baseActivity, List<TimeTickData.ListData> lists) {
        super(R.layout.item_time_tick_layout, lists);
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeTickData.ListData item) {
        helper.setText(R.id.timeText, item.time_title);
        TextView timeText = helper.getView(R.id.timeText);
        TextView statusText = helper.getView(R.id.statusText);
        View bgLayout = helper.getView(R.id.bgLayout);
        // Compares against the holder's current position, so a recycled row is repainted in both
        // the selected and the unselected branch.
        if (isSelect == helper.getAdapterPosition()) {
            bgLayout.setBackgroundResource(R.drawable.round_item_bg);
            timeText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            statusText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
        } else {
            bgLayout.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparent));
            timeText.setTextColor(baseActivity.getResources().getColor(R.color.white));
            statusText.setTextColor(baseActivity.getResources().getColor(R.color.transparent_colorAccent));
        }
        // States 0, 1 and 2 map to the upcoming, in-progress and started labels; any other value
        // sets no status text.
        switch (item.state) {
            case 0:
                statusText.setText("即将开始");
                break;
            case 1:
                statusText.setText("疯抢中");
                break;
            case 2:
                statusText.setText("已开抢");
                break;
        }

    }
}
