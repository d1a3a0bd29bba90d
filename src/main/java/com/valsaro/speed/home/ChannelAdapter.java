/*
 * Binds categories to `item_channel_layout` rows, and each row shows only the category's name in
 * `textTitle`.
 */
package com.valsaro.speed.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.entity.Category;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    public ChannelAdapter(List<Category> list) {
        super(R.layout.item_channel_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        helper.setText(R.id.textTitle, item.name);
    }
}
