/*
 * Fragment with a fixed layout. Its setup hooks and setMenuVisibility are empty overrides, so it
 * adds no behavior of its own.
 */
package com.valsaro.speed.wallet;

import com.valsaro.speed.R;
import com.valsaro.speed.home.BaseMainFragment;

public class FansMoneyFragment extends BaseMainFragment {
    @Override
    protected void initView() {

    }

    @Override
    protected void initialize() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_money;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }
}
