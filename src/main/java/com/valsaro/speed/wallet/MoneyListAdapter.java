/*
 * Binds money log entries to rows with summary, time and amount, coloured by sign. For lists other
 * than type 0 it also shows a withdrawal-state label.
 */
package com.valsaro.speed.wallet;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.MoneyListData;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.List;

class MoneyListAdapter extends BaseQuickAdapter<MoneyListData.MoneyLogInfo,BaseViewHolder> {

    BaseActivity baseActivity;
    /**
     * 0 hides the state label on every row; any other value shows it according to each item's
     * state.
     */
    int type;
    public MoneyListAdapter(BaseActivity activity, List<MoneyListData.MoneyLogInfo> data,int type) {
        super(R.layout.item_money_log_layout, data);
        this.baseActivity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyListData.MoneyLogInfo item) {
        helper.setText(R.id.desText,item.summary);
        helper.setText(R.id.timeText, ComputingTime.getInitTime("yyyy-MM-dd HH:mm",item.time));
        helper.setText(R.id.moneyText,"￥" + MoneyUtil.formatMoney(item.money) + "元");
        // Only strictly positive amounts get the accent colour; zero and negative amounts use the
        // deep-content colour.
        if (item.money > 0){
            helper.setTextColor(R.id.moneyText,baseActivity.getResources().getColor(R.color.colorAccent));
        }
        else{
            helper.setTextColor(R.id.moneyText,baseActivity.getResources().getColor(R.color.text_deep_content));
        }
        TextView stateText = helper.getView(R.id.stateText);
        // The label's visibility is set on each bind because row views are reused between items.
        if (type == 0){
            stateText.setVisibility(View.GONE);
        }
        else{
            // 0 is pending, -1 failed in the accent colour, 1 credited in the title colour. Any
            // other state leaves the label exactly as the reused view last had it.
            if (item.state == 0){
                stateText.setText("处理中");
                stateText.setTextColor(baseActivity.getResources().getColor(R.color.text_deep_content));
                stateText.setVisibility(View.VISIBLE);
            }
            else if (item.state == -1){
                stateText.setText("提现失败");
                stateText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
                stateText.setVisibility(View.VISIBLE);
            }
            else if (item.state == 1){
                stateText.setText("提现到账");
                stateText.setTextColor(baseActivity.getResources().getColor(R.color.ddh_title_color));
                stateText.setVisibility(View.VISIBLE);
            }
        }
    }
}
