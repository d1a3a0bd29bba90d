/*
 * Phone-change screen that only supplies its layout and sets the toolbar title.
 */
package com.valsaro.speed.core.activities;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;

public class ChangePhoneActivity extends BaseTitleActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }


    @Override
    protected void initView() {
        super.initView();
        setActionTitle("修改手机号");
    }


}
