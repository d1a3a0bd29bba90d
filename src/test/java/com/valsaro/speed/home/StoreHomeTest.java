/*
 * Exercises the store tab of MainActivity opened from the HOME link: the category tab strip and
 * header buttons, then HomeFragment's feed built from home&a=indexCombine plus pages of
 * bestChosenGoodsList. Each check waits on the fragment's lists or widgets until the stub server's
 * reply is bound, then clicks and reads which screen was launched. The banner test drives the
 * activity lifecycle by hand to show the banner stops turning after destroy, and the grid test
 * enlarges the seeded goods so a second page exists.
 */
package com.valsaro.speed.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.cate.CateListActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.search.SearchTggActivity;
import com.valsaro.speed.time_tick.TimeTickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Jobs 1 and 2: the store tab and its home feed (HomeFragment, home&a=indexCombine / bestChosenGoodsList). */
public class StoreHomeTest extends HomeTestBase {

    @Test
    public void storeTabShowsCategoriesAndOpensItsScreens() throws Exception {
        MainActivity main = open(HOME);
        SlidingTabLayout tabs = main.findViewById(R.id.tab_category);
        // One pager page per configured category plus the fixed first tab, so with N categories
        // the adapter holds N + 1 pages.
        assertEquals(1 + com.valsaro.speed.app.AppConfig.getDynamicConfig().getCat().size(), ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("精选", tabs.getTitleView(0).getText().toString());
        assertEquals("女装", tabs.getTitleView(1).getText().toString());
        // Clears earlier launches so each get(0) below sees only the screen opened by that click.
        started(main);
        int[] buttons = {R.id.btn_search, R.id.btn_category, R.id.loginLayout, R.id.msgBtn};
        String[] screens = {SearchTggActivity.class.getName(), CateListActivity.class.getName(),
                LoginActivity.class.getName(), LoginActivity.class.getName()};
        // Logged out, the login layout shows, and both it and the message button lead to
        // LoginActivity.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginLayout).getVisibility());
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started(main).get(0));
        }
        // After logging in, the same message button opens MessageActivity instead of the login
        // screen.
        AppHost.login(server, 1001);
        main.findViewById(R.id.msgBtn).performClick();
        assertEquals(MessageActivity.class.getName(), started(main).get(0));
    }

    @Test
    public void homeFeedShowsIndexAndOpensGoodsBannersNavAndSeckill() throws Exception {
        MainActivity main = open(HOME);
        HomeFragment home = fragment(main, HomeFragment.class);
        // Waits for the twelve goods of the first feed reply before reading the header and tapping
        // rows.
        assertTrue(AppHost.waitFor(() -> home.lists.size() == 12));
        assertEquals("冬季保暖专场", ((TextView) home.headView.findViewById(R.id.topTitleName)).getText().toString());
        started(main);
        // The detail intent carries the tapped goods as a serializable GoodsInfo extra, checked by
        // its item id.
        tapRow(home.recyclerView, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(600100000001L, ((GoodsInfo) detail.getSerializableExtra("extraGoodsInfo")).getItem_id());

        // nav icons
        assertEquals(1, home.homeMenuUtil.menuPager.getAdapter().getCount());
        // The single menu page is itself a RecyclerView holding the ten nav icons.
        RecyclerView icons = (RecyclerView) home.homeMenuUtil.menuPager.getChildAt(0);
        assertEquals(10, icons.getAdapter().getItemCount());
        // Logged in before the tap, so the first icon leads to BlockListActivity rather than a
        // login prompt.
        AppHost.login(server, 1001);
        tapRow(icons, 0);
        assertTrue(started(main).contains(BlockListActivity.class.getName()));

        // the banner turns every 4 s
        assertEquals(3, home.bannerPager.getAdapter().getCount());
        // With three banners the pager must move from item 0 to 1 by itself; waitFor polls until
        // it does.
        assertTrue(AppHost.waitFor(() -> home.bannerPager.getCurrentItem() == 1));
        home.bannerPager.getChildAt(0).performClick();
        assertTrue(started(main).contains(HtmlWebActivity.class.getName()));

        // the seckill strip
        assertEquals("10:00", ((TextView) home.headView.findViewById(R.id.tickTimeTitle)).getText().toString());
        // The seckill strip's root view opens TimeTickActivity.
        home.tickBuyUtils.rootView.performClick();
        assertEquals(TimeTickActivity.class.getName(), started(main).get(0));
    }

    @Test
    public void bannerStopsTurningOnceTheScreenIsGone() throws Exception {
        // The controller is kept so the test can pause, stop and destroy the activity itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppHost.openLink(HOME)).setup();
        // Lets the feed load before the fragment is looked up.
        AppHost.idle(1200);
        HomeFragment home = fragment(main.get(), HomeFragment.class);
        assertTrue(AppHost.waitFor(() -> home.bannerPager.getCurrentItem() == 1));
        main.pause().stop().destroy();
        Thread.sleep(4500); // the banner timer ticks in real seconds
        AppHost.idle(300);
        // Well over one turning period passed after destroy, yet the pager is still on item 1, so
        // the timer no longer moves it.
        assertEquals(1, home.bannerPager.getCurrentItem());
    }

    @Test
    public void goodsGridLoadsMoreRefreshesAndGoesTop() throws Exception {
        // Thirteen copies with fresh item ids take the seeded goods from 12 to 25, so page 1 holds
        // 20 and page 2 the last 5, ending with item id 600900000000 + 12 at index 24.
        JsonArray goods = server.seed().getAsJsonArray("goods");
        for (int i = 0; i < 13; i++) {
            JsonObject g = goods.get(i % 12).getAsJsonObject().deepCopy();
            g.addProperty("item_id", 600900000000L + i);
            goods.add(g);
        }
        MainActivity main = open(HOME);
        HomeFragment home = fragment(main, HomeFragment.class);
        assertTrue(AppHost.waitFor(() -> home.lists.size() == 20));
        // Scrolling to the last adapter item triggers the next page request.
        home.recyclerView.scrollToPosition(home.homeAdapter.getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> home.lists.size() == 25));
        assertEquals("2", last("home", "bestChosenGoodsList").params.get("page"));
        assertEquals("20", last("home", "bestChosenGoodsList").params.get("pagesize"));
        assertEquals(600900000012L, home.lists.get(24).getItem_id());

        // Scrolling far down shows the go-top button; tapping it returns to the top and hides it
        // again.
        home.recyclerView.scrollBy(0, 5000);
        AppHost.idle(300);
        assertEquals(View.VISIBLE, home.goTopBtn.getVisibility());
        home.goTopBtn.performClick();
        AppHost.idle(300);
        assertEquals(View.GONE, home.goTopBtn.getVisibility());

        // Counts indexCombine requests before the pull so the wait can tell a fresh request from
        // the first load; the list resets to the 20 goods of page 1.
        int combines = count("home", "indexCombine");
        pull(home.referLayout);
        assertTrue(AppHost.waitFor(() -> home.lists.size() == 20 && count("home", "indexCombine") > combines));
    }
}
