/*
 * Inflates item_dou_video_layout through the given activity and keeps it and its inner
 * RecyclerView in fields, which stay unset until createView runs.
 */
package com.valsaro.speed.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;

public class DouVideoUtil {
	RecyclerView tickRecyclerView;
	View view;
	BaseActivity baseActivity;
	public DouVideoUtil(BaseActivity baseActivity){
		this.baseActivity=baseActivity;
	}

	public View createView(){
		view=baseActivity.getLayoutView(R.layout.item_dou_video_layout);
		tickRecyclerView=view.findViewById(R.id.tickRecyclerView);

		return view;
	}
}
