/*
 * Activity that hides the BaseActivity toolbar and only inflates activity_ad_video, doing no setup
 * in initView.
 */
package com.valsaro.speed.ad;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;

public class AdVideoActivity extends BaseActivity {
    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_video;
    }

    @Override
    protected void initView() {

    }
}
