/*
 * Shared harness for the home-tab tests: a fresh StubServer per test, plus helpers that turn a
 * deep link into running activities. openAll feeds the link to LauncherActivity and collects every
 * intent it starts. openInner picks the intent for the wanted class, and launch builds it through
 * AppHost. Other helpers find nested fragments, tap rows, drain started intents, trigger
 * pull-to-refresh and look up logged requests by their c and a values.
 */
package com.valsaro.speed.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.LauncherActivity;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Base of the home-tab tests: the stand-in server, opening screens from links, finding fragments, tapping rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {

    /**
     * Prefix of every in-app link, to which the res value and any page parameter are appended; for
     * example, LINK + "home&page=index" is HOME.
     */
    public static final String LINK = "taogglite://taogglite.com?res=";
    public static final String HOME = LINK + "home&page=index";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        // Set to true before every test, so each test starts from the same stored isShowArgee
        // value.
        AppConfig.setBooleanByKey("isShowArgee", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Hands the link to LauncherActivity and starts the activity it opens (MainActivity for a tab). */
    public static <T extends FragmentActivity> T open(String link) throws Exception {
        T activity = launch(AppHost.openLink(link));
        // The long idle gives the opened screen time to load before callers read it.
        AppHost.idle(1200);
        return activity;
    }

    /** Every intent LauncherActivity starts for the link (AppHost.openLink gives the first). */
    public static List<Intent> openAll(String link) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Stores false under isCanShowGuide plus the installed versionCode (isCanShowGuide1 for
        // versionCode 1) before the launcher is built, so the launcher reads that value.
        AppConfig.setBooleanByKey("isCanShowGuide" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                .setup().get();
        AppHost.idle(300);
        List<Intent> all = new ArrayList<>();
        // Drains the launcher's started intents in order, stopping when getNextStartedActivity
        // returns null.
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            all.add(next);
        }
        return all;
    }

    /** Opens the link and starts the screen of class cls that it leads to. */
    public static <T extends Activity> T openInner(String link, Class<T> cls) throws Exception {
        Intent found = null;
        // Intents without a component are skipped, and the last match wins. isAssignableFrom also
        // accepts subclasses, so PlatformActivity matches BlockListActivity. If nothing matches,
        // launch receives null.
        for (Intent i : openAll(link)) {
            if (i.getComponent() != null && cls.isAssignableFrom(Class.forName(i.getComponent().getClassName()))) {
                found = i;
            }
        }
        return launch(found);
    }

    /** AppHost.launch, then time for the screen to load. */
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        T activity = AppHost.launch(intent);
        AppHost.idle(300);
        return activity;
    }

    /** The first fragment of class cls under the activity. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            // Searches depth first: a fragment of the class is returned as is, and otherwise an
            // added fragment's children are searched. Fragments that are not added are skipped,
            // and null is returned when nothing matches.
            T inner = cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), cls) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static void tapRow(RecyclerView recyclerView, int pos) {
        // Scrolling and idling first lays the row out. Otherwise findViewHolderForAdapterPosition
        // returns null and the click throws.
        recyclerView.scrollToPosition(pos);
        AppHost.idle(200);
        recyclerView.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppHost.idle(200);
    }

    /** Class names of the activities started by the activity since the last call. */
    public static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent without a component is recorded as a null name.
            names.add(i.getComponent() == null ? null : i.getComponent().getClassName());
        }
        return names;
    }

    /** Pulls to refresh, as a swipe down does. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the listener from the private mListener field by reflection and calls onRefresh on
        // it, so only the listener runs and no swipe gesture is involved. If no listener is set,
        // this throws NullPointerException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The last request of c/a, or null. */
    protected StubServer.Request last(String c, String a) {
        StubServer.Request found = null;
        for (StubServer.Request r : server.requests()) {
            // Each match overwrites the previous one, so the newest match in log order is
            // returned.
            found = c.equals(r.c) && a.equals(r.a) ? r : found;
        }
        return found;
    }

    protected int count(String c, String a) {
        // Counts the logged requests whose c and a both match.
        return (int) server.requests().stream().filter(r -> c.equals(r.c) && a.equals(r.a)).count();
    }
}
