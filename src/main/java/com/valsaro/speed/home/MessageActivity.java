/*
 * A titled screen that shows MessageFragment in contentLayout. addFragment adds a fragment when
 * the container is empty and replaces the current one otherwise, so a second call swaps the
 * fragment rather than stacking it.
 */
package com.valsaro.speed.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;

public class MessageActivity extends BaseTitleActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }
    @Override
    protected void initView() {
        super.initView();
        setActionTitle("消息");
        addFragment(MessageFragment.newInstance());
    }
    public void addFragment(Fragment fragment) {
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.contentLayout);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        if (f == null) {
            transaction.add(R.id.contentLayout, fragment);
        } else {
            transaction.replace(R.id.contentLayout, fragment);
        }
        // The transaction is not added to the back stack.
        transaction.commit();
    }
}
