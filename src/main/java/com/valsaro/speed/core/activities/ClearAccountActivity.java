/*
 * Deletes the logged-in account after SMS verification. The phone field is prefilled from the
 * login account. Get code requests a deletion SMS, stores the returned token in mToken and starts
 * a 60-second resend countdown. The confirm button needs that token and a code, then asks for
 * confirmation in a dialog. Only the dialog's positive button sends the code and token; success
 * logs the user out and moves to MainActivity.
 */
package com.valsaro.speed.core.activities;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.entity.CodeData;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.SimpleTextChangedListener;
import com.valsaro.speed.widget.dialog.TextDialog;

public class ClearAccountActivity extends BaseTitleActivity {


    private EditText mInputPhoneView;
    private EditText mInputCodeView;
    private TextView mGetCodeBtn;
    private View mLoginBtn;
    private View mClearnPhoneBtn;
    private View mClearnCodeBtn;
    /**
     * Null until a deletion-SMS reply succeeds; the confirm click refuses to proceed while it is
     * empty.
     */
    private String mToken     = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_account;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("注销账号");


        mInputPhoneView = findViewById(R.id.et_phone_num);
        mInputCodeView = findViewById(R.id.et_code);
        mGetCodeBtn = findViewById(R.id.btn_get_code);
        mLoginBtn = findViewById(R.id.btn_login);
        mClearnPhoneBtn = findViewById(R.id.btn_clearn_phone);
        mClearnCodeBtn = findViewById(R.id.btn_clearn_code);

        // The prefill happens before the phone watcher is attached, so it does not run the
        // watcher's enable and visibility logic.
        mInputPhoneView.setText(AppConfig.getLoginAccount().getPhone());
        mInputPhoneView.setSelection(AppConfig.getLoginAccount().getPhone().length());
        mInputPhoneView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Resend stays disabled while mTimer is non-null, which lasts until the
                // countdown's onFinish or onDestroy.
                mGetCodeBtn.setEnabled(s.length() >= 11 && mTimer == null);
                mClearnPhoneBtn.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mInputCodeView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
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

        // The code watcher is already attached, so this clear disables the confirm button and
        // hides the code clear icon.
        mInputCodeView.setText("");
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mInputPhoneView.getText().toString();
                if (AppUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                } else {
                    // Only a lower bound of 11 characters is checked before the request.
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
                // Checking the token first means a typed code is ignored until an SMS has been
                // requested.
                if (AppUtils.isEmpty(mToken)) {
                    showMessage("请获取验证码");
                    return;
                }
                if (AppUtils.isEmpty(code)) {
                    showMessage("请输入验证码");
                } else {
                    requestDelete(code);
                }
            }
        });

    }

    /**
     * Non-null only while a countdown is running.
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

    private void setPhoneNum(String num) {
        mInputPhoneView.setText(num);
        if (!AppUtils.isEmpty(num))
            mInputPhoneView.setSelection(num.length());
    }

    /**
     * Cancels any earlier countdown before creating a new one, so only one timer drives the
     * button.
     */
    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // 60000 ms total with 1000 ms ticks; 42300 ms left shows 42 seconds, because of the
        // truncating division.
        mTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                mGetCodeBtn.setText((l / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, resend is enabled again only if the field still holds
                // at least 11 characters.
                mGetCodeBtn.setEnabled(mInputPhoneView.getText().length() >= 11);
                mGetCodeBtn.setText("获取验证码");
                mTimer = null;
            }
        };
        mTimer.start();
        mGetCodeBtn.setEnabled(false);
        mGetCodeBtn.setText("60s");
    }

    private String mPhone;

    private void requestGetCode(String phone) {
        mPhone = phone;
        // The request passes only the callback; the typed phone is not part of it.
        UserHttpManager.getInstance().sendSmsForDeleteAccount( new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                CodeData codeData = (CodeData) response;
                // A status other than 1 shows the server message and leaves the token and timer
                // unchanged.
                if (codeData.getS() != 1) {
                    showMsg(codeData.getErr_str());
                } else {

                    mToken = codeData.getD().getToken();
                    startTimer();
                }
            }
        });

    }

    /**
     * Nothing is sent when this is called; the request happens only if the user presses the
     * dialog's positive button.
     */
    private void requestDelete(String code) {

        TextDialog textDialog = new TextDialog.Builder(that)
                .setMessage("注销将清除账号所有数据且无法恢复， 确认注销？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {



                        // mToken is read when the positive button is pressed, so it uses whatever
                        // token the latest successful SMS request stored.
                        UserHttpManager.getInstance().deleteAccount(code,mToken,new AbstractHttpRepsonse() {
                            @Override
                            public void onSucces(Object response, boolean isCache) {
                                BaseEntity baseEntity = (BaseEntity) response;
                                // A failed deletion shows the server message and leaves the user
                                // logged in on this screen.
                                if(baseEntity.getS()!=1){
                                    showMessage(baseEntity.getErr_str());

                                }else{
                                    showMessage("注销成功");
                                    // Clears the local login before navigating, so MainActivity
                                    // opens with no account.
                                    UserHelper.logout();
                                    goTargetAndFinish(MainActivity.class);
                                }
                            }
                        });

                    }
                }).create();
        textDialog.show();


    }


}
