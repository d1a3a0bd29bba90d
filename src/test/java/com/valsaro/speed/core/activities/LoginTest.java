/*
 * Drives the phone-and-SMS-code login screen under Robolectric against a StubServer that each test
 * starts in setUp and stops in tearDown. The SMS code is read back through AccountActions instead
 * of from a real message. One test enters from the main screen's login bar and follows a login
 * through to the stored account, the updateDeviceId report and the hidden bar. Another registers
 * an unknown phone, which needs an invite code, and the third checks the refusals. The static
 * helpers openMain, toast and type are shared with the other tests in this package.
 */
package com.valsaro.speed.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Job 1: log in with phone and SMS code, from the store's login bar. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started in setUp and stopped in tearDown, once per test.
     */
    private StubServer server;
    /**
     * Reads back, by phone number, the codes the server issued, so a test can type the right one.
     */
    private AccountActions account;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        account = AccountActions.of(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneCodeLoginStoresAccountAndRefreshesMain() throws Exception {
        // Sets the isShowArgee flag before MainActivity is built, the same way openMain does.
        AppConfig.setBooleanByKey("isShowArgee", true);
        // Built with an ActivityController rather than AppHost.launch, so the main screen can be
        // paused while login runs and resumed afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                AppHost.openLink("taogglite://taogglite.com?res=home&page=index")).setup();
        MainActivity main = controller.get();
        // Gives the main screen's startup work 1000 ms of idle time before the login bar is
        // clicked.
        AppHost.idle(1000);
        main.findViewById(R.id.loginLayout).performClick();
        // Under Robolectric the click only records the started intent, so the test checks its
        // target and launches LoginActivity itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        controller.pause();
        LoginActivity login = AppHost.launch(next);

        TextView getCode = login.findViewById(R.id.btn_get_code);
        assertFalse(getCode.isEnabled());
        type(login, R.id.et_phone_num, "13800001001");
        getCode.performClick();
        // Waits until the server holds a code for this phone, which shows the send request went
        // out.
        assertTrue(AppHost.waitFor(() -> account.lastCode("13800001001") != null));
        AppHost.idle(200);
        // After sending, the button stays disabled and shows the countdown label that ends in the
        // resend suffix.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s后重发"));
        // The invite field stays hidden because this phone already belongs to account 1001, as the
        // later assertions show.
        assertEquals(View.GONE, login.findViewById(R.id.inviteCodeLayout).getVisibility());

        type(login, R.id.et_code, account.lastCode("13800001001"));
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing));

        // The stored account is the server's user for this phone: id 1001 with the expected
        // nickname.
        assertEquals(1001, AppConfig.getLoginAccount().getId());
        assertEquals("小蓝", AppConfig.getLoginAccount().getNickname());
        // The session key saved by the login must appear on an updateDeviceId request, so the
        // device is reported under the new session.
        String key = AppConfig.getSessionKey();
        assertTrue(AppHost.waitFor(() -> server.requests().stream()
                .anyMatch(r -> "updateDeviceId".equals(r.a) && key.equals(r.sessKey))));
        // After the main screen resumes and idles for 300 ms, its login bar must be gone.
        controller.resume();
        AppHost.idle(300);
        assertEquals(View.GONE, main.findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void newPhoneNeedsAValidInviteCodeAndRegisters() throws Exception {
        LoginActivity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // A phone with no user on the server, so requesting a code makes the invite-code field
        // appear.
        String phone = "13900009999";
        type(login, R.id.et_phone_num, phone);
        login.findViewById(R.id.btn_get_code).performClick();
        assertTrue(AppHost.waitFor(() -> login.findViewById(R.id.inviteCodeLayout).getVisibility() == View.VISIBLE));

        type(login, R.id.et_code, account.lastCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        // The toast is read right after the click, without waiting: with the invite field shown, a
        // code alone is refused.
        assertEquals("请输入邀请码", toast());

        type(login, R.id.etInviteCode, "NOPE");
        login.findViewById(R.id.btn_login).performClick();
        // An unknown invite code is refused by the server, and the screen stays open.
        assertTrue(AppHost.waitFor(() -> "邀请码无效".equals(toast())));
        assertFalse(login.isFinishing());

        type(login, R.id.etInviteCode, "AB1002");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.waitFor(login::isFinishing));
        // Registration adds the phone as a new user, bringing the server's user map to four
        // entries. The stored account carries that phone both locally and on the server.
        assertEquals(4, server.users.size());
        assertEquals(phone, AppConfig.getLoginAccount().getPhone());
        assertEquals(phone, server.users.get(AppConfig.getLoginAccount().getId()).get("phone").getAsString());
    }

    @Test
    public void emptyPhoneWrongCodeAndAnotherPhonesCodeAreRefused() throws Exception {
        LoginActivity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView getCode = login.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // An empty phone field refuses the code request with one toast, and logging in before any
        // code was requested is refused with another.
        assertEquals("请输入手机号", toast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请获取验证码", toast());

        type(login, R.id.et_phone_num, "13800001001");
        getCode.performClick();
        assertTrue(AppHost.waitFor(() -> !getCode.isEnabled()));
        String codeA = account.lastCode("13800001001");
        // Picks a six-digit code that surely differs from the issued one: if the issued code is
        // 000000 it types 111111, otherwise 000000.
        type(login, R.id.et_code, codeA.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(toast())));

        // After the countdown, a code for another phone replaces the first; the first phone's code no longer counts.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Once the countdown has run out, the button shows its initial label again, so a new code
        // can be requested.
        assertEquals("获取验证码", getCode.getText().toString());
        type(login, R.id.et_phone_num, "13800001002");
        getCode.performClick();
        assertTrue(AppHost.waitFor(() -> !getCode.isEnabled()));
        // The first phone's code, typed against the second phone, must be refused.
        type(login, R.id.et_code, codeA);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(toast())));
        assertFalse(login.isFinishing());
        // Nothing is logged in, and account 1001 still exists on the server.
        assertEquals(null, AppConfig.getLoginAccount());
        assertNotNull(server.users.get(1001));
    }

    /**
     * The same start as the first test, the home link with isShowArgee set and a 1000 ms idle, but
     * launched without a controller.
     */
    static MainActivity openMain() throws Exception {
        AppConfig.setBooleanByKey("isShowArgee", true);
        MainActivity main = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=home&page=index"));
        AppHost.idle(1000);
        return main;
    }

    /** The latest toast, after the main looper ran what was posted. */
    static String toast() {
        // Runs posted tasks first, because the toast may be shown by a message queued on the main
        // looper.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly, which still runs the field's text watchers and input filters, as
     * typing would.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
