/*
 * Robolectric tests that check the server's ad pagers on the home and user screens, and how
 * AdManage runs a chain of ad SDKs that return no ad. Before each test, setUp starts a new stub
 * server, turns off the guide and the privacy dialog, logs in user 1001, and runs LauncherActivity
 * until it opens MainActivity. Both tests run against that activity, main. The config flags and
 * the login must come before the launcher is built, so that the first screen it opens is a
 * signed-in main screen.
 */
package com.valsaro.speed.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.LauncherActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.home.NewGuyActivity;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.vip.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 7: the server's ad pagers on the home and user screens, and AdManage's fallback chain over SDKs with no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A new server is started for each test and stopped in tearDown, so no recorded requests or
     * seeded changes carry over between tests.
     */
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // The guide flag key ends with the installed versionCode, so only this version's guide is
        // marked as seen.
        AppConfig.setBooleanByKey("isCanShowGuide" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, false);
        AppConfig.setBooleanByKey("isShowArgee", true);
        AppHost.login(server, 1001);
        // The 500 ms idle lets the launcher's timer start MainActivity; that queued intent is then
        // launched as the screen under test.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppHost.idle(500);
        main = AppHost.launch(shadowOf(launcher).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeAndUserAdPagersShowTheServersAdsAndOpenTheirLinks() throws Exception {
        ViewPager home = pager(R.id.homeTopAdPager);
        assertEquals(View.VISIBLE, home.getVisibility());
        // The server's home ad data gives exactly one page.
        assertEquals(1, home.getAdapter().getCount());
        home.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks only see
        // activities started afterwards.
        assertEquals(NewGuyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.mMyTab.performClick();
        ViewPager user = pager(R.id.adViewPager);
        assertEquals(View.VISIBLE, user.getVisibility());
        user.getChildAt(0).performClick();
        // The click on the user pager can start more than one activity, so the loop empties the
        // queue and keeps the last intent. If no intent was queued, vip stays null and the next
        // assert throws.
        Intent vip = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            vip = i;
        }
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
    }

    /** The ad pager of that id once it shows an ad. */
    private ViewPager pager(int id) {
        // The loop waits for at least one child page as well as an adapter, because callers click
        // getChildAt(0) right away.
        assertTrue(AppHost.waitFor(() -> {
            ViewPager pager = main.findViewById(id);
            return pager != null && pager.getAdapter() != null && pager.getChildCount() > 0;
        }));
        return main.findViewById(id);
    }

    @Test
    public void adChainOverSdksWithNoAdEndsInOneErrorWithoutCrash() {
        // Gson reads the unquoted keys leniently. The five entries are tried in list order: gdt
        // types 1 and 2, then csj types 1 to 3, where the last two also carry a width and height.
        List<AdInfo> chain = new Gson().fromJson("[{platform:'gdt',type:1,appid:'a',position_id:'g1'},"
                + "{platform:'gdt',type:2,appid:'a',position_id:'g2'},{platform:'csj',type:1,position_id:'c1'},"
                + "{platform:'csj',type:2,position_id:'c2',width:300,height:200},"
                + "{platform:'csj',type:3,position_id:'c3',width:300,height:100}]", new TypeToken<List<AdInfo>>() { }.getType());
        FrameLayout slot = new FrameLayout(main);
        List<String> calls = new ArrayList<>();
        // The index 0 starts the chain at its first entry. Every callback adds a tag to calls, so
        // the asserts below check both how many callbacks ran and in what order.
        AdManage.showAd(main, chain, slot, 0, new AdManage.OnShowResultListener() {
            public void onShow() {
                calls.add("show");
            }

            public void onClose(AdInfo adInfo) {
                calls.add("close");
            }

            public void onComplet(AdInfo adInfo) {
                calls.add("complete");
            }

            public void onError(String msg) {
                calls.add("error");
            }

            public void resolvedClode(AdInfo adInfo) {
                calls.add("resolved");
            }
        });
        AppHost.idle(500);
        // A full pass over the chain must end in a single error, with no show, close or complete
        // callback and no view added to the slot.
        assertEquals(1, calls.size());
        assertEquals("error", calls.get(0));
        assertEquals(0, slot.getChildCount());

        // This preloads the fifth entry (csj type 3). Its result is appended after the earlier
        // error, so it must land at index 1.
        AdManage.preLoadAd(main, chain.get(4), new AdManage.OnPreLoadAdListener() {
            public void onLoad() {
                calls.add("preload");
            }

            public void onError() {
                calls.add("preload error");
            }
        });
        // showBaiDuVideo must add nothing to calls, which is why the size must stay at 2.
        AdManage.showBaiDuVideo(main);
        AppHost.idle(500);
        assertEquals("preload error", calls.get(1));
        assertEquals(2, calls.size());
    }
}
