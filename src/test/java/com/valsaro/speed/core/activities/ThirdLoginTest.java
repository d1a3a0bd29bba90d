/*
 * Drives the login screen's Taobao and WeChat buttons against a StubServer started fresh for each
 * test, then checks which account AppConfig ends up holding and which server actions were logged.
 * Each test opens LoginActivity from the main screen's login bar through openLogin. It then either
 * sets or leaves unset the AlibcLogin test session and taps a button. WeChat's reply is injected
 * with AppHost.wechatAnswers, which returns the entry screen that must finish. The nextStarted
 * helpers drain the shadow's queue of started intents until one matches, and other tests in the
 * package use them too. tearDown clears the test session so it never carries into the next test.
 */
package com.valsaro.speed.core.activities;

import static com.valsaro.speed.core.activities.LoginTest.toast;
import static com.valsaro.speed.core.activities.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.stubserver.AccountActions;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: Taobao and WeChat login through the stand-ins. No WeChat app answers on the host, so the tests send the
 * answer WeChat would send to the app's WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /**
     * Created per test by AppHost.start; its request log and users map are what the assertions
     * read.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops; declinedByDefault needs no test session, or its Taobao
        // tap would succeed.
        AlibcLogin.setTestUser(null);
        server.stop();
    }

    @Test
    public void declinedByDefault() throws Exception {
        LoginActivity login = openLogin();
        // With no test session set, the Taobao login fails and only the toast is shown.
        login.findViewById(R.id.tbLoginBtn).performClick();
        AppHost.idle(300);
        assertEquals("登录失败", toast());

        login.findViewById(R.id.wxLoginBtn).performClick();
        // A cancelled WeChat answer with no code; the entry screen still has to finish.
        assertTrue(AppHost.wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        AppHost.idle(500);
        // Neither cancellation may reach the server, so no loginByWeixin or loginByTaobao request
        // is logged.
        assertFalse(server.requests().stream().anyMatch(r -> "loginByWeixin".equals(r.a) || "loginByTaobao".equals(r.a)));
        assertFalse(login.isFinishing());
        assertNull(AppConfig.getLoginAccount());
    }

    @Test
    public void taobaoUserLogsInAndAnUnregisteredOneIsOfferedWechat() throws Exception {
        LoginActivity login = openLogin();
        // This user is expected to be unknown to the server, so the app shows a dialog and stores
        // no account.
        AlibcLogin.setTestUser(taobaoUser("2200001003"));
        login.findViewById(R.id.tbLoginBtn).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_message);
        assertEquals("您未注册，请用微信登陆", message.getText().toString());
        assertNull(AppConfig.getLoginAccount());
        ShadowDialog.getLatestDialog().dismiss();

        AlibcLogin.setTestUser(taobaoUser("2200001001"));
        login.findViewById(R.id.tbLoginBtn).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing));
        // The second user maps to account 1001; the screen finishes and hands RESULT_OK to its
        // caller.
        assertEquals(1001, AppConfig.getLoginAccount().getId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wechatAccountWithoutPhoneBindsOneByCode() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.wxLoginBtn).performClick();
        // This code belongs to an account without a phone, so the login screen is expected to
        // start BindPhoneActivity next.
        assertTrue(AppHost.wechatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode-1003").isFinishing());
        Intent bindIntent = nextStarted(login, BindPhoneActivity.class);

        BindPhoneActivity bind = AppHost.launch(bindIntent);
        assertEquals("绑定手机号即可关联微信账号", ((TextView) bind.findViewById(R.id.titleTipText)).getText().toString());
        type(bind, R.id.et_phone_num, "13700001003");
        bind.findViewById(R.id.btn_get_code).performClick();
        // The code button disables itself once the request is sent; the test waits for that before
        // reading the issued code.
        assertTrue(AppHost.waitFor(() -> !bind.findViewById(R.id.btn_get_code).isEnabled()));
        assertEquals(View.GONE, bind.findViewById(R.id.inviteCodeLayout).getVisibility());
        // Reads the latest code the server issued for this phone, so the test never has to know it
        // in advance.
        type(bind, R.id.et_code, AccountActions.of(server).lastCode("13700001003"));
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.waitFor(bind::isFinishing));
        assertEquals("13700001003", server.users.get(1003).get("phone").getAsString());
        assertEquals(1003, AppConfig.getLoginAccount().getId());

        // Robolectric does not pass a finished screen's result back by itself, so the bind result
        // is handed to the login screen by hand; after that, login must call addWeixinAuth and
        // finish.
        shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertTrue(server.requests().stream().anyMatch(r -> "addWeixinAuth".equals(r.a)));
        assertEquals("wxopen1003", server.users.get(1003).get("wx_open_id").getAsString());
    }

    /** LoginActivity from the store's login bar. */
    private static LoginActivity openLogin() throws Exception {
        // LoginTest's helper opens MainActivity; tapping the login bar queues the LoginActivity
        // intent, which is then launched.
        MainActivity main = LoginTest.openMain();
        main.findViewById(R.id.loginLayout).performClick();
        return AppHost.launch(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The next intent started for cls. Started intents are kept app-wide, and screens of earlier tests may still
     * be listening on the event bus, so others are skipped.
     */
    static Intent nextStarted(Activity activity, Class<?> cls) {
        // Compares class names, and intents that have no component are skipped.
        return nextStarted(activity, i -> i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
    }

    /** The next intent started with that action. */
    static Intent nextStarted(Activity activity, String action) {
        return nextStarted(activity, i -> action.equals(i.getAction()));
    }

    /**
     * Runs inside waitFor, taking intents off the activity's queue and keeping the first match.
     * Intents that don't match are consumed and lost.
     */
    static Intent nextStarted(Activity activity, java.util.function.Predicate<Intent> wanted) {
        // A one-element array lets the lambda hand the match out, since a local variable can't be
        // assigned inside it.
        Intent[] found = new Intent[1];
        assertTrue(AppHost.waitFor(() -> {
            Intent i;
            // Stops taking intents once a match is found, so intents started after it stay queued
            // for a later call.
            while (found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (wanted.test(i)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /**
     * Builds the session AlibcLogin reports; for 2200001001, nick becomes tb2200001001 and openId
     * becomes open2200001001.
     */
    private static Session taobaoUser(String userid) {
        Session session = new Session();
        session.userid = userid;
        session.nick = "tb" + userid;
        session.openId = "open" + userid;
        return session;
    }
}
