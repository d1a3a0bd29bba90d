/*
 * Hosts a WalletComingFragment for the user passed under EXTRA_USERINFO, titling the screen with
 * that user's phone and giving the fragment the user's uid. If the extra is missing, the activity
 * finishes at once.
 */
package com.valsaro.speed.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.UserInfo;

/**
 * 二级来客
 */

public class SecInviteListActivity extends BaseTitleActivity {
    public static final String EXTRA_USERINFO = "extraUserInfo";

    UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sec_invite_list;
    }

    @Override
    protected void initView() {
        super.initView();
        userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USERINFO);
        if (userInfo == null) {
            finish();
        } else {
            setActionTitle(userInfo.getPhone());
            addFragment(WalletComingFragment.getInstance(userInfo.getUid()));
        }
    }

    /**
     * Adds the fragment when the container is empty and replaces its content otherwise, so
     * repeated calls keep a single fragment in fragmentContent.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.fragmentContent);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        if (f == null) {
            transaction.add(R.id.fragmentContent, fragment);
        } else {
            transaction.replace(R.id.fragmentContent, fragment);
        }
        transaction.commit();
    }

}
