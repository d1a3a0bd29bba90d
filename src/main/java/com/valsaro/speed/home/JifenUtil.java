/*
 * Fetches the user-center record and gives the balance and VIP expiry to a listener. It stores the
 * returned UserInfo both in a static field and through AppConfig.setLoginAccount. It also keeps a
 * per-user "points changed" flag in AppConfig: saveIsJfChange sets it and resets lastRequestTime,
 * and a successful fetch clears it. getJfChangeStatus reads the flag and reports true when it was
 * never stored.
 */
package com.valsaro.speed.home;

import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.entity.UserInfo;

public class JifenUtil {
    public static UserInfo userInfo = null;
    public static long lastRequestTime = 0;
    /**
     * The key is joined with the current user id, so each account has its own flag.
     */
    public static final String IS_JF_CHANGE = "IS_JF_CHANGE";

    public static void saveIsJfChange() {
        lastRequestTime = 0;
        AppConfig.setBooleanByKey(IS_JF_CHANGE + AppConfig.getUserId(), true);
    }

    public static void removeIsJfChange() {
        AppConfig.setBooleanByKey(IS_JF_CHANGE + AppConfig.getUserId(), false);
    }

    public static boolean getJfChangeStatus() {
        return AppConfig.getBooleanByKey(IS_JF_CHANGE + AppConfig.getUserId(), true);
    }

    public static void requestJifen(final BaseActivity baseActivity, final OnGetJifenListener onGetJifenListener, boolean mustRequest) {
        // The time is stamped when the request is sent, whatever the outcome.
        lastRequestTime = System.currentTimeMillis();
        UserHttpManager.getInstance().userCenter(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                LoginData loginData = (LoginData) response;
                // A status other than 1 counts as an error: the server's message is shown and
                // onFail is called.
                if (loginData.getS() != 1) {
                    baseActivity.showMsg(loginData.getErr_str());
                    if (onGetJifenListener != null) {
                        onGetJifenListener.onFail();
                    }
                } else {
                    removeIsJfChange();//标记数据是最新的
                    userInfo = loginData.getD().getUserinfo();
                    AppConfig.setLoginAccount(userInfo);
                    // A reply with no userinfo calls onFail instead. Exceptions thrown by onGetJi
                    // are caught and printed, so they stay inside this response callback.
                    if (onGetJifenListener != null && userInfo != null) {
                        try {
                            onGetJifenListener.onGetJi(userInfo.getAvailable_money(), userInfo.getVip_expire(),loginData.getD().getFee());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (onGetJifenListener != null) {
                        onGetJifenListener.onFail();
                    }
                }

            }
        });
    }

    public interface OnGetJifenListener {
        /**
         * ji carries available_money and expire_at carries vip_expire; JifenFragment treats
         * expire_at as seconds and multiplies it by 1000.
         */
        void onGetJi(int ji, int expire_at,LoginData.Fee inviteMoney);

        /**
         * Runs instead of onGetJi when the reply carries no user info (an error status or an empty
         * userinfo), so a caller can stop its spinner. Does nothing unless overridden.
         */
        default void onFail() {
        }
    }
}
