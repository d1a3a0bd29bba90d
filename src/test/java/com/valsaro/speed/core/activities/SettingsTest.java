/*
 * Walks Settings, opened from its app link while logged in as 1001, through push toggling, the
 * privacy dialog, the store rating, cache clearing, the channel toast and logout. It checks the
 * screens, AppConfig and the server's users map. The other two tests delete the account through
 * ClearAccountActivity, reached from the profile, once with the right SMS code and once with a
 * wrong one. Codes come from AccountActions, as in LoginTest, and dialogs are found through
 * ShadowDialog.getLatestDialog.
 */
package com.valsaro.speed.core.activities;

import static com.valsaro.speed.core.activities.LoginTest.toast;
import static com.valsaro.speed.core.activities.LoginTest.type;
import static com.valsaro.speed.core.activities.ProfileTest.text;
import static com.valsaro.speed.core.activities.ThirdLoginTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.stubserver.AccountActions;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.dialog.SecDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 and 7: Settings (from its link) and deleting the account (from the profile). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started, and logged in as 1001, in setUp for each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.login(server, 1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsPushPrivacyRewardCacheChannelAndLogout() throws Exception {
        SettingActivity settings = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=user&page=setting_index"));
        assertEquals("小蓝", text(settings, R.id.userName));

        String push = text(settings, R.id.pushText);
        settings.findViewById(R.id.pushLayout).performClick();
        // Whatever the starting state, one click flips the label, and AppConfig.isEnablePush must
        // agree with the new label.
        assertEquals(push.equals("已开启") ? "已关闭" : "已开启", text(settings, R.id.pushText));
        assertEquals(AppConfig.isEnablePush(), "已开启".equals(text(settings, R.id.pushText)));

        settings.findViewById(R.id.agreeLayout).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof SecDialog && privacy.isShowing());
        assertEquals("关闭", ((android.widget.TextView) privacy.findViewById(R.id.dialogPositiveButton)).getText().toString());
        privacy.dismiss();

        settings.findViewById(R.id.menu_evaluation).performClick();
        Intent market = nextStarted(settings, Intent.ACTION_VIEW);
        assertTrue(market.getDataString().startsWith("market://details?id="));
        assertTrue(AppHost.waitFor(() -> server.users.get(1001).get("has_fiveStar").getAsInt() == 1));

        // The cache size label ends in M; after clearing it reads 0.00M, and the static
        // isClearCache flag is set.
        assertTrue(text(settings, R.id.cacheText).endsWith("M"));
        settings.findViewById(R.id.clearCache).performClick();
        assertEquals("0.00M", text(settings, R.id.cacheText));
        assertTrue(SettingActivity.isClearCache);
        assertEquals("清理成功", toast());

        // Five clicks on the channel button bring up a toast naming the channel, official here.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.getChannelBtn).performClick();
        }
        assertEquals("App渠道official", toast());

        // Confirming the logout dialog finishes Settings and clears the stored account. A new
        // Settings screen then hides the profile row and the logout button.
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive).performClick();
        assertTrue(settings.isFinishing());
        assertNull(AppConfig.getLoginAccount());
        SettingActivity again = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=user&page=setting_index"));
        assertEquals(View.GONE, again.findViewById(R.id.userDataLayout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void deleteAccountByCodeRemovesItAndReturnsToMainLoggedOut() throws Exception {
        ClearAccountActivity clear = openClearAccount();
        // The phone field is prefilled with the logged-in account's number.
        assertEquals("13800001001", text(clear, R.id.et_phone_num));
        clear.findViewById(R.id.btn_get_code).performClick();
        // The button label gains an s once the countdown runs, which marks that the code was sent.
        assertTrue(AppHost.waitFor(() -> text(clear, R.id.btn_get_code).contains("s")));
        type(clear, R.id.et_code, AccountActions.of(server).lastCode("13800001001"));
        clear.findViewById(R.id.btn_login).performClick();
        // Submitting opens a confirm dialog, and its positive button carries the deletion on.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.text_dialog_positive).performClick();

        // After deletion the local account is cleared and the server user is gone. MainActivity is
        // started while this screen finishes.
        assertTrue(AppHost.waitFor(() -> AppConfig.getLoginAccount() == null));
        assertNull(server.users.get(1001));
        assertNotNull(nextStarted(clear, MainActivity.class));
        assertTrue(clear.isFinishing());
    }

    @Test
    public void wrongDeleteCodeKeepsTheAccount() throws Exception {
        ClearAccountActivity clear = openClearAccount();
        // Submitting before any code was requested is refused with a toast.
        clear.findViewById(R.id.btn_login).performClick();
        assertEquals("请获取验证码", toast());
        clear.findViewById(R.id.btn_get_code).performClick();
        assertTrue(AppHost.waitFor(() -> text(clear, R.id.btn_get_code).contains("s")));
        String code = AccountActions.of(server).lastCode("13800001001");
        // Types a code that surely differs from the issued one, as LoginTest does.
        type(clear, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        clear.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive).performClick();
        // The wrong code, once confirmed, is refused with a toast, leaving both the server user
        // and the local login in place.
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(toast())));
        assertNotNull(server.users.get(1001));
        assertNotNull(AppConfig.getLoginAccount());
        assertFalse(clear.isFinishing());
    }

    /**
     * Reaches ClearAccountActivity through Settings and the profile's delete button.
     */
    private static ClearAccountActivity openClearAccount() throws Exception {
        MyBasicActivity profile = ProfileTest.openProfile();
        profile.findViewById(R.id.clearAccountBtn).performClick();
        return AppHost.launch(nextStarted(profile, ClearAccountActivity.class));
    }
}
