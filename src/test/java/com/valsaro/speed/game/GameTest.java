/*
 * Checks the feed-cow game screen under Robolectric. After login and a fetched dynamic config, the
 * game link opens GameActivity, whose web view loads the configured URL. The page is told through
 * evaluated JavaScript when the app leaves, returns and quits. A fresh StubServer per test serves
 * both the config request and the page, and without login the same link opens LoginActivity
 * instead.
 */
package com.valsaro.speed.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.utils.InvokeControler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Job 9: the feed-cow game from its link, after login. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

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
    public void gameLoadsConfiguredUrlAndTellsThePageOnLeaveReturnAndBack() throws Exception {
        AppHost.login(server, 1001);
        // The game URL comes from the dynamic config, so the config is requested first. The wait
        // makes sure getFeed_cow_game_url is set before the link is opened.
        com.valsaro.speed.Volleyhttp.ConfigManage.getInstance().reuqestConfig(null);
        assertTrue(AppHost.waitFor(() -> com.valsaro.speed.app.AppConfig.getDynamicConfig() != null
                && com.valsaro.speed.app.AppConfig.getDynamicConfig().getFeed_cow_game_url() != null));
        Intent intent = AppHost.openLink(InvokeControler.GAME_URL);
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // openLink only resolves the intent. setup() runs the activity through create, start and
        // resume, so its web view gets to load.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = controller.get();
        AppHost.idle(300);
        ShadowWebView web = shadowOf((android.webkit.WebView) game.webView.getView());
        // The loaded URL is the server's h5/feed_cow_game.html, which matches the configured
        // value.
        assertEquals(server.baseUrl() + "h5/feed_cow_game.html", web.getLastLoadedUrl());
        // a page that gives the bar only its colour
        web.getWebViewClient().onPageStarted((android.webkit.WebView) game.webView.getView(),
                server.baseUrl() + "h5/feed_cow_game.html?__nt=ff6600", null);

        // This broadcast is a close-system-dialogs intent with reason homekey. The screen answers
        // it by evaluating onInActived() in the page.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppHost.idle(200);
        assertEquals("onInActived()", web.getLastEvaluatedJavascript());
        // Taking the activity through the lifecycle back to resume is what makes it evaluate
        // onActived().
        controller.pause().stop().restart().start().resume();
        assertEquals("onActived()", web.getLastEvaluatedJavascript());

        // Back first evaluates onQuit() in the page and then shows a confirm dialog. Its positive
        // button finishes the activity.
        game.onBackPressed();
        assertEquals("onQuit()", web.getLastEvaluatedJavascript());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("是否要退出游戏？", ((TextView) exit.findViewById(R.id.text_dialog_message)).getText().toString());
        exit.findViewById(R.id.text_dialog_positive).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void loggedOutTheGameLinkAsksForLogin() throws Exception {
        // Without login, the game link resolves to LoginActivity.
        Intent intent = AppHost.openLink(InvokeControler.GAME_URL);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
