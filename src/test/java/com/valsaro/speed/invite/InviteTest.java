/*
 * Drives the invite screens against a stub server that is started before each test and stopped
 * after it. Each test logs in as a fixed uid first, because the stub's data for that uid decides
 * what the screens show. For example, uid 1003 has two fans and an invite code of AB1003. Screens
 * are reached in one of two ways. One is a deep link plus a tap, where the intent that tap started
 * is checked and then launched by hand. The other is an explicit intent. Asynchronous replies are
 * awaited with AppHost.waitFor, and toasts are read through WalletTest.toast.
 */
package com.valsaro.speed.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.vip.VipActivity;
import com.valsaro.speed.wallet.SecInviteListActivity;
import com.valsaro.speed.wallet.WalletTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Invite: the invite centre (from VIP), the share password, the posters with the invite code, the invite lists. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * A new server is created in every setUp, so the requests one test records never carry over
     * into another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reaches the invite centre as a user would: log in, open the VIP deep link, then tap its
     * bottom button. The intent that tap started must target InviteActivity, and it is launched
     * here because Robolectric only records started activities.
     */
    private InviteActivity openInvite(int uid) throws Exception {
        AppHost.login(server, uid);
        Intent intent = AppHost.openLink("taogglite://taogglite.com?res=user&page=vip");
        VipActivity vip = AppHost.launch(intent);
        vip.findViewById(R.id.bottomBtn).performClick();
        Intent invite = shadowOf(vip).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        return AppHost.launch(invite);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * Submitting takes two taps. The confirm button raises a confirmation dialog, and that
     * dialog's positive button must also be pressed. getLatestDialog assumes this dialog is the
     * newest one shown.
     */
    private static void setPwd(SecretActivity secret, String pwd) {
        secret.inputName.setText(pwd);
        secret.confimBtn.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.text_dialog_positive).performClick();
    }

    @Test
    public void inviteCentreShowsFansAndSetsTheSharePasswordOnce() throws Exception {
        InviteActivity invite = openInvite(1003);
        // The fan count arrives asynchronously, so it is waited for. The fee texts and the single
        // list row are checked once it is in.
        assertTrue(AppHost.waitFor(() -> "2".equals(invite.inviteNumText.getText().toString())));
        assertEquals("1.20", invite.prepareFeeText.getText().toString());
        assertEquals("3.00", invite.withdrawFeeText.getText().toString());
        assertEquals(1, invite.listLayout.getChildCount());

        invite.findViewById(R.id.sharePwdLayout).performClick();
        Intent intent = shadowOf(invite).getNextStartedActivity();
        assertEquals(SecretActivity.class.getName(), intent.getComponent().getClassName());
        SecretActivity secret = AppHost.launch(intent);
        // Two characters fail the minimum-length rule, so only the toast appears and no dialog is
        // involved.
        secret.inputName.setText("ab");
        secret.confimBtn.performClick();
        assertEquals("最少输入3个字符", WalletTest.toast());

        // The stub treats this password as already used: the refusal comes back as a toast, and
        // the screen stays open for another try.
        setPwd(secret, "cheng88");
        assertTrue(AppHost.waitFor(() -> "该淘密令已被使用".equals(WalletTest.toast())));
        assertFalse(secret.isFinishing());

        setPwd(secret, "LAN888");
        assertTrue(AppHost.waitFor(secret::isFinishing));
        // Robolectric does not carry a finished screen's result back by itself. The result intent
        // is therefore delivered to the invite centre by hand, which then shows the new password.
        shadowOf(invite).receiveResult(intent, Activity.RESULT_OK, shadowOf(secret).getResultIntent());
        assertEquals("LAN888", invite.sharePwdText.getText().toString());

        // Once set, the password is shown prefilled when the screen is reopened, and submitting
        // any other value is refused with the already-set toast.
        invite.findViewById(R.id.sharePwdLayout).performClick();
        SecretActivity shown = AppHost.launch(shadowOf(invite).getNextStartedActivity());
        assertEquals("LAN888", shown.inputName.getText().toString());
        setPwd(shown, "OTHER1");
        assertTrue(AppHost.waitFor(() -> "淘密令已设置，无法修改".equals(WalletTest.toast())));
    }

    @Test
    public void postersCarryTheInviteCodeWhichCopiesAndShares() throws Exception {
        AppHost.login(server, 1003);
        Intent intent = AppHost.openLink("taogglite://taogglite.com?res=user&page=invite_share");
        assertEquals(InviteShareActivity.class.getName(), intent.getComponent().getClassName());
        InviteShareActivity share = AppHost.launch(intent);
        // The invite code shown here is the one the stub holds for uid 1003. The same text must
        // reach the clipboard when copied.
        assertEquals("AB1003", ((TextView) share.findViewById(R.id.inviteCodeText)).getText().toString());
        assertEquals(2, share.posterPager.getAdapter().getCount());

        share.findViewById(R.id.copyCodeBtn).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB1003", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // The permission is granted beforehand so the share path runs with storage access held.
        // The test then expects a dialog on screen and a request carrying event=invite.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.shareBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.waitFor(() -> server.requests().stream().anyMatch(r -> "invite".equals(r.params.get("event")))));
    }

    @Test
    public void secondLevelInviteListAndInviteCodeScreenOpenWithTheirData() throws Exception {
        AppHost.login(server, 1001);
        // The fan is built locally and passed as the extraUserInfo extra. The list titles itself
        // with the fan's phone, and its invitee count comes from the server.
        UserInfo fan = new UserInfo();
        fan.setUid(5001);
        fan.setPhone("13900005001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecInviteListActivity.class);
        intent.putExtra("extraUserInfo", fan);
        SecInviteListActivity list = AppHost.launch(intent);
        assertEquals("13900005001", title(list));
        TextView count = list.findViewById(R.id.inviteNumText);
        assertTrue(AppHost.waitFor(() -> "已邀请(3人)".equals(count.getText().toString())));

        // The same intent is relaunched with uid 5201, which the stub does not count among uid
        // 1001's fans. The server refuses it, and the refusal shows up as a toast.
        fan.setUid(5201);
        intent.putExtra("extraUserInfo", fan);
        AppHost.launch(intent);
        assertTrue(AppHost.waitFor(() -> "只能查看自己粉丝的邀请".equals(WalletTest.toast())));

        // Opened directly with no extras; only its toolbar title is checked.
        WriteInviteCodeActivity code = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WriteInviteCodeActivity.class));
        assertEquals("输入邀请码", title(code));
    }
}
