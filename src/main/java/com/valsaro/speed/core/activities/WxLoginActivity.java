/*
 * A login screen offering Taobao, WeChat and phone login. Taobao login goes through
 * UserHelper.loginByTaoBao, and its activity result then binds the Alibc session user id on the
 * server. The WeChat button sends an SDK authorization request. onEvent picks up the returned code
 * from EventBus and passes it to UserHelper.loginByWx, and the result carrying a "token" extra is
 * bound with addWeixinAuth. Every successful path sends analytics events, sets RESULT_OK and
 * finishes. The phone option hands off to LoginActivity.
 */
package com.valsaro.speed.core.activities;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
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
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.entity.event.WxAuthEventMessage;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.SimpleClickableSpan;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WxLoginActivity extends BaseActivity {

    /**
     * Request code handed to loginByTaoBao; onActivityResult matches it, together with RESULT_OK,
     * to run the Taobao binding call.
     */
    public final static int REQUEST_BIND_PHONE_CODE = 1092;
    /**
     * Request code handed to loginByWx; onActivityResult matches it to read the "token" extra and
     * bind WeChat.
     */
    public final static int REQUEST_WX_LOGIN_CODE = 9812;

    private TextView mAgreementView;
    private View changeLoginBtn;
    private View loginMenuLayout;
    private ImageView imageTipIcon;
    private View phoneLoginBtn;
    private View tbLoginBtn;
    private View wxLoginBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without this registration onEvent never
        // receives the WeChat authorization code.
        EventBus.getDefault().register(this);
        hideStatusBarView();
        setLightStatusBar();

        mAgreementView = findViewById(R.id.tv_user_agreement);
        changeLoginBtn = findViewById(R.id.changeLoginBtn);
        loginMenuLayout = findViewById(R.id.loginMenuLayout);
        imageTipIcon = findViewById(R.id.imageTipIcon);
        phoneLoginBtn = findViewById(R.id.phoneLoginBtn);
        tbLoginBtn = findViewById(R.id.tbLoginBtn);
        wxLoginBtn = findViewById(R.id.wxLoginBtn);
        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null user means login finished here, so the screen closes with RESULT_OK.
                // A null user leaves the screen open with no message.
                UserHelper.loginByTaoBao(that, REQUEST_BIND_PHONE_CODE, new UserHelper.OnLoginListener() {
                    @Override
                    public void onLogin(@Nullable UserInfo userInfo) {
                        if (userInfo != null) {
                            sendUmEvent(userInfo);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        showMsg(errorMsg);
                    }
                });
            }
        });
        wxLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user-info scope asks WeChat for profile authorization. The state string is
                // sent along with the request; the reply is handled in onEvent.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_fth";
                MainActivity.iwxapi.sendReq(req);
            }
        });
        // Rotation 0 pairs with the collapsed menu. The toggle below flips between INVISIBLE,
        // which keeps the layout space, and VISIBLE with the arrow turned 180 degrees.
        imageTipIcon.setRotation(0);
        changeLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginMenuLayout.getVisibility() == View.VISIBLE) {
                    loginMenuLayout.setVisibility(View.INVISIBLE);
                    imageTipIcon.setRotation(0);
                } else {
                    loginMenuLayout.setVisibility(View.VISIBLE);
                    imageTipIcon.setRotation(180);
                }
            }
        });
        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps this screen off the back stack behind LoginActivity.
                finish();
                goTargetActivity(LoginActivity.class);
            }
        });
        setAgreement();
    }

    @Subscribe
    public void onEvent(WxAuthEventMessage wxAuthEventMessage) {
        // TextUtils.isEmpty treats null and "" alike, so an event without a code starts no login.
        if (!TextUtils.isEmpty(wxAuthEventMessage.code)) {
            UserHelper.loginByWx(that, wxAuthEventMessage.code, REQUEST_WX_LOGIN_CODE, new UserHelper.OnLoginListener() {
                @Override
                public void onLogin(@Nullable UserInfo userInfo) {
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

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy releases the EventBus reference to this activity
        // when it goes away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 设置用户协议语句内容
     */
    private void setAgreement() {
        // The span ranges come from the punctuation in this string. The first runs from the first
        // 《 up to, but not including, the ， and covers the agreement title with its brackets. The
        // second runs from the last 《 to the end, so any new wording must keep both marks.
        String content = "登录即表示同意《淘个个用户注册协议》，《隐私政策》";
        SpannableString spanString = new SpannableString(content);
        // One span per title: the registration agreement, then the privacy page.
        spanString.setSpan(new SimpleClickableSpan(ContextCompat.getColor(getApplicationContext(), R.color.text_content_color), false
                , new SimpleClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(widget.getContext(), AgreementActivity.class).putExtra("extra_load_source",
                        new AgreementActivity.Source(AgreementActivity.Source.TYPE_HTML, "淘个个用户注册协议", "file:///android_asset/html/register_agreement.html")));
            }
        }), content.indexOf("《"), content.indexOf("，"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new SimpleClickableSpan(ContextCompat.getColor(getApplicationContext(), R.color.text_content_color), false, new SimpleClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget) {
                goWeb("http://www.app-site.example/ysxy.html");
            }
        }), content.lastIndexOf("《"), content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAgreementView.setText(spanString);
        // Without LinkMovementMethod the TextView does not dispatch touches to the ClickableSpans,
        // and both links would be dead.
        mAgreementView.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //淘宝授权登录
        if (requestCode == REQUEST_BIND_PHONE_CODE && resultCode == RESULT_OK) {
            // The Alibc session's userid is sent to the server. Only a response with s == 1 counts
            // as success; any other value shows err_str and keeps the screen open.
            final Session session = AlibcLogin.getInstance().getSession();
            UserHttpManager.getInstance().addTaobaoAuth(session.userid, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    BaseEntity bse = (BaseEntity) response;
                    if (bse.getS() != 1) {
                        showMsg(bse.getErr_str());
                    } else {
                        UserInfo userInfo = AppConfig.getLoginAccount();
                        // The stored account gets the Taobao id and is saved back. A userid that
                        // is not numeric makes Long.parseLong throw NumberFormatException.
                        userInfo.setTb_uid(Long.parseLong(session.userid));
                        AppConfig.setLoginAccount(userInfo);
                        sendUmEvent(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
            //微信授权登录
        } else if (requestCode == REQUEST_WX_LOGIN_CODE && resultCode == RESULT_OK) {
            // The token comes from the result intent. On success the stored account is reported as
            // it is, with no field changed.
            String token = data.getStringExtra("token");
            UserHttpManager.getInstance().addWeixinAuth(token, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    BaseEntity bse = (BaseEntity) response;
                    if (bse.getS() != 1) {
                        showMsg(bse.getErr_str());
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

    /**
     * 注册事件，登陆事件
     *
     * @param userInfo userInfo
     */
    private void sendUmEvent(UserInfo userInfo) {
        // Each call sends both a "__register" and a "__login" analytics event, each with its own
        // map holding the same userid string, through the static context held by
        // UMSLEnvelopeBuild.
        debugError("userInfo = " + userInfo.toString());
        Map<String, String> regMap = new HashMap<>();
        regMap.put("userid", "" + userInfo.getId());
        MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "__register", regMap);
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("userid", "" + userInfo.getId());
        MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "__login", loginMap);
    }
}
