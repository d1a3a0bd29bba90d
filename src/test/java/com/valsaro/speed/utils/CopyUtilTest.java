/*
 * Checks the clipboard lookup made when the user comes back to the app. Text copied while away is
 * sent to the stub as a clipboardParse request. The answer is shown as a CopyDialog, or as a
 * CopyNoneDialog when nothing matches. setUp brings the app from the launcher to MainActivity and
 * dismisses the launch dialogs. leaveCopyAndReturn plays the leave, copy and return cycle, while
 * parses and copyDialogs count what was asked and what was answered.
 */
package com.valsaro.speed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.LauncherActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.search.SearchTggActivity;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.dialog.CopyDialog;
import com.valsaro.speed.widget.dialog.CopyNoneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: text copied outside the app is looked up on return, and the answer offered. */
@RunWith(RobolectricTestRunner.class)
public class CopyUtilTest {

    private StubServer server;
    /**
     * Kept for the whole test so the helper can pause, stop, restart and resume the same
     * MainActivity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // The guide flag's key ends in the installed versionCode, so the key written here is the
        // one for this build. isShowArgee is set before the launcher starts.
        AppConfig.setBooleanByKey("isCanShowGuide" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, false);
        AppConfig.setBooleanByKey("isShowArgee", true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.idle(500);
        // MainActivity is built from the intent the launcher started, so it receives whatever that
        // intent carries.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // The launch promo comes and goes first.
        AppHost.idle(4500);
        // Dismissed so that the dialog each test reads is the lookup's own.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void goodsTitleCopiedOutsideIsOfferedOnceAndItsButtonOpensTheGoods() {
        // A copied goods title costs one lookup. The dialog shows the title without the text
        // around it, and its button opens the goods found.
        leaveCopyAndReturn("【淘宝】玻尿酸补水保湿面膜20片装，点击链接查看");
        assertEquals(1, parses());
        CopyDialog dialog = (CopyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("玻尿酸补水保湿面膜20片装", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        Intent goods = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(600100000005L, ((GoodsInfo) goods.getSerializableExtra("extraGoodsInfo")).getItem_id());

        // The same text again is neither sent nor offered: both the request count and the dialog
        // count stay at 1.
        leaveCopyAndReturn("【淘宝】玻尿酸补水保湿面膜20片装，点击链接查看");
        assertEquals(1, parses());
        assertEquals(1, copyDialogs());
    }

    @Test
    public void aWordOpensTheSearchALinkItsGoodsUnknownTextGetsNoneAndTheAppsOwnCopiesOrInAppReturnsAreNotAsked() {
        // A plain word is answered with a dialog whose button opens the search for that word,
        // passed as extraKeywords.
        leaveCopyAndReturn("卫衣");
        CopyDialog dialog = (CopyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        Intent search = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchTggActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("卫衣", search.getStringExtra("extraKeywords"));

        // A link to an item page on the stub's base URL is looked up and answered with that goods'
        // title.
        leaveCopyAndReturn("看看这个 " + server.baseUrl() + "h5/item_600100000002.html");
        dialog = (CopyDialog) ShadowDialog.getLatestDialog();
        assertEquals("高腰显瘦直筒牛仔裤女垂感拖地长裤", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());

        leaveCopyAndReturn("今天天气不错");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CopyNoneDialog);
        // Three lookups so far, one per text; the two cases below must add none.
        assertEquals(3, parses());

        // Text put in CopyUtil.copyLists counts as the app's own copy, so returning with it sends
        // no lookup.
        CopyUtil.copyLists.put("分享给你一个好东西", "");
        leaveCopyAndReturn("分享给你一个好东西");
        // Here the clip changes during a pause and resume without userLeaving, an in-app return
        // that is not looked up either.
        clipboard().setPrimaryClip(ClipData.newPlainText("", "充电宝"));
        main.pause().resume();
        AppHost.idle(800);
        assertEquals(3, parses());
    }

    /** The user leaves with Home, copies text in another app, and comes back (the answer, if asked, waited for). */
    private void leaveCopyAndReturn(String text) {
        // Both counts are taken first so the wait below looks only for a dialog this return
        // produced.
        long asked = parses();
        long answered = copyDialogs();
        // userLeaving marks the press of Home, and the clip is changed while the screen is
        // stopped, as another app would change it.
        main.pause().userLeaving().stop();
        clipboard().setPrimaryClip(ClipData.newPlainText("", text));
        main.restart().resume();
        AppHost.idle(700);
        // Only a return that sent a lookup has an answer to wait for; skipped texts leave nothing
        // to wait on.
        if (parses() > asked) {
            assertTrue(AppHost.waitFor(() -> copyDialogs() > answered));
        }
    }

    private static long copyDialogs() {
        // Counts every CopyDialog or CopyNoneDialog shown so far, so a rise means a new answer
        // appeared.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CopyDialog || d instanceof CopyNoneDialog).count();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private long parses() {
        // Lookups are the stub's recorded requests whose action is clipboardParse.
        return server.requests().stream().filter(r -> "clipboardParse".equals(r.a)).count();
    }
}
