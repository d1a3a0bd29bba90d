/*
 * Binds a list of strings to rows of item_search_layout, putting each string into that row's
 * searchText view; the base adapter holds the list and creates the rows.
 */
package com.valsaro.speed.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;

import java.util.List;

public class SearchNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchNameAdapter(BaseActivity baseActivity, List<String> lists) {
        super(R.layout.item_search_layout, lists);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String name) {
        baseViewHolder.setText(R.id.searchText, name);

    }
}
