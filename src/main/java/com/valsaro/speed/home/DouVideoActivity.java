/*
 * Hosts `DouVideoFragment` full screen with no toolbar. A transparent spacer sits behind the
 * status bar, and the status bar uses the dark style.
 */
package com.valsaro.speed.home;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.utils.AppUtils;

public class DouVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dou_video;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        hideStatusBarView();
        setDarkStatusBar();

        View mStatusBarbg = findViewById(R.id.statusBar);
        // On KitKat and later, the spacer matches the status bar height. On older versions it
        // keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = AppUtils.getStatusBarHeight(that);
            mStatusBarbg.getLayoutParams().height = height;
        }
        mStatusBarbg.setBackgroundColor(getResources().getColor(R.color.transparent));
        addFragment(DouVideoFragment.newInstance());
    }

    /**
     * Adds the fragment if `contentLayout` is empty and replaces the current one otherwise. The
     * commit runs asynchronously.
     */
    public void addFragment(Fragment fragment) {

        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.contentLayout);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        if (f == null) {
            transaction.add(R.id.contentLayout, fragment);
        } else {
            transaction.replace(R.id.contentLayout, fragment);
        }
        transaction.commit();
    }
}
