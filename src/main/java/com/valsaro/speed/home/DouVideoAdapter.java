/*
 * Wraps a `GoodsInfo` list in a `BaseQuickAdapter`, passing only the list to the base constructor
 * and no layout resource id.
 */
package com.valsaro.speed.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.GoodsInfo;

import java.util.List;

class DouVideoAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

    BaseActivity baseActivity;

    public DouVideoAdapter(BaseActivity baseActivity, List<GoodsInfo> lists) {
        super(lists);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {

    }
}
