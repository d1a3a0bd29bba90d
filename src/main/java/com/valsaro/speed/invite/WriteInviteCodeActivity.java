/*
 * Shows the invite-code layout under the base class's toolbar, setting only its title after the
 * base setup.
 */
package com.valsaro.speed.invite;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;

public class WriteInviteCodeActivity extends BaseTitleActivity {
  @Override
  protected int getLayoutId() {
    return R.layout.activity_write_invite_code;
  }

  @Override
  protected void initView() {
    super.initView();
    setActionTitle("输入邀请码");
  }
}
