/*
 * Binds each MessageInfo to an item_message_layout row: icon, title, summary and date. The
 * summary's color reflects the message state, and the date line is hidden when there is no date.
 */
package com.valsaro.speed.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.MessageListData;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;

import java.util.List;

class MessageFragmentAdapter extends BaseQuickAdapter<MessageListData.MessageInfo, BaseViewHolder> {
    BaseActivity baseActivity;

    public MessageFragmentAdapter(BaseActivity baseActivity, List<MessageListData.MessageInfo> lists) {
        super(R.layout.item_message_layout, lists);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageListData.MessageInfo messageItemInfo) {
        ImageView imageView = helper.getView(R.id.imageView);
        // The icon is requested through the shared ImageLoader on each bind, with the row's
        // ImageView as the target.
        ImageLoader.getInstance().loadImage(helper.itemView, new GlideImageConfig.Builder().imageView(imageView).url(messageItemInfo.icon).build());
        helper.setText(R.id.nameText, messageItemInfo.title);
        helper.setText(R.id.desText, messageItemInfo.summary);
        TextView timeText = helper.getView(R.id.timeText);
        TextView desText = helper.getView(R.id.desText);
        // State 0 gets the accent color and any other state the shallow color. Setting the color
        // in both branches keeps recycled rows from keeping an old color.
        if (messageItemInfo.state==0){
            desText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
        }else{
            desText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
        }
        // TextUtils.isEmpty covers both null and empty dates, and VISIBLE is set again for
        // recycled rows.
        if (TextUtils.isEmpty(messageItemInfo.date)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(messageItemInfo.date);
        }

    }
}
