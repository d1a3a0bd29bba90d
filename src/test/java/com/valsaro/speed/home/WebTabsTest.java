/*
 * Checks the three web tabs of MainActivity: each tab click loads its page from the stub server
 * into the fragment's WebView, page callbacks make it call window.onShow(), pulling to refresh and
 * the reload button each reload it, and switching to the my tab calls window.onHide(). A material
 * link opens the clip tab with an extra query parameter on its page.
 */
package com.valsaro.speed.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.school.SchoolFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Job 5: the web tabs (ActivityFragment, ClipFragment, SchoolFragment) in AppWebView. */
public class WebTabsTest extends HomeTestBase {

    /**
     * Depth-first search returning the first WebView in the tree, or null when the subtree has
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void webTabsLoadTheirPagesReloadAndSayShowAndHide() throws Exception {
        MainActivity main = open(StoreHomeTest.HOME);
        int[] tabs = {R.id.hdLayout, R.id.tab_clip, R.id.tab_school};
        Class<?>[] screens = {ActivityFragment.class, ClipFragment.class, SchoolFragment.class};
        String[] urls = {"h5/active_center.html", "h5/fq.html", "h5/market_school.html"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHost.idle(300);
            Fragment f = fragment(main, screens[i].asSubclass(Fragment.class));
            WebView view = webView(f.getView());
            ShadowWebView shadow = shadowOf(view);
            assertEquals(server.baseUrl() + urls[i], shadow.getLastLoadedUrl());
            // The shadow does not load pages, so the client's start and finish callbacks are fired
            // by hand to reach the onShow call.
            shadow.getWebViewClient().onPageStarted(view, shadow.getLastLoadedUrl(), null);
            shadow.getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
            assertEquals("window.onShow()", shadow.getLastEvaluatedJavascript());

            pull(f.getView().findViewById(R.id.referLayout));
            // Reload counts add up on the same WebView: 1 after the pull, 2 after the button.
            assertEquals(1, shadow.getReloadInvocations());
            f.getView().findViewById(R.id.btnReload).performClick();
            assertEquals(2, shadow.getReloadInvocations());

            main.findViewById(R.id.tab_my).performClick();
            AppHost.idle(500);
            // The url is the failure message, naming the tab that did not call onHide.
            assertEquals(urls[i], "window.onHide()", shadow.getLastEvaluatedJavascript());
        }

        main = open("taogglite://taogglite.com?res=material&page=propagate");
        assertEquals(server.baseUrl() + "h5/fq.html?tab=1",
                shadowOf(webView(fragment(main, ClipFragment.class).getView())).getLastLoadedUrl());
    }
}
