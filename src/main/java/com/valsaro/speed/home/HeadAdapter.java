/*
 * Lists plain strings, each bound into the titleText view of item_ems_title_layout;
 * GoodsEmsActivity uses it for the category titles in its header grid.
 */
package com.valsaro.speed.home;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;

import java.util.List;

class HeadAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

	BaseActivity baseActivity;
	List<String> lists;

	public HeadAdapter(BaseActivity baseActivity, List<String> data) {
		super(R.layout.item_ems_title_layout, data);
		this.baseActivity = baseActivity;
		lists = data;
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, String s) {
		TextView titleText = baseViewHolder.getView(R.id.titleText);
		titleText.setText(s);
	}
}
