/*
 * A screen with no toolbar that hosts RedPickFragment.newInstance(1) in fragmentContent. It
 * applies a dark status bar and hides the base status-bar view.
 */
package com.valsaro.speed.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;

public class NewGuyActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sec_invite_list;
    }

    @Override
    protected void initView() {
        setDarkStatusBar();
        hideStatusBarView();
        addFragment(RedPickFragment.newInstance(1));
    }
    public void addFragment(Fragment fragment) {
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.fragmentContent);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        // The fragment is added when the container is empty and replaces the current one
        // otherwise, so a second call never leaves two fragments stacked.
        if (f == null) {
            transaction.add(R.id.fragmentContent, fragment);
        } else {
            transaction.replace(R.id.fragmentContent, fragment);
        }
        transaction.commit();
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }
}
