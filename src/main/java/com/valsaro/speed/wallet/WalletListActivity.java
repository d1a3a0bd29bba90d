/*
 * Income-detail screen titled 收入明细 that hosts a single WalletWithDrawFragment of type 1 in the
 * fragmentContent container. addFragment adds the fragment when the container is empty and
 * replaces the current one otherwise.
 */
package com.valsaro.speed.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;

public class WalletListActivity extends BaseTitleActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sec_invite_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("收入明细");
        // Type 1 is passed to that fragment's MoneyListAdapter and to each of its balanceLog
        // requests.
        addFragment(WalletWithDrawFragment.getInstance(1));
    }

    public void addFragment(Fragment fragment) {
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.fragmentContent);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        // Replacing, rather than adding, when the container already holds a fragment keeps two
        // fragments from stacking in it.
        if (f == null) {
            transaction.add(R.id.fragmentContent, fragment);
        } else {
            transaction.replace(R.id.fragmentContent, fragment);
        }
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }


}
