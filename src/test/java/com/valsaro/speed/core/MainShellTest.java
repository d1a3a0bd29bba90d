/*
 * Tests MainActivity's shell: the timed privacy dialog and its links, the device id post and the
 * promo image, update prompts and the download through UpdateService, the bottom tabs, double-tap
 * scroll and double back, and the phone permission request. Each launch goes through start(),
 * which destroys the previous MainActivity, resets the static tab selection, and opens
 * MainActivity from the launcher's intent. AppConfig values and the stub server's recorded
 * requests stay across several start() calls in one test. Tests rely on this to tell a first
 * launch from a later one. shown() reads every dialog shown so far in the test, so its counts
 * include dialogs from earlier launches.
 */
package com.valsaro.speed.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.ConfigManage;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.activities.AgreementActivity;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.home.ActivityFragment;
import com.valsaro.speed.home.ClipFragment;
import com.valsaro.speed.home.UserFragment;
import com.valsaro.speed.school.SchoolFragment;
import com.valsaro.speed.services.UpdateService;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.dialog.SaleDialog;
import com.valsaro.speed.widget.dialog.SecDialog;
import com.valsaro.speed.widget.dialog.TextDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The main shell: privacy dialog, device id and launch promo, update prompt, bottom tabs and back, push id. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private StubServer server;
    private Application app;
    /**
     * Holds the controller of the current MainActivity so the next start() can pause, stop and
     * destroy it.
     */
    private ActivityController<MainActivity> running;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.setBooleanByKey("isCanShowGuide" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void privacyDialogShowsAfterThreeSecondsOpensItsLinksAndOnceAgreedNeverAgain() throws Exception {
        MainActivity main = start();
        // AppHost.idle moves the clock forward: the dialog must not have appeared by 2.4 s but
        // must have appeared by 2.8 s.
        AppHost.idle(2400);
        assertEquals(0, shown(SecDialog.class).size());
        AppHost.idle(400);
        SecDialog dialog = (SecDialog) shown(SecDialog.class).get(0);
        assertTrue(dialog.isShowing());

        TextView text = dialog.findViewById(R.id.argmentText);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // getSpans does not return spans in text order, so they are sorted by start: the first
        // opens the agreement and the second the privacy page.
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        assertEquals(2, links.length);
        links[0].onClick(text);
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen receives a Source with an HTML type and the registration page's
        // address.
        AgreementActivity.Source source = (AgreementActivity.Source) agreement.getSerializableExtra("extra_load_source");
        assertEquals(AgreementActivity.Source.TYPE_HTML, source.type);
        assertTrue(source.content.endsWith("/static/reg.html"));
        links[1].onClick(text);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("/ysxy.html"));

        // The positive button closes the dialog and stores isShowArgee as true, which the later
        // start reads.
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppConfig.getBooleanByKey("isShowArgee", false));

        // After the 3.5 s idle, the count is still 1, because only the dialog from the first
        // launch was ever shown.
        start();
        AppHost.idle(3500);
        assertEquals(1, shown(SecDialog.class).size());
    }

    @Test
    public void loggedOutStartSendsDeviceIdAndThePromoImageOpensItsLink() throws Exception {
        // With the privacy flag already set, no privacy dialog is shown and the launch goes
        // straight to the promo.
        AppConfig.setBooleanByKey("isShowArgee", true);
        MainActivity main = start();
        assertTrue(AppHost.waitFor(() -> deviceIdRequest() != null));
        // Nobody is logged in, and this first launch sends is_first_lunch as "1".
        assertEquals("1", deviceIdRequest().params.get("is_first_lunch"));

        AppHost.idle(4200);
        SaleDialog promo = (SaleDialog) shown(SaleDialog.class).get(0);
        assertTrue(promo.isShowing());
        View image = promo.findViewById(R.id.imageView);
        // The image height must be width × 800 / 600, within 1 px for integer rounding; for
        // example, a width of 600 gives a height of 800.
        assertEquals(image.getLayoutParams().width * 800 / 600, image.getLayoutParams().height, 1);
        image.performClick();
        // Clicking the image closes the promo and opens the goods detail for the linked item.
        assertFalse(promo.isShowing());
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(600100000005L, ((GoodsInfo) goods.getSerializableExtra("extraGoodsInfo")).getItem_id());

        // The next start is no first start, and the promo waits for the next day.
        long asked = server.requests().stream().filter(r -> "updateDeviceId".equals(r.a)).count();
        // asked is the number of device id posts before this launch, counted just above. Waiting
        // until the count goes above it makes sure deviceIdRequest() below reads this launch's
        // post.
        start();
        assertTrue(AppHost.waitFor(() -> server.requests().stream().filter(r -> "updateDeviceId".equals(r.a)).count() > asked));
        AppHost.idle(4500);
        assertEquals("0", deviceIdRequest().params.get("is_first_lunch"));
        // The count stays at 1, so the second launch showed no promo.
        assertEquals(1, shown(SaleDialog.class).size());
    }

    @Test
    public void pushRegistersAtStartAndItsIdIsTheDeviceIdSent() throws Exception {
        String id = JPushInterface.getRegistrationID(app);
        // A push registration id exists before any login, and it is stored as device_id.
        assertFalse(id.isEmpty());
        assertEquals(id, AppConfig.getStringByKey("device_id"));

        AppHost.login(server, 1001);
        String session = AppConfig.getSessionKey();
        start();
        assertTrue(AppHost.waitFor(() -> deviceIdRequest() != null));
        assertEquals(id, deviceIdRequest().params.get("device_id"));
        // The post carries the logged-in session key and the push id as device_id.
        assertEquals(session, deviceIdRequest().sessKey);
        // Once the post is answered, is_first_lunch is stored as 0, and the session key is still
        // the same.
        assertTrue(AppHost.waitFor(() -> AppConfig.getIntByKey("is_first_lunch", 1) == 0));
        assertEquals(session, AppConfig.getSessionKey());
    }

    @Test
    public void updatePromptDownloadsThroughUpdateServiceAndOpensTheInstaller() throws Exception {
        // Type 1 with version 999 leads to the prompt that is checked below.
        serveUpdate(1, 999);
        AppConfig.setBooleanByKey("isShowArgee", true);
        MainActivity main = start();
        // The prompt appears between 2.4 s and 2.8 s after launch.
        AppHost.idle(2400);
        assertEquals(0, shown(TextDialog.class).size());
        AppHost.idle(400);
        TextDialog prompt = (TextDialog) shown(TextDialog.class).get(0);
        assertEquals("修复了一些问题", ((TextView) prompt.findViewById(R.id.text_dialog_message)).getText().toString());

        prompt.findViewById(R.id.text_dialog_positive).performClick();
        AppHost.idle(100);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The positive button shows the "start download" toast and starts UpdateService with the
        // apk address as DOWNLOAD_URL.
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/update.apk", download.getStringExtra("DOWNLOAD_URL"));

        // Robolectric only records started services, so the service is built and started by hand
        // with the same intent.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        // The download finishes out of step with the test, so waitFor polls until the installer
        // intent is queued.
        assertTrue(AppHost.waitFor(() -> shadowOf(service).peekNextStartedActivity() != null));
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is saved under the app name in RootFile's download folder; a non-zero length
        // shows that bytes were written.
        File apk = new File(RootFile.getDownloadFiles(), app.getString(R.string.app_name) + ".apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void updateOfTypeTwoOpensTheBrowserAndTypeThreeOrAnOlderVersionNeverPrompts() throws Exception {
        AppConfig.setBooleanByKey("isShowArgee", true);
        serveUpdate(2, 999);
        MainActivity main = start();
        AppHost.idle(3000);
        TextDialog prompt = (TextDialog) shown(TextDialog.class).get(0);
        assertEquals("检测到新版本，是否更新？", ((TextView) prompt.findViewById(R.id.text_dialog_message)).getText().toString());
        prompt.findViewById(R.id.text_dialog_positive).performClick();
        // With type 2, the positive button opens the url in a browser instead of downloading it.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "h5/update.apk", browser.getDataString());

        // A 3.2 s idle is more than the 2.8 s the prompt needs. The total staying at 1 shows that
        // neither type 3 nor version 1 prompted.
        serveUpdate(3, 999);
        start();
        AppHost.idle(3200);
        serveUpdate(1, 1);
        start();
        AppHost.idle(3200);
        assertEquals(1, shown(TextDialog.class).size());
    }

    @Test
    public void tabsSwitchScreensDoubleTapScrollsFeedUpAndBackTwiceLeaves() throws Exception {
        AppConfig.setBooleanByKey("isShowArgee", true);
        MainActivity main = start();
        AppHost.idle(200);
        // The store tab is selected after launch.
        assertShows(main, main.mStoreTab, StoreFragment.class);
        main.mClipTab.performClick();
        assertShows(main, main.mClipTab, ClipFragment.class);
        main.mSchoolTab.performClick();
        assertShows(main, main.mSchoolTab, SchoolFragment.class);
        // Once the school tab has been visited, its tip is hidden.
        assertEquals(View.GONE, main.schoolTipText.getVisibility());
        main.mMyTab.performClick();
        assertShows(main, main.mMyTab, UserFragment.class);
        // The selected tab's label colour differs from the colour of an unselected tab.
        assertNotEquals(((TextView) main.findViewById(R.id.iv_coupon_text)).getCurrentTextColor(),
                ((TextView) main.findViewById(R.id.iv_my_text)).getCurrentTextColor());
        main.mStoreTab.performClick();
        assertShows(main, main.mStoreTab, StoreFragment.class);

        Fragment store = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreFragment).findFirst().get();
        RecyclerView feed = store.getView().findViewById(R.id.recyclerView);
        // More than ten items are needed so that scrolling to the last one moves the first visible
        // position past 0.
        assertTrue(AppHost.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 10));
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        AppHost.idle(100);
        GridLayoutManager grid = (GridLayoutManager) feed.getLayoutManager();
        assertTrue(grid.findFirstVisibleItemPosition() > 0);
        AppHost.idle(300);
        // Two taps on the store tab 100 ms apart, while it is already selected, must bring the
        // feed back to position 0.
        main.mStoreTab.performClick();
        AppHost.idle(100);
        main.mStoreTab.performClick();
        AppHost.idle(100);
        assertEquals(0, grid.findFirstVisibleItemPosition());

        // The first back press only shows the toast and starts nothing.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // After 3.1 s, the next back press starts nothing, as checked below. The press after that,
        // made straight away, starts the home screen through ACTION_MAIN with CATEGORY_HOME.
        AppHost.idle(3100);
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // The activity centre link selects its tab, which then shows.
        MainActivity centre = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=active_center"));
        assertEquals(View.VISIBLE, centre.hdLayout.getVisibility());
        assertShows(centre, centre.hdLayout, ActivityFragment.class);
    }

    @Test
    public void anInterruptedPhonePermissionRequestForTheDdhTabSaysItFailed() throws Exception {
        AppConfig.setBooleanByKey("isShowArgee", true);
        MainActivity main = start();
        main.findViewById(R.id.ddhLayout).performClick();
        // the system ends the request without an answer
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        AppHost.idle(100);
        assertEquals("权限获取失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A start from the app icon, after the first (the guide was seen): the launcher's splash stand-in has no ad and
     * opens MainActivity. The app was left before (the previous MainActivity destroyed).
     */
    private MainActivity start() throws Exception {
        if (running != null) {
            // The idle runs the previous activity's pending timed work before it is destroyed, so
            // that work cannot land on the new activity.
            AppHost.idle(4500);
            running.pause().stop().destroy();
        }
        // A new process: the selected tab kept in a static starts unset.
        MainActivity.setMenuId(0, 0);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.idle(500);
        // MainActivity is built from the launcher's own intent, so any extras the launcher adds
        // are passed on.
        running = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        AppHost.idle(300);
        return running.get();
    }

    /** The last device id sent. */
    private StubServer.Request deviceIdRequest() {
        // reduce keeps the last matching request; it returns null if no device id was ever posted.
        return server.requests().stream().filter(r -> "updateDeviceId".equals(r.a)).reduce((a, b) -> b).orElse(null);
    }

    /** The tab is the only one selected, and its fragment is the one on top. */
    private static void assertShows(MainActivity main, View tab, Class<? extends Fragment> screen) {
        // The given tab must be the only selected one among the four bottom tabs and the activity
        // centre tab.
        for (View t : new View[]{main.mStoreTab, main.mClipTab, main.mSchoolTab, main.mMyTab, main.hdLayout}) {
            assertEquals(t == tab, t.isSelected());
        }
        Fragment primary = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only one fragment may have its user visible hint set; a second one fails assertNull.
            if (f.getUserVisibleHint()) {
                assertNull(primary);
                primary = f;
            }
        }
        assertNotNull(primary);
        assertEquals(screen, primary.getClass());
        ViewGroup content = main.findViewById(R.id.content_containter);
        View top = null;
        // The last visible child of the content container counts as the top one, and it must be
        // the primary fragment's view.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                top = content.getChildAt(i);
            }
        }
        assertEquals(primary.getView(), top);
    }

    private void serveUpdate(int type, int version) {
        JsonObject up = new JsonObject();
        up.addProperty("type", type);
        up.addProperty("version", version);
        up.addProperty("desc", "修复了一些问题");
        up.addProperty("url", server.baseUrl() + "h5/update.apk");
        // Writes android_up into the server's seeded config and asks for the config again. It then
        // waits until the app holds this type and version, so the next start() sees the new
        // update.
        server.seed().getAsJsonObject("config").add("android_up", up);
        ConfigManage.getInstance().reuqestConfig(null);
        assertTrue(AppHost.waitFor(() -> AppConfig.getDynamicConfig() != null
                && AppConfig.getDynamicConfig().getAndroid_up().getType() == type
                && AppConfig.getDynamicConfig().getAndroid_up().getVersion() == version));
    }


    private static List<Dialog> shown(Class<? extends Dialog> kind) {
        List<Dialog> dialogs = new java.util.ArrayList<>();
        // ShadowDialog lists every dialog shown during the test, so this also returns dialogs that
        // are already closed and dialogs from earlier launches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d)) {
                dialogs.add(d);
            }
        }
        return dialogs;
    }
}
