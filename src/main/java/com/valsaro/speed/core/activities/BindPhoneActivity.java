/*
 * Binds a phone number to an account through an SMS code. Get code checks the phone length and
 * calls requestGetCode, which sends the phone and the intent's "token" extra. A successful reply
 * stores a server token in mToken, may reveal an invite-code field, and starts a 60-second resend
 * countdown. The login button requires that token and a code, then calls requestLogin, which hands
 * everything to UserHelper.login. On success it sets the result and closes without the exit
 * dialog. Whether the "token" extra is empty picks which of two account labels the title and exit
 * dialog show, and whether a token goes back to the caller.
 */
package com.valsaro.speed.core.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.CodeData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.SimpleTextChangedListener;
import com.valsaro.speed.widget.dialog.TextDialog;

public class BindPhoneActivity extends BaseActivity {


    private EditText mInputPhoneView;
    private EditText mInputCodeView;
    private TextView mGetCodeBtn;
    private View mLoginBtn;
    private View mClearnPhoneBtn;
    private View mClearnCodeBtn;
    /**
     * Stays null until a sendCode reply succeeds and is replaced by each later successful request;
     * the login click refuses to proceed while it is empty.
     */
    private String mToken     = null;
    private View   inviteCodeLayout;
    private EditText mInputInviteCodeView;
    private TextView titleTipText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }


    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        mInputPhoneView = findViewById(R.id.et_phone_num);
        mInputCodeView = findViewById(R.id.et_code);
        inviteCodeLayout=findViewById(R.id.etInviteCode);
        mGetCodeBtn = findViewById(R.id.btn_get_code);
        mLoginBtn = findViewById(R.id.btn_login);
        inviteCodeLayout = findViewById(R.id.inviteCodeLayout);
        mInputInviteCodeView = findViewById(R.id.etInviteCode);
        titleTipText = findViewById(R.id.titleTipText);
        mClearnPhoneBtn = findViewById(R.id.btn_clearn_phone);
        mClearnCodeBtn = findViewById(R.id.btn_clearn_code);

        // A missing extra and an empty extra both count as empty, so both pick the first label.
        titleTipText.setText("绑定手机号即可关联"+((TextUtils.isEmpty(getIntent().getStringExtra("token")))?"淘宝账号":"微信账号"));

        mInputPhoneView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Resend stays disabled while a countdown runs, because mTimer is only nulled in
                // the timer's onFinish or in onDestroy.
                mGetCodeBtn.setEnabled(s.length() >= 11 && mTimer == null);
                mClearnPhoneBtn.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mInputCodeView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Four characters is the only check before login is allowed; the code's content is
                // not validated here.
                mLoginBtn.setEnabled(s.length() >= 4);
                mClearnCodeBtn.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mClearnPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputPhoneView.setText("");
            }
        });
        mClearnCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputCodeView.setText("");
            }
        });

        // These clears run both text watchers, so Get code and login start disabled and both clear
        // icons start invisible.
        mInputPhoneView.setText("");
        mInputCodeView.setText("");
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mInputPhoneView.getText().toString();
                if (AppUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                } else {
                    // Only a lower bound is checked: ten characters are rejected, while eleven or
                    // more, digits or not, are sent.
                    if (phone.length() < 11) {
                        showMessage("请输入正确手机号");
                    } else {
                        requestGetCode(phone);
                    }
                }
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mInputCodeView.getText().toString();
                // The token check comes first, so a typed code is ignored until a code has
                // actually been requested.
                if (AppUtils.isEmpty(mToken)) {
                    showMessage("请获取验证码");
                    return;
                }
                if (AppUtils.isEmpty(code)) {
                    showMessage("请输入验证码");
                } else {
                    requestLogin(code);
                }
            }
        });
    }

    /**
     * Every finish() call, including the default back handling, shows a confirmation dialog
     * instead of closing. Only the positive button reaches the real finish; the negative button
     * just dismisses.
     */
    @Override
    public void finish() {
        String token = getIntent().getStringExtra("token");
        TextDialog textDialog = new TextDialog.Builder(that)
                .setMessage("退出将无法完成" + (TextUtils.isEmpty(token) ? "淘宝" : "微信") +"账号登录， 确认退出？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BindPhoneActivity.super.finish();
                    }
                }).create();
        textDialog.show();
    }

    /**
     * Non-null exactly while a countdown is running; the phone watcher reads it to keep resend
     * disabled.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Puts the cursor after the last character when there is text to place it after.
     */
    private void setPhoneNum(String num) {
        mInputPhoneView.setText(num);
        if (!AppUtils.isEmpty(num))
            mInputPhoneView.setSelection(num.length());
    }

    /**
     * Any running countdown is cancelled first so only one timer ever updates the button.
     */
    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Runs 60000 ms with 1000 ms ticks; a tick with 59400 ms left shows 59 seconds, because
        // the division truncates.
        mTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                mGetCodeBtn.setText((l / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                // The button is re-enabled only if the field still holds at least 11 characters
                // when the countdown ends.
                mGetCodeBtn.setEnabled(mInputPhoneView.getText().length() >= 11);
                mGetCodeBtn.setText("获取验证码");
                mTimer = null;
            }
        };
        mTimer.start();
        mGetCodeBtn.setEnabled(false);
        // Shown until the first tick callback replaces it.
        mGetCodeBtn.setText("60s");
    }

    /**
     * The phone as it was when the code was requested; login uses this value even if the field is
     * edited afterwards.
     */
    private String mPhone;

    private void requestGetCode(String phone) {
        mPhone = phone;
        String token = getIntent().getStringExtra("token");
        UserHttpManager.getInstance().sendCode(phone, token, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                CodeData codeData = (CodeData) response;
                // Any status other than 1 counts as failure. The server message is shown, and
                // neither the token nor the timer is touched.
                if (codeData.getS() != 1) {
                    showMsg(codeData.getErr_str());
                } else {
                    // A flag of 1 reveals the invite field; requestLogin later reads this
                    // visibility to decide whether an invite code is mandatory.
                    if (codeData.getD().getIs_need_invite_code() == 1) {
                        inviteCodeLayout.setVisibility(View.VISIBLE);
                    } else {
                        inviteCodeLayout.setVisibility(View.GONE);
                    }
                    mToken = codeData.getD().getToken();
                    startTimer();
                }
            }
        });

    }

    private void requestLogin(String code) {
        String inviteCode = "";
        // When the invite field is hidden, an empty string is sent as the invite code.
        if (inviteCodeLayout.getVisibility() == View.VISIBLE) {
            inviteCode = mInputInviteCodeView.getText().toString().trim();
            if (TextUtils.isEmpty(inviteCode)) {
                showMessage("请输入邀请码");
                return;
            }
        }

        String token = getIntent().getStringExtra("token");
        UserHelper.login(mPhone, code, mToken, inviteCode,token, new UserHelper.OnLoginListener() {
            @Override
            public void onLogin(UserInfo userInfo) {
                // The token is the intent extra captured above, not mToken. An empty one yields
                // RESULT_OK with no data.
                if (TextUtils.isEmpty(token)) {
                    setResult(Activity.RESULT_OK);
                } else {//微信登录时token不为空，将其回传给上一页
                    Intent intent = new Intent();
                    intent.putExtra("token",token);
                    setResult(Activity.RESULT_OK,intent);
                }
                // Calls the superclass directly so a successful bind closes without the
                // confirmation dialog.
                BindPhoneActivity.super.finish();
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the screen stays open, and the token and countdown are kept for a
                // retry.
                showMessage(errorMsg);
            }
        });
    }

    @Override
    public int getStatusBarColor() {
        return R.color.app_backgroud_color;
    }
}
