/*
 * Static helpers shared by the goods tests for opening screens through app links, launching
 * started intents, and filtering the StubServer's request log. open hands a link to
 * LauncherActivity, picks the screen it started and launches it through AppHost; detail builds the
 * goods-detail link on top of it. calls and last select requests by controller c and action a.
 * started, tapRow, pull and scrollToEnd drive or read screens, and each idles the main looper
 * afterwards so the effects are visible.
 */
package com.valsaro.speed.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.LauncherActivity;
import com.valsaro.speed.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test steps shared by the goods tests: links to screens, the server's requests, started screens. */
public final class Goods {

    /**
     * Callers append a page name and its parameters, as detail does.
     */
    public static final String LINK = "taogglite://taogglite.com?res=home&page=";

    private Goods() {
    }

    /** Hands the link to LauncherActivity and starts the last screen it asks for, as the system does. */
    public static <T extends Activity> T open(String link) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The guide flag is keyed by the installed versionCode; turning it off keeps the guide
        // from standing between the launcher and the link.
        AppConfig.setBooleanByKey("isCanShowGuide" + version, false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        AppHost.idle(300);
        // a link from outside opens the app's home under its screen
        Intent screen = null;
        Intent next;
        // Keeps the first intent, then any later one that is not MainActivity. With MainActivity
        // then GoodsInfoActivity, the result is GoodsInfoActivity; with nothing started, screen
        // stays null.
        while ((next = shadowOf(launcher).getNextStartedActivity()) != null) {
            if (screen == null || !next.getComponent().getClassName().endsWith(".MainActivity")) {
                screen = next;
            }
        }
        return launch(screen);
    }

    /** Starts the screen of the intent, as the system does, and lets it load. */
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        T activity = AppHost.launch(intent);
        // Idles the main looper so the screen's first requests can be answered before the caller
        // reads it.
        AppHost.idle(200);
        return activity;
    }

    /** The goods detail of item id on platform dg (1 Taobao, 2 JD, 3 PDD), from its app link. */
    public static GoodsInfoActivity detail(long id, int dg) throws Exception {
        GoodsInfoActivity a = open(LINK + "goods_detail&dg_platform=" + dg + "&source=" + id);
        // The longer idle covers the detail's several requests, such as itemByKey, getTbItemDetail
        // and recommendListByKey.
        AppHost.idle(1500);
        return a;
    }

    /** The requests for c/a the server got, oldest first. */
    public static List<StubServer.Request> calls(StubServer server, String c, String a) {
        // Scans the whole log on every call, keeping the log's order.
        List<StubServer.Request> out = new ArrayList<>();
        for (StubServer.Request r : server.requests()) {
            if (c.equals(r.c) && a.equals(r.a)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The last request for c/a, or null. */
    public static StubServer.Request last(StubServer server, String c, String a) {
        List<StubServer.Request> all = calls(server, c, a);
        // Null when the action was never called, which the tests use to assert that it wasn't.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The intent of the screen the activity started last (earlier ones dropped), or null. */
    public static Intent started(Activity activity) {
        // Returns the first intent taken off the queue and drains the rest. The queue is empty
        // afterwards, and the result is null if nothing was started.
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    /** Taps the row at pos of the list, laid out first. */
    public static void tapRow(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        AppHost.idle(200);
        // The scroll and the idle before this ensure the row is laid out, because otherwise
        // findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppHost.idle(300);
    }

    /** Pulls the list to refresh, as a swipe down does. */
    public static void pull(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its refresh listener, so the private
        // mListener field is read by reflection and called directly.
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        AppHost.idle(500);
    }

    /** Scrolls the list to its end (the load-more row), which asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        // With n items this targets position n-1, the load-more row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle(300);
    }
}
