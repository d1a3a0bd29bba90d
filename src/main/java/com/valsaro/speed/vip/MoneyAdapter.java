/*
 * Binds each money-list entry to an item_vip_money_list row: a rounded product image, its title,
 * the formatted discount fee and the creation date as yyyy-MM-dd.
 */
package com.valsaro.speed.vip;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.VipMoneyListData;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.List;

class MoneyAdapter extends BaseQuickAdapter<VipMoneyListData.MoneyItem, BaseViewHolder> {

    /**
     * Kept to convert dp to pixels and to build the corner transform.
     */
    BaseActivity baseActivity;



    public MoneyAdapter(BaseActivity baseActivity, List<VipMoneyListData.MoneyItem> data) {
        super(R.layout.item_vip_money_list, data);
        this.baseActivity=baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipMoneyListData.MoneyItem item) {
        ImageView image = helper.getView(R.id.iv_image);
        // A new transform is built for every bound row, with a 2dp radius converted to pixels for
        // this screen's density.
        RoundedCornersTransform transformation = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 2));
        transformation.setNeedCorner(true, true, true, true);//左上、右上、右下、左下
        RequestOptions options = RequestOptions.bitmapTransform(transformation);
        // Glide decodes at 200x200 px and shows empty_image while loading and on failure.
        // DiskCacheStrategy.ALL keeps both the source and the rounded result on disk.
        Glide.with(helper.itemView)
                .asDrawable()
                .load(item.item_img)
                .apply(options
                        .error(R.drawable.empty_image)
                        .override(200, 200)
                        .placeholder(R.drawable.empty_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                ).into(image);
        helper.setText(R.id.tv_title, item.item_title);
        helper.setText(R.id.moneyText, MoneyUtil.formatMoney(item.discount_fee));
        // own_tk_create_time is shown as a date only; the time of day is dropped.
        helper.setText(R.id.tv_time, ComputingTime.getInitTime("yyyy-MM-dd",item.own_tk_create_time));

    }
}
