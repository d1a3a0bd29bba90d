/*
 * Base for screens that always show the tool bar, using accent-colored bar backgrounds, a white
 * title, a back icon and cleared status bar flags.
 */
package com.valsaro.speed.app.base;

import com.valsaro.speed.R;

public abstract class BaseTitleActivity extends BaseActivity {
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    protected void initView() {
        setActionBgColor(R.color.colorAccent);
        mToolBar.setTitleColor(R.color.white);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        setDarkStatusBar();
    }
}
