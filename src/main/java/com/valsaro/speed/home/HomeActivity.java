/*
 * Declares an activity that reports layout id 0, hides the toolbar and builds no views.
 */
package com.valsaro.speed.home;

import com.valsaro.speed.app.base.BaseActivity;

public class HomeActivity extends BaseActivity {
	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected boolean isShowToolBar() {
		return false;
	}
}
