/*
 * Runs the sign-in screen, offering login by phone number plus SMS code, by the Taobao helper, or
 * by WeChat authorization. On the phone route, requestGetCode stores the phone number and the
 * server token in mPhone and mToken and starts a 60-second resend countdown. requestLogin later
 * sends phone, code, token and an optional invite code. Every successful route sends analytics
 * through sendUmEvent, sets RESULT_OK and finishes. Some routes come back through
 * onActivityResult, where the request code decides which account-binding call runs, and the
 * EventBus registration in initView and unregistration in onDestroy bracket the WeChat event
 * handler.
 */
package com.valsaro.speed.core.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.entity.CodeData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.entity.event.WxAuthEventMessage;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.SimpleClickableSpan;
import com.valsaro.speed.widget.SimpleTextChangedListener;
import com.valsaro.speed.widget.dialog.TextDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {
    /**
     * Request code handed to the Taobao login helper; a RESULT_OK result carrying this code makes
     * onActivityResult bind the Taobao session user id to the stored account.
     */
    public static final int REQUEST_BIND_PHONE_CODE = 1092;
    /**
     * Request code handed to the WeChat login helper; a RESULT_OK result carrying it must include
     * a "token" extra, which is passed to the WeChat binding call.
     */
    public static final int REQUEST_WX_LOGIN_CODE = 9812;

    private EditText mInputPhoneView;
    private EditText mInputCodeView;
    /**
     * Read only when inviteCodeLayout is visible; otherwise requestLogin sends an empty invite
     * code.
     */
    private EditText mInputInviteCodeView;
    private TextView mGetCodeBtn;
    private View mLoginBtn;
    private TextView mAgreementView;

    private View mClearnPhoneBtn;
    private View mClearnCodeBtn;

    private View tbLoginBtn;
    private View wxLoginBtn;
    /**
     * Its visibility is the flag requestLogin checks to decide whether an invite code is required;
     * requestGetCode sets it from the server response.
     */
    private View inviteCodeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        // Registration must stay paired with the unregister in onDestroy, or the bus keeps
        // delivering WeChat events to a finished activity.
        EventBus.getDefault().register(this);
        hideStatusBarView();

        mInputPhoneView = findViewById(R.id.et_phone_num);
        mInputCodeView = findViewById(R.id.et_code);
        mInputInviteCodeView = findViewById(R.id.etInviteCode);
        mGetCodeBtn = findViewById(R.id.btn_get_code);
        mLoginBtn = findViewById(R.id.btn_login);
        mAgreementView = findViewById(R.id.tv_user_agreement);

        mClearnPhoneBtn = findViewById(R.id.btn_clearn_phone);
        mClearnCodeBtn = findViewById(R.id.btn_clearn_code);

        tbLoginBtn = findViewById(R.id.tbLoginBtn);
        wxLoginBtn = findViewById(R.id.wxLoginBtn);

        inviteCodeLayout = findViewById(R.id.inviteCodeLayout);
        // These views are declared as fields at the end of the class.
        changeLoginBtn = findViewById(R.id.changeLoginBtn);
        loginMenuLayout = findViewById(R.id.loginMenuLayout);
        phoneLoginBtn = findViewById(R.id.phoneLoginBtn);
        imageTipIcon = findViewById(R.id.imageTipIcon);
        wxLoginBtn1 = findViewById(R.id.wxLoginBtn1);
        phoneLoginView = findViewById(R.id.phoneLoginView);
        wxLoginView = findViewById(R.id.wxLoginView);
        wxLoginBtn = findViewById(R.id.wxLoginBtn);

        // On KitKat and later the spacer view takes the measured status bar height so content
        // starts below it; older versions keep the height from the layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int height = AppUtils.getStatusBarHeight(that);
            findViewById(R.id.statusBar).getLayoutParams().height = height;
        }

        mInputPhoneView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only with at least 11 characters and no running countdown, because
                // mTimer is null only when no countdown is active. Typing an 11-digit number
                // during the countdown leaves the button disabled until onFinish re-checks the
                // length.
                mGetCodeBtn.setEnabled(s.length() >= 11 && mTimer == null);
                mClearnPhoneBtn.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mInputCodeView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Four or more characters enable the button, but the click handler still rejects a
                // login before a token has arrived.
                mLoginBtn.setEnabled(s.length() >= 4);
                mClearnCodeBtn.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets the helper's follow-up activity report back to
                // onActivityResult, where a RESULT_OK runs the Taobao binding request.
                UserHelper.loginByTaoBao(that, REQUEST_BIND_PHONE_CODE, new UserHelper.OnLoginListener() {
                    @Override
                    public void onLogin(UserInfo userInfo) {
                        if (userInfo != null) {
                            sendUmEvent(userInfo);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // An error text of "1" is treated as an unregistered account, and a dialog
                        // offers WeChat login instead; any other text is shown as is.
                        if ("1".equals(errorMsg)) {
                            showWxDialog("您未注册，请用微信登陆");
                        } else {
                            showMsg(errorMsg);
                        }
                    }
                });
            }
        });
        // One listener serves both WeChat buttons, so they behave the same.
        View.OnClickListener wxClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送登录请求
                wxLogin();
            }
        };
        wxLoginBtn.setOnClickListener(wxClick);
        wxLoginBtn1.setOnClickListener(wxClick);

        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the visible panel to the phone form and shows the WeChat button where the
                // phone-login button was.
                phoneLoginView.setVisibility(View.VISIBLE);
                wxLoginView.setVisibility(View.GONE);
                wxLoginBtn.setVisibility(View.VISIBLE);
                phoneLoginBtn.setVisibility(View.GONE);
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

        // Setting empty text runs the watchers once, so the screen starts with get-code and login
        // disabled and both clear buttons invisible.
        mInputPhoneView.setText("");
        mInputCodeView.setText("");
        setAgreement();
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mInputPhoneView.getText().toString();
                // Only emptiness and a minimum of 11 characters are checked; the number's content
                // is not validated here.
                if (AppUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                } else if (phone.length() < 11) {
                    showMessage("请输入正确手机号");
                } else {
                    // 发送请求
                    requestGetCode(phone);
                }
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mInputCodeView.getText().toString();
                // The token check comes first because a code can only be submitted with the token
                // returned by a successful code request.
                if (AppUtils.isEmpty(mToken)) {
                    showMessage("请获取验证码");
                } else if (AppUtils.isEmpty(code)) {
                    showMessage("请输入验证码");
                } else {
                    // 提交登录
                    requestLogin(code);
                }
            }
        });

        // Rotation 0 matches the hidden menu; the toggle below rotates the arrow to 180 while the
        // menu is open.
        imageTipIcon.setRotation(0);
        changeLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginMenuLayout.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the menu's space in the layout while
                    // hidden.
                    loginMenuLayout.setVisibility(View.INVISIBLE);
                    imageTipIcon.setRotation(0);
                } else {
                    loginMenuLayout.setVisibility(View.VISIBLE);
                    imageTipIcon.setRotation(180);
                }
            }
        });
    }

    /**
     * Builds a WeChat authorization request with fixed scope and state and sends it through the
     * static API object on MainActivity; nothing here waits for the reply.
     */
    private void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_fth";
        MainActivity.iwxapi.sendReq(req);
    }


    @Subscribe
    public void onEvent(final WxAuthEventMessage wxAuthEventMessage) {
        // An empty authorization code is ignored, and a failed WeChat login does nothing.
        if (!TextUtils.isEmpty(wxAuthEventMessage.code)) {
            UserHelper.loginByWx(that, wxAuthEventMessage.code, REQUEST_WX_LOGIN_CODE, new UserHelper.OnLoginListener() {
                @Override
                public void onLogin(UserInfo userInfo) {
                    if (userInfo != null) {
                        sendUmEvent(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
        }

    }

    /**
     * Non-null only while a countdown is running; the phone watcher and onFinish rely on that.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating views after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setPhoneNum(String num) {
        mInputPhoneView.setText(num);
        if (!AppUtils.isEmpty(num)) {
            // Moves the cursor to the end of the inserted number.
            mInputPhoneView.setSelection(num.length());
        }
    }

    private void startTimer() {
        // Cancels any earlier countdown so only one timer updates the button.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Runs 60,000 ms with 1,000 ms ticks; onTick gets the remaining milliseconds, and integer
        // division gives the label, so 59,400 ms shows "59s后重发".
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeBtn.setText((millisUntilFinished / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                // Clearing mTimer at the end lets the phone watcher enable the button again.
                mGetCodeBtn.setEnabled(mInputPhoneView.getText().length() >= 11);
                mGetCodeBtn.setText("获取验证码");
                mTimer = null;
            }
        };
        mTimer.start();
        // Set right after start, so "60s" shows until the first onTick replaces it.
        mGetCodeBtn.setEnabled(false);
        mGetCodeBtn.setText("" + 60 + "s");
    }

    private void setAgreement() {
        // The two link ranges are found from the punctuation in this text, so a change to the
        // wording must keep one 《 before each title and the comma between them.
        String content = "登录即表示同意《淘个个用户注册协议》，《隐私政策》";

        SpannableString spanString = new SpannableString(content);
        // The first link runs from the first 《 up to, but not including, the comma, and opens
        // AgreementActivity with an HTML source.
        spanString.setSpan(new SimpleClickableSpan(ContextCompat.getColor(getApplicationContext(), R.color.text_deep_content), false, new SimpleClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(widget.getContext(), AgreementActivity.class)
                        .putExtra("extra_load_source",
                                new AgreementActivity.Source(AgreementActivity.Source.TYPE_HTML, "淘个个用户注册协议", "http://www.app.example/static/reg.html")));
            }
        }), content.indexOf("《"), content.indexOf("，"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The second link runs from the last 《 to the end of the text and opens a web page.
        spanString.setSpan(new SimpleClickableSpan(ContextCompat.getColor(getApplicationContext(), R.color.text_deep_content), false, new SimpleClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget) {
                goWeb("http://www.app-site.example/ysxy.html");
            }
        }), content.lastIndexOf("《"), content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mAgreementView.setText(spanString);
        // Without a LinkMovementMethod, the clickable spans would not receive taps.
        mAgreementView.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * Captured when the code is requested, so login uses that number even if the field is edited
     * afterwards.
     */
    private String mPhone;
    /**
     * Stays null until a code request succeeds, and is replaced by each later successful request.
     */
    private String mToken = null;

    private void requestGetCode(final String phone) {
        mPhone = phone;
        UserHttpManager.getInstance().sendCode(mPhone, "", new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean fromCache) {
                CodeData codeData = (CodeData) response;
                // A status of 1 means success. A status of -8 shows a dialog offering WeChat
                // login, and any other status shows the server's error text. On failure no
                // countdown starts, so the button stays enabled.
                if (codeData.getS() != 1) {
                    if (codeData.getS() == -8) {
                        showWxDialog(codeData.getErr_str());
                    } else {
                        showMsg(codeData.getErr_str());
                    }
                } else {
                    // An is_need_invite_code value of 1 shows the invite field, which makes
                    // requestLogin require it.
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

    private void showWxDialog(String message) {
        // The negative button's handler is empty, and the positive button starts WeChat
        // authorization.
        TextDialog dialog = new TextDialog.Builder(that).setTitle("提示").setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wxLogin();
                    }
                })
                .create();
        dialog.show();
    }

    private void requestLogin(String code) {
        String inviteCode = "";
        // When the invite field is visible, its trimmed text must be non-empty, or the login stops
        // with a prompt.
        if (inviteCodeLayout.getVisibility() == View.VISIBLE) {
            inviteCode = mInputInviteCodeView.getText().toString().trim();
            if (TextUtils.isEmpty(inviteCode)) {
                showMessage("请输入邀请码");
                return;
            }
        }
        UserHelper.login(mPhone, code, mToken, inviteCode, "", new UserHelper.OnLoginListener() {
            @Override
            public void onLogin(UserInfo userInfo) {
                sendUmEvent(userInfo);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String errorMsg) {
                showMessage(errorMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_PHONE_CODE && resultCode == RESULT_OK) {
            // The Taobao session is read after the helper's activity returns OK, and its user id
            // is sent to the server for binding.
            final Session session = AlibcLogin.getInstance().getSession();
            UserHttpManager.getInstance().addTaobaoAuth(session.userid, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean fromCache) {
                    BaseEntity baseEntity = (BaseEntity) response;
                    if (baseEntity.getS() != 1) {
                        showMsg(baseEntity.getErr_str());
                        return;
                    } else {
                        // Re-reads the stored account, sets the Taobao id parsed as a long, and
                        // saves it back; a non-numeric id makes Long.parseLong throw
                        // NumberFormatException.
                        UserInfo userInfo = AppConfig.getLoginAccount();
                        userInfo.setTb_uid(Long.parseLong(session.userid));
                        AppConfig.setLoginAccount(userInfo);
                        sendUmEvent(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });

        } else if (requestCode == REQUEST_WX_LOGIN_CODE && resultCode == RESULT_OK) {
            // The WeChat helper's activity must return the token in the "token" extra.
            String token = data.getStringExtra("token");
            UserHttpManager.getInstance().addWeixinAuth(token, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean fromCache) {
                    BaseEntity baseEntity = (BaseEntity) response;
                    if (baseEntity.getS() != 1) {
                        showMsg(baseEntity.getErr_str());
                    } else {
                        UserInfo userInfo = AppConfig.getLoginAccount();
                        sendUmEvent(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }

    }

    private void sendUmEvent(UserInfo userInfo) {
        // Both a "__register" and a "__login" analytics event are sent on every successful login,
        // each with its own map holding the user id.
        debugError("userInfo = " + userInfo.toString());

        Map<String, String> regMap = new HashMap<>();
        regMap.put("userid", userInfo.getId() + "");
        MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "__register", regMap);

        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("userid", userInfo.getId() + "");
        MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "__login", loginMap);
    }

    /**
     * These views are assigned in initView and used by the login-mode toggles.
     */
    private View changeLoginBtn;
    private View loginMenuLayout;
    private View phoneLoginBtn;
    private ImageView imageTipIcon;
    private View wxLoginBtn1;
    private View phoneLoginView;
    private View wxLoginView;
}
