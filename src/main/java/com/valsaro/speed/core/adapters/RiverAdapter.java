/*
 * Binds IntegralInfo records into rows showing a type label, a formatted time and a signed amount
 * whose colour depends on its sign.
 */
package com.valsaro.speed.core.adapters;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.entity.IntegralData;
import com.valsaro.speed.utils.ComputingTime;

import java.util.List;

public class RiverAdapter extends BaseQuickAdapter<IntegralData.IntegralInfo,BaseViewHolder> {
    public RiverAdapter(List<IntegralData.IntegralInfo> data) {
        super(R.layout.item_river, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralData.IntegralInfo item) {
        String moneystring;
        int color;
        // Only amounts above zero get a "+" prefix and the accent colour. Zero and negatives use
        // the deep-content colour, and a negative number's own string already carries its minus
        // sign.
        if(item.getAmount()> 0){
            moneystring="+"+item.getAmount()+"元";
            color= ContextCompat.getColor(helper.itemView.getContext(),R.color.colorAccent);
        }else {
            moneystring=item.getAmount()+"元";
            color=ContextCompat.getColor(helper.itemView.getContext(),R.color.text_deep_content);
        }
        helper.setText(R.id.tv_title,item.getStr_type());
        // The record time is formatted by ComputingTime with the "yyyy-MM-dd HH:mm" pattern.
        helper.setText(R.id.tv_time, ComputingTime.getInitTime("yyyy-MM-dd HH:mm",item.getTime()));

        TextView tv_money=helper.getView(R.id.tv_money);
        tv_money.setTextColor(color);
        tv_money.setText(moneystring);
    }
}
