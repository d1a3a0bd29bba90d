/*
 * Shows one cash voucher from the Card passed in the intent under EXTRA_CARD. Title and notice are
 * fixed text, the amount is printed as is, and the expiry is formatted as a date.
 */
package com.valsaro.speed.core.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Card;
import com.valsaro.speed.utils.TimeUtils;

import java.util.Date;

public class CardInfoAcitivty extends BaseActivity {


    public static final String EXTRA_CARD = "card";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_info;
    }

    @Override
    protected void initView() {
        setActionTitle("现金抵用券");
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must supply a Card under EXTRA_CARD; a missing extra leaves card null and the
        // next reads fail.
        Card card = (Card)getIntent().getSerializableExtra(EXTRA_CARD);
        TextView mTitleText = findViewById(R.id.tv_title);
        TextView mDesText = findViewById(R.id.tv_desc);
        TextView mValueText = findViewById(R.id.tv_value);
        TextView mLimitText = findViewById(R.id.tv_limit_time);



        mTitleText.setText("现金抵用券");
        mDesText.setText("兑换成功不可退还");
        // Concatenating with an empty string turns the amount into its default string form.
        mValueText.setText(card.amount+"");
        // expire_at is in seconds and held as a long, so ×1000 cannot overflow int: 1700000000
        // becomes 1700000000000.
        mLimitText.setText(TimeUtils.formatDate(new Date(card.expire_at*1000),"有效期：yyyy-MM-dd"));

    }
}
