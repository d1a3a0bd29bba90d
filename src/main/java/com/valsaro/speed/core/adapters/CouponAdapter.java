/*
 * Binds Coupon items to item_coupon rows in a BaseQuickAdapter list, one card per voucher.
 */
package com.valsaro.speed.core.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.entity.Coupon;
import com.valsaro.speed.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Cash voucher cards: value, title, description and expiry date.
 */
public class CouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {

    public CouponAdapter(List<Coupon> data) {
        super(R.layout.item_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon item) {
        // Puts the currency sign before the value exactly as stored.
        helper.setText(R.id.couponValueText, "￥" + item.value);
        helper.setText(R.id.couponTitleText, item.title);
        helper.setText(R.id.couponDescText, item.desc);
        // time is in seconds. The long literal keeps the millisecond product out of int range,
        // since 1,700,000,000 × 1000 would overflow an int.
        helper.setText(R.id.couponTimeText, "有效期至：" + TimeUtils.formatDate(new Date(item.time * 1000L), "yyyy-MM-dd"));
    }
}
