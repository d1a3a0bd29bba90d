/*
 * Binds each invited user to a row showing avatar, phone, coming fee and target fee, join date,
 * and a progress bar with its percentage.
 */
package com.valsaro.speed.wallet;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.List;

class InviteListAdapter extends BaseQuickAdapter<UserInfo,BaseViewHolder> {
    public InviteListAdapter(List<UserInfo> dataList) {
        super(R.layout.item_invite_layout, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        ImageView headImage = helper.getView(R.id.headImage);
        ImageLoader.getInstance().loadImage(helper.itemView,new GlideImageConfig.Builder().imageView(headImage).errorPic(R.drawable.user_empty_icon).
                placeholder(R.drawable.user_empty_icon).url(item.getAvatar()).build());
        helper.setText(R.id.userName,item.getPhone());
        helper.setText(R.id.comingFeeText,MoneyUtil.formatMoney(item.getComing_fee()));
        helper.setText(R.id.allMoneyText,"/" + MoneyUtil.formatMoney(item.getProgress_end_fee()));
        helper.setText(R.id.tv_time,ComputingTime.getInitTime("yyyy-MM-dd",item.getTime()));
        ProgressBar progressBar = helper.getView(R.id.progressBar);
        // Share of the target reached, in double division. A coming fee of 250 with a target of
        // 1000 gives 0.25, so the bar is at 25 of 100 and the text reads "25.00%". A zero target
        // yields an infinite or NaN ratio instead of an exception.
        double m = (double)item.getComing_fee() / (double)item.getProgress_end_fee();
        progressBar.setMax(100);
        // The cast truncates: 0.2599 × 100 gives a bar at 25 while the text shows "25.99%".
        progressBar.setProgress((int) (m * 100));
        helper.setText(R.id.progressText,String.format("%.2f",(m * 100)) + "%" );
    }
}
