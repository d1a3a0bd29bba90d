// Stand-in for the Alibaba Baichuan trade SDK: Taobao login. The service is absent here, so showLogin
// reports onFailure and nobody is logged in. Only a test may name a user (setTestUser) that the next
// showLogin then signs in, so the code after a sign-in can be tried. Not the vendor's code.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();
    /** User a test names; null (always, outside tests) means login fails. */
    private static Session testUser;
    private Session session;

    public static AlibcLogin getInstance() {
        return instance;
    }

    /**
     * For tests only: the next showLogin answers with this user (null: login fails again).
     * Also logs out whoever is signed in.
     */
    public static void setTestUser(Session user) {
        testUser = user;
        instance.session = null;
    }

    /** Answers on the main thread, as the SDK's login page would. */
    public void showLogin(final AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (testUser == null) {
                    callback.onFailure(-1, "淘宝登录不可用");
                } else {
                    session = testUser;
                    callback.onSuccess(0, session.openId, session.nick);
                }
            }
        });
    }

    public boolean isLogin() {
        return session != null;
    }

    /** The logged-in user, or an empty Session (all fields null) when nobody is logged in. */
    public Session getSession() {
        return session != null ? session : new Session();
    }

    public void logout(final AlibcLoginCallback callback) {
        session = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, null, null);
            }
        });
    }
}
