/*
 * Shows and changes the account's WeChat and tb bindings, and links to ClearAccountActivity. The
 * WeChat flow starts in showWx, which sends an SDK auth request through MainActivity.iwxapi. The
 * resulting code arrives as a WxAuthEventMessage on EventBus, so the activity registers in
 * initView and unregisters in onDestroy. onEvent exchanges the code through loginByWx for a token,
 * refuses WeChat accounts already registered, and then calls addWeixinAuth. onResume refreshes
 * both status labels from the logged-in UserInfo.
 */
package com.valsaro.speed.core.activities;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.detail.TaoBaoAuthDialog;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.entity.WxLoginData;
import com.valsaro.speed.entity.event.WxAuthEventMessage;
import com.valsaro.speed.utils.UserHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindAccountActivity extends BaseActivity {
    View bindWxLayout,menuTbLayout,clearAccountBtn;
    TextView bindWxText,tbAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initView() {
        setActionTitle("账号绑定");
        setLightStatusBar();
        EventBus.getDefault().register(this);
        // An EXTRA_SHOW_WX of 1 starts the WeChat request as soon as the views are wired; any
        // other value, or no extra, waits for a tap.
        isShowWx = getIntent().getIntExtra(EXTRA_SHOW_WX, 0);
        bindWxLayout = findViewById(R.id.bindWxLayout);
        menuTbLayout = findViewById(R.id.menuTbLayout);
        clearAccountBtn=findViewById(R.id.clearAccountBtn);
        bindWxText = findViewById(R.id.bindWxText);
        tbAccount = findViewById(R.id.tbAccount);
        bindWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showWx();
            }
        });

        menuTbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth dialog opens only while tb_relation_id is zero or negative; once it is
                // positive, tapping does nothing.
                if (AppConfig.getLoginAccount().getTb_relation_id() <= 0) {
                    new TaoBaoAuthDialog.Builder(that)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UserHelper.checkWebAuth(that);
                                }
                            })
                            .create().show();
                }
            }
        });
        clearAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTargetActivity(ClearAccountActivity.class);
            }
        });
        if (isShowWx == 1) {
            showWx();
        }

    }
    /**
     * Sends nothing when a wx open id is already stored; otherwise the auth result comes back
     * later through onEvent.
     */
    private void showWx() {
        if (TextUtils.isEmpty(AppConfig.getLoginAccount().getWx_open_id()))

        {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_fth";
            MainActivity.iwxapi.sendReq(req);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = AppConfig.getLoginAccount();
        if (userInfo != null) {
            // Only exactly zero shows the unbound label, while the click handler above treats any
            // value <= 0 as unbound.
            if (userInfo.getTb_relation_id() == 0) {
                tbAccount.setText("未绑定");
            } else {
                tbAccount.setText("已绑定");
            }
            if (TextUtils.isEmpty(AppConfig.getLoginAccount().getWx_open_id())) {
                bindWxText.setText("未绑定");
            } else {
                bindWxText.setText("已绑定");
            }
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    public static final String EXTRA_SHOW_WX = "extraShowWx";
    int isShowWx = 0;
    /**
     * Receives the WeChat auth result posted on EventBus; an empty code is ignored.
     */
    @Subscribe
    public void onEvent(WxAuthEventMessage event) {
        if (!TextUtils.isEmpty(event.code)) {
            UserHttpManager.getInstance().loginByWx(event.code, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean cache) {
                    WxLoginData data = (WxLoginData) response;
                    // An s of 1 marks success; any other value shows the server's err_str.
                    if (data.getS() != 1) {
                        showMsg(data.getErr_str());
                    } else {
                        // An is_registered of 1 stops the bind with a message saying this WeChat
                        // account is already bound to another account.
                        if(data.getD().getIs_registered()==1){
                            showMessage("该微信已经绑定过其他账号");
                            return;
                        }
                        // The wx_token from the login response is what the bind call sends.
                        String token = data.d.wx_token;
                        UserHttpManager.getInstance().addWeixinAuth(token, new AbstractHttpRepsonse() {
                            @Override
                            public void onSucces(Object response, boolean cache) {
                                BaseEntity entity = (BaseEntity) response;
                                if (entity.getS() != 1) {
                                    showMsg(entity.getErr_str());
                                } else {
                                    bindWxText.setText("已绑定");
                                    // Disabling the row after a successful bind stops further taps
                                    // from starting the auth flow again.
                                    bindWxLayout.setEnabled(false);
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * A result with this code and RESULT_OK is expected to carry a token extra, which
     * onActivityResult binds through addWeixinAuth.
     */
    public static final int REQUEST_WX_LOGIN_CODE = 9812;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Binds the token from the token extra; unlike onEvent, this path updates the label but
        // leaves bindWxLayout enabled.
        if (requestCode == REQUEST_WX_LOGIN_CODE && resultCode == RESULT_OK) {
            String token = data.getStringExtra("token");
            UserHttpManager.getInstance().addWeixinAuth(token, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean cache) {
                    BaseEntity entity = (BaseEntity) response;
                    if (entity.getS() != 1) {
                        showMsg(entity.getErr_str());
                    } else {
                        bindWxText.setText("已绑定");
                    }
                }
            });
        }
    }


}
