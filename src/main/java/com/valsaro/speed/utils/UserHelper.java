/*
 * Runs the app's login flows (phone code, Taobao account and WeChat code) plus Taobao
 * authorisation, logout and login checks, as static helpers over UserHttpManager and the
 * AlibcLogin singleton. Each successful login passes through saveLoginUserData, which stores the
 * session key and account in AppConfig, and then posts a LoginEventMessage on the default EventBus
 * so other screens can react. logout reverses this by clearing both values and posting a false
 * event. The isLogin overloads read the same AppConfig state, so they return true only after
 * saveLoginUserData has run and before logout.
 */
package com.valsaro.speed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.OnHttpResponseListener;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.activities.BindPhoneActivity;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.detail.OpenJdUtil;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.entity.LoginTbData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.entity.WxLoginData;
import com.valsaro.speed.entity.event.LoginEventMessage;
import com.valsaro.speed.http.ParseWebView;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {
    /**
     * Callback for the login helpers. onFail receives a server error text, a fixed failure text,
     * or, from loginByTaoBao only, the string "1" for an account that is not registered.
     */
    public interface OnLoginListener {
        void onLogin(UserInfo account);

        void onFail(String message);
    }


    /**
     * Logs in by phone and verification code through the server; token, inviteCode and wx_token go
     * to the request unchanged. The listener may be null, and every callback path checks it.
     */
    public static void login(final String phone, String verify, String token, final String inviteCode, final String wx_token, final OnLoginListener listener) {
        UserHttpManager.getInstance().login(phone, verify, token, inviteCode, wx_token, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                LoginData response = (LoginData) object;

                // A status other than 1 is a server-side refusal: the server's own err_str goes to
                // the listener and nothing is stored.
                if (response.getS() != 1) {
                    if (listener != null)
                        listener.onFail(response.getErr_str());
                } else {
                    UserInfo account = response.getD().getUserinfo();
                    // The account's own key becomes the session key, which isLogin later requires
                    // to be non-empty.
                    saveLoginUserData(account, account.getKey());
                    //判断用户是否是第一次注册
                    if (response.getD().getIs_registered() == 0) {
                        // Only an is_registered of 0 writes is_first_lunch = 1 to AppConfig; an
                        // existing account leaves the stored value untouched.
                        AppConfig.setIntByKey("is_first_lunch", 1);
                    }
                    // The event is posted after the data is saved, so subscribers reading
                    // AppConfig see the new account; it also carries is_registered.
                    EventBus.getDefault().post(new LoginEventMessage(true, response.getD().getIs_registered()));
                    if (listener != null) {
                        listener.onLogin(account);
                    }
                }
            }

            // Request failures and lost connections both end in onFail with fixed texts ("login
            // failed" and "network connection failed"), never the underlying error.
            @Override
            public void onError(String errMsg) {
                if (listener != null)
                    listener.onFail("登录失败");
            }

            @Override
            public void onNetDisconnect() {
                if (listener != null)
                    listener.onFail("网络连接失败");
            }
        });
    }


    /**
     * Shows the Alibc (Taobao) login, then asks the server whether that Taobao user id belongs to
     * a registered account. Registered users are saved and reported through onLogin; unregistered
     * ones get onFail("1"). A server refusal only shows a toast message and calls neither listener
     * method.
     */
    public static void loginByTaoBao(final BaseActivity baseActivity, int resultCode, final OnLoginListener loginListener) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                Session session = AlibcLogin.getInstance().getSession();
                // session.userid is read from the singleton after the SDK reports success, so it
                // belongs to the account that just signed in.
                UserHttpManager.getInstance().loginByTaobao(session.userid, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        LoginTbData loginTbData = (LoginTbData) response;
                        if (loginTbData.getS() != 1) {
                            AppConfig.showMsg(loginTbData.getErr_str());
                        } else {

                            //判断用户是否已注册
                            if (loginTbData.getD().getIs_registered() == 1) {
                                UserInfo account = loginTbData.getD().getUserInfo();
                                saveLoginUserData(account, account.getKey());
                                // Unlike the phone login, this event carries no registration flag.
                                EventBus.getDefault().post(new LoginEventMessage(true));
                                if (loginListener != null) {
                                    loginListener.onLogin(account);
                                }
                            } else {
                                if (loginListener != null) {
                                    loginListener.onFail("1");
                                }
                            }
                        }
                    }
                });
            }

            // Any SDK sign-in failure reports the fixed text "login failed".
            @Override
            public void onFailure(int code, String msg) {
                if (loginListener != null) {
                    loginListener.onFail("登录失败");
                }
            }
        });
    }


    /**
     * Opens the Taobao authorisation page only when the stored account's tb_relation_id is 0; with
     * a relation id nothing happens. If the Taobao SDK is not signed in, the page opens only after
     * a successful sign-in, and a failed sign-in is ignored silently.
     */
    public static void checkWebAuth(final BaseActivity baseActivity) {
        if (AppConfig.getLoginAccount().getTb_relation_id() == 0) {
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            if (!alibcLogin.isLogin()) {
                alibcLogin.showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int loginResult, String s, String s1) {
                        // The configured URL carries a "{uid}" marker that is replaced with the
                        // current user id, e.g. a template ending in "uid={uid}" with user 42
                        // becomes "uid=42".
                        String authUrl = AppConfig.getDynamicConfig().getTb_auth_url().replace("{uid}", "" + AppConfig.getUserId());
                        OpenJdUtil.openTaoBaoByUrl(baseActivity, authUrl);
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            } else {
                String authUrl = AppConfig.getDynamicConfig().getTb_auth_url().replace("{uid}", "" + AppConfig.getUserId());
                OpenJdUtil.openTaoBaoByUrl(baseActivity, authUrl);
            }
        }
    }


    /**
     * Links a Taobao account to the logged-in user. After Taobao sign-in, the Taobao user id is
     * sent to the server and, once accepted, stored as tb_uid on the cached account. Every outcome
     * is reported only by toast message.
     */
    public static void addTaoBaoAuth(BaseActivity baseActivity) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int resultCode, String resultMsg, String userNickname) {
                Session session = AlibcLogin.getInstance().getSession();
                UserHttpManager.getInstance().addTaobaoAuth(session.userid, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        BaseEntity baseEntity = (BaseEntity) response;
                        if (baseEntity.getS() != 1) {
                            AppConfig.showMsg(baseEntity.getErr_str());
                        } else {
                            AppConfig.showMsg("授权成功");
                            // The account is read, changed and written back through AppConfig, so
                            // the new tb_uid is stored there and not only in this object.
                            UserInfo userInfo = AppConfig.getLoginAccount();
                            userInfo.setTb_uid(Long.parseLong(session.userid));
                            AppConfig.setLoginAccount(userInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                AppConfig.showMsg("授权失败");
            }
        });

    }


    /**
     * Logs in with a WeChat authorisation code. Registered users are saved and reported as in the
     * phone login. Otherwise BindPhoneActivity is started for result with requestCode and the
     * server's wx_token under the "token" extra, and the listener is not called. baseActivity must
     * still be alive when the response arrives, since it starts that screen.
     */
    public static void loginByWx(final BaseActivity baseActivity, String code, final int requestCode, final OnLoginListener loginListener) {
        UserHttpManager.getInstance().loginByWx(code, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                WxLoginData wxLoginData = (WxLoginData) response;
                if (wxLoginData.getS() != 1) {
                    AppConfig.showMsg(wxLoginData.getErr_str());
                } else {
                    //判断用户是否已注册
                    if (wxLoginData.getD().getIs_registered() == 1) {
                        UserInfo account = wxLoginData.getD().getUserinfo();
                        saveLoginUserData(account, account.getKey());
                        EventBus.getDefault().post(new LoginEventMessage(true));
                        if (loginListener != null) {
                            loginListener.onLogin(account);
                        }
                    } else {
                        Intent intent = new Intent(baseActivity, BindPhoneActivity.class);
                        intent.putExtra("token", wxLoginData.d.wx_token);
                        baseActivity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        });
    }


    /**
     * Clears local login state at once. The Taobao SDK logout runs through its callback and its
     * result is ignored, so a failed SDK logout does not keep the user logged in here. The empty
     * key and null account make both isLogin overloads return false, and the event is posted last
     * so subscribers see the cleared state.
     */
    public static void logout() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        ParseWebView.getInstance(ValsaroApp.getInstance()).onLogOut();
        AppConfig.setSessionKey("");
        AppConfig.setLoginAccount(null);
        EventBus.getDefault().post(new LoginEventMessage(false));
    }


    /**
     * Every successful login path calls this with the account's key before posting its event.
     * ParseWebView is told about the login before the new key and account are stored.
     */
    public static void saveLoginUserData(UserInfo account, String sessionKey) {
        ParseWebView.getInstance(ValsaroApp.getInstance()).onLogin();
        AppConfig.setSessionKey(sessionKey);
        AppConfig.setLoginAccount(account);
    }


    /**
     * Returns true only with a stored account whose id is above 0 and a non-empty session key; a
     * stored key of "abcd" is handled as empty here. When false and isNeedToLoginView is set,
     * LoginActivity is opened from any Context, and false is returned without waiting for the
     * login.
     */
    public static boolean isLogin(Context activity, boolean isNeedToLoginView) {
        String sk = AppConfig.getSessionKey();
        if ("abcd".equals(sk))
            sk = "";
        if (AppConfig.getLoginAccount() != null && !TextUtils.isEmpty(sk)
                && AppConfig.getLoginAccount().getId() > 0) {
            return true;
        } else {
            if (isNeedToLoginView && activity != null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        }
        return false;
    }

    /**
     * Same account and key check as above, without the "abcd" case. The login screen is started
     * for result with reqCode, which needs an Activity, so with a plain Context nothing is opened.
     */
    public static boolean isLogin(Context activity, boolean isNeedToLoginView, int reqCode) {
        if (AppConfig.getLoginAccount() != null
                && !TextUtils.isEmpty(AppConfig.getSessionKey())
                && AppConfig.getLoginAccount().getId() > 0) {
            return true;
        } else {
            if (isNeedToLoginView && activity != null && activity instanceof Activity) {
                Intent intent = new Intent(activity, LoginActivity.class);
                ((Activity) activity).startActivityForResult(intent, reqCode);
            }
        }
        return false;
    }

}
