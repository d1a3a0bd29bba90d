/*
 * Tests LauncherActivity's paths to MainActivity against the stub server. The paths are the
 * first-run guide, the launch ad with its countdown and link, and the launch without an ad that
 * opens MainActivity after a short wait. A launch ad is set up by seeding "lunch_ad" into the
 * server's config and then calling fetchConfig, so the next launcher built reads it. seeGuide
 * marks the guide as seen, so a test starts as a later launch. The lifecycle test stops the
 * launcher while real time passes, to check that leaving pauses the countdown and does not end it.
 */
package com.valsaro.speed.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The start: LauncherActivity (guide, launch ad or splash) to MainActivity with the server's home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunShowsGuideThenMainWithServerGoods() throws Exception {
        // With nothing stored, the launcher shows the guide pages instead of an ad.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        AppHost.idle(500);

        assertEquals(View.VISIBLE, launcher.findViewById(R.id.pageLayout).getVisibility());
        ViewPager guide = launcher.findViewById(R.id.viewPager);
        assertEquals(3, guide.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) launcher.findViewById(R.id.pageSelectGroup)).getChildCount());
        // At start the launcher asks for the config and logs a "lunch" event.
        assertTrue(server.requests().stream().anyMatch(r -> "config".equals(r.a)));
        assertTrue(server.requests().stream().anyMatch(r -> "log".equals(r.a) && "lunch".equals(r.params.get("event"))));

        guide.setCurrentItem(2);
        AppHost.idle(200);
        View go = null;
        // The pager keeps several page views as children; only the last page shows clickBtn, so
        // the loop keeps the visible one.
        for (int i = 0; i < guide.getChildCount(); i++) {
            View button = guide.getChildAt(i).findViewById(R.id.clickBtn);
            if (button.getVisibility() == View.VISIBLE) {
                go = button;
            }
        }
        assertNotNull(go);
        go.performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = AppHost.launch(next);
        // The feed loads in the background, so the test polls until titles appear; the first title
        // comes from the server's seeded goods.
        assertTrue(AppHost.waitFor(() -> !homeGoodsTitles(main).isEmpty()));
        assertEquals("秋冬新款加厚连帽卫衣女宽松百搭外套", homeGoodsTitles(main).get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_coupon_store).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_my).getVisibility());
    }

    @Test
    public void launchAdCountsDownAndItsImageOpensMainWithItsLink() throws Exception {
        seeGuide();
        JsonObject ad = new JsonObject();
        ad.addProperty("pic_url", server.baseUrl() + "img/lunch.png");
        ad.addProperty("link", "taogglite://taogglite.com?res=user&page=about");
        // A duration of 2 gives the countdown shown on the skip button.
        ad.addProperty("duration", 2);
        server.seed().getAsJsonObject("config").add("lunch_ad", ad);
        fetchConfig();

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        // The skip text ends in "| 跳过" once the countdown is showing.
        assertTrue(AppHost.waitFor(() -> ((TextView) launcher.findViewById(R.id.skipBtn)).getText().toString().endsWith("| 跳过")));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.skipLayout).getVisibility());

        launcher.findViewById(R.id.lunchAdImage).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Clicking the ad image passes the ad's link to MainActivity as the "url" extra.
        assertEquals("taogglite://taogglite.com?res=user&page=about", next.getStringExtra("url"));

        // A second launcher with nobody clicking must still open MainActivity once the countdown
        // ends.
        LauncherActivity waiting = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        assertTrue(AppHost.waitFor(() -> shadowOf(waiting).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheGuideKeepsItAndLeavingDuringTheLaunchAdResumesItsCountdown() throws Exception {
        ActivityController<LauncherActivity> guide = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        guide.pause().stop();
        // Thread.sleep lets real time pass while the launcher is stopped, and idleMainLooper then
        // runs whatever became due.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        guide.restart().start().resume();
        // Coming back to the guide starts nothing; the guide pages are still shown.
        assertNull(shadowOf(guide.get()).getNextStartedActivity());
        assertEquals(View.VISIBLE, guide.get().findViewById(R.id.pageLayout).getVisibility());

        JsonObject ad = new JsonObject();
        ad.addProperty("pic_url", server.baseUrl() + "img/lunch.png");
        ad.addProperty("duration", 1);
        server.seed().getAsJsonObject("config").add("lunch_ad", ad);
        fetchConfig();
        ActivityController<LauncherActivity> launch = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        launch.pause().stop();
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        // A 1 s ad with 2.5 s away and nothing started shows that the countdown does not run while
        // stopped.
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        launch.restart().start().resume();
        // After the restart, the countdown continues and then opens MainActivity.
        assertTrue(AppHost.waitFor(() -> shadowOf(launch.get()).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(launch.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLaunchAdTheSplashStandInFallsThroughToMain() throws Exception {
        seeGuide();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        AppHost.idle(500);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A start after the first: the guide of this version was seen. */
    private static void seeGuide() throws Exception {
        // The started intent is thrown away; only the effect of opening the link matters here.
        AppHost.openLink("taogglite://taogglite.com?res=home&page=index");
    }

    private void fetchConfig() {
        com.valsaro.speed.Volleyhttp.ConfigManage.getInstance().reuqestConfig(null);
        // The result of waitFor is ignored; a launcher built without the ad would fail the test's
        // own asserts.
        AppHost.waitFor(() -> com.valsaro.speed.app.AppConfig.getDynamicConfig().getLunch_ad() != null);
    }

    private static List<String> homeGoodsTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // If the feed is missing or uses another adapter, an empty list is returned, so waitFor
        // keeps polling.
        if (feed != null && feed.getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData()) {
                titles.add(((GoodsInfo) item).getTitle());
            }
        }
        return titles;
    }
}
