/*
 * Lists cash vouchers in a RecyclerView built in code rather than from a layout. It stacks items
 * vertically with a transparent 15 dp gap between them and uses a CouponAdapter that starts with
 * an empty list.
 */
package com.valsaro.speed.core.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.CouponAdapter;
import com.valsaro.speed.utils.AppUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class CouponListActivity extends BaseActivity {


    private RecyclerView       mRecyclerView;
    /**
     * Built with an empty list, so the list shows nothing until the adapter receives data.
     */
    private CouponAdapter mAdapter = new CouponAdapter(new ArrayList<>());

    @Override
    protected int getLayoutId() {
        // No layout resource is given; the content view is set from code in onCreate instead.
        return 0;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created in code and becomes the whole content; initView relies on this field
        // being set.
        mRecyclerView = new RecyclerView(this);
        setContentView(mRecyclerView);
    }

    @Override
    protected void initView() {
        setActionTitle("现金抵用券");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A transparent divider acts only as spacing: 15 dp is converted to pixels for the current
        // screen density.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .size(AppUtils.dp2px(this, 15))
                .build());
        mRecyclerView.setAdapter(mAdapter);
    }
}
