/*
 * Lets the user bind or change the Alipay name and account, guarded by an SMS code. An SMS request
 * returns a token, and a 60-second countdown locks the code button. Confirm needs both fields
 * filled and a token. On success it updates the cached login account and returns the values to the
 * caller as an activity result. The countdown timer is shared state: starting a new one or
 * destroying the screen cancels the old one.
 */
package com.valsaro.speed.wallet;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.CodeData;
import com.valsaro.speed.entity.UserInfo;

public class BindAlipayActivity extends BaseTitleActivity {
    EditText inputName;
    EditText inputAlipay;
    View codeLayout;
    String accont;
    String name;
    /**
     * 0 means a first binding and sets the bind title; any other value sets the change title. It
     * is read from EXTRA_TYPE, with 0 when the extra is absent.
     */
    int type;
    TextView mGetCodeBtn;
    EditText mInputCodeView;
    /**
     * Null until an SMS request succeeds; a later successful request replaces it.
     */
    String mToken = null;
    /**
     * These extra keys serve twice: as input when the screen opens and as result keys when it
     * finishes.
     */
    public static final String EXTRA_TYPE = "extraType";
    public static final String EXTRA_NAME = "extraName";
    public static final String EXTRA_ACCONT = "extraAccont";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_alipay;
    }
    /**
     * The running countdown, or null when none is active.
     */
    private CountDownTimer mTimer;
    @Override
    protected void initView() {
        super.initView();
        type = getIntent().getIntExtra(EXTRA_TYPE,0);
        accont = getIntent().getStringExtra(EXTRA_ACCONT);
        name = getIntent().getStringExtra(EXTRA_NAME);
        codeLayout = findViewById(R.id.codeLayout);
        if (type == 0){
            setActionTitle("绑定支付宝");
        }
        else{
            setActionTitle("修改支付宝");
        }
        inputName = findViewById(R.id.inputName);
        inputAlipay = findViewById(R.id.inputAlipay);
        mGetCodeBtn = findViewById(R.id.btn_get_code);
        mInputCodeView = findViewById(R.id.et_code);
        findViewById(R.id.alipayClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputAlipay.setText("");
            }
        });
        findViewById(R.id.nameClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText("");
            }
        });
        // Prefills the fields from the caller's extras so a change starts from the current values;
        // empty or missing extras leave the fields blank.
        if (!TextUtils.isEmpty(accont)) {
            inputAlipay.setText(accont);
        }
        if (!TextUtils.isEmpty(name)) {
            inputName.setText(name);
        }

        // Both fields must be non-blank after trimming before a code is requested, even though the
        // SMS call itself takes neither value.
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputName.getText().toString().trim().length() == 0) {
                    showMsg("请输入姓名");
                    return;
                }
                if (inputAlipay.getText().toString().trim().length() == 0) {
                    showMsg("请输入支付宝账号");
                    return;
                }
                requestGetCode();
            }
        });
        findViewById(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputName.getText().toString().trim().length() == 0) {
                    showMsg("请输入姓名");
                    return;
                }
                if (inputAlipay.getText().toString().trim().length() == 0) {
                    showMsg("请输入支付宝账号");
                    return;
                }
                // Without a token from a successful SMS request, confirm stops here. The code
                // field itself is not checked; its trimmed text is sent as it stands.
                if (TextUtils.isEmpty(mToken)){
                    showMsg("请先获取验证码");
                    return;
                }
                VipHttpManager.getInstance().setAlipay(inputName.getText().toString().trim(), inputAlipay.getText().toString().trim(), mInputCodeView.getText().toString().trim(), mToken, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean cache) {
                        BaseEntity data = (BaseEntity) response;
                        if (data.getS() != 1) {
                            showMessage(data.getErr_str());
                            return;
                        }
                        showMessage("修改成功");
                        // Writes the new values into the stored login account so later reads of it
                        // see the updated Alipay details.
                        UserInfo user = AppConfig.getLoginAccount();
                        user.setAlipay_account(inputAlipay.getText().toString().trim());
                        user.setAlipay_name(inputName.getText().toString().trim());
                        AppConfig.setLoginAccount(user);
                        // Hands the saved name and account back under the same extra keys used for
                        // input.
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_NAME,inputName.getText().toString().trim());
                        intent.putExtra(EXTRA_ACCONT,inputAlipay.getText().toString().trim());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * On a status other than 1 the message is shown, and the token and button stay as they were.
     */
    private void requestGetCode() {
        UserHttpManager.getInstance().sendSmsForUpdateAlipay(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean cache) {
                CodeData data = (CodeData) response;
                if (data.getS() != 1) {
                    showMsg(data.getErr_str());
                    return;
                }
                mToken = data.getD().getToken();
                startTimer();
            }
        });
    }

    private void startTimer() {
        // Cancels any countdown still running so two timers never write to the button at once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Runs 60 s and ticks each second. A tick with 42500 ms left shows "42s后重发", since the
        // integer division drops the fraction.
        mTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long paramLong) {
                mGetCodeBtn.setText(paramLong / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                mGetCodeBtn.setEnabled(true);
                mGetCodeBtn.setText("获取验证码");
                mTimer = null;
            }
        };
        mTimer.start();
        // The button stays disabled until onFinish enables it again and restores its label.
        mGetCodeBtn.setEnabled(false);
        mGetCodeBtn.setText("60s");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback touches the button after the screen is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
