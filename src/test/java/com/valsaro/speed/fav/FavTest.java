/*
 * Drives the favourites screen end to end under Robolectric, with a fresh StubServer started
 * before each test and stopped after it. The fav() helper posts a favourite through
 * UserHttpManager and waits until the server has logged the call, so the list the screen fetches
 * later already holds it. The main test opens the favourites link and checks that each pager page
 * holds only its own user_type group. It then switches tabs by their layouts and uses edit mode to
 * delete the chosen rows, then all remaining rows. The second test covers the logged-out redirect
 * and pressing delete with nothing selected.
 */
package com.valsaro.speed.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.detail.Goods;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the favourites list (FavActivity, FavListFragment, user&a=favoriteList / favoriteDelete). */
@RunWith(RobolectricTestRunner.class)
public class FavTest {

    /**
     * Deep link that routes to FavActivity. Goods.open uses it once a user is logged in, and
     * AppHost.openLink uses it to show the login redirect when no one is.
     */
    private static final String FAVS = "taogglite://taogglite.com?res=user&page=favorite";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so requests logged in one test never count in another.
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Favourites the item as the detail's heart does. */
    private void fav(long id, int userType, String title) {
        // Only these fields are filled. The picture URL is built from the server's own base URL;
        // for example, id 999 gives baseUrl + "img/fav_999.png".
        GoodsInfo g = new GoodsInfo();
        g.setItem_id(id);
        g.setUser_type(userType);
        g.setTitle(title);
        g.setPict_url(server.baseUrl() + "img/fav_" + id + ".png");
        // Counts the favorite calls already logged, so the wait below ends when this call arrives
        // and not on one from an earlier fav(). The call is asynchronous and the empty callback
        // ignores the reply.
        int before = Goods.calls(server, "user", "favorite").size();
        UserHttpManager.getInstance().favorite(g, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
            }
        });
        AppHost.waitFor(() -> Goods.calls(server, "user", "favorite").size() > before);
        // Gives the reply time to be handled before the next favourite is posted or the screen
        // opens.
        AppHost.idle(200);
    }

    /**
     * Pages are indexed as the pager shows them: 0 is the tb tab, 1 is jd and 2 is pdd, as the
     * clicks and the user_type checks below show.
     */
    private static FavListFragment page(FavActivity a, int i) {
        return a.listFragments.get(i);
    }

    @Test
    public void tabsShowEachPlatformAndEditModeDeletesTheChosen() throws Exception {
        AppHost.login(server, 1001);
        // Six favourites spread over user_type 0 to 3. Types 0 and 1 share page 0 (three rows),
        // type 2 goes to page 1 (one row) and type 3 goes to page 2 (two rows).
        fav(999L, 0, "已下架的商品");
        fav(600100000001L, 1, "卫衣");
        fav(600100000002L, 0, "牛仔裤");
        fav(600900000001L, 2, "京东保温杯");
        fav(601000000001L, 3, "拼多多保温杯");
        fav(601000000002L, 3, "拼多多坚果");

        FavActivity a = Goods.open(FAVS);
        assertTrue(AppHost.waitFor(() -> page(a, 0).lists.size() == 3));
        // The list is newest first. Item 600100000002 was favourited last of page 0's three items,
        // so it leads, and item 999, favourited first, ends at index 2 with state 0.
        assertEquals(600100000002L, page(a, 0).lists.get(0).getItem_id());
        assertEquals(0, page(a, 0).lists.get(2).getState());

        ViewPager pager = a.findViewById(R.id.viewPager);
        // Tapping jdLayout moves the pager to index 1 and shows jdLine. The idle lets the page
        // change settle before the list is read.
        a.findViewById(R.id.jdLayout).performClick();
        AppHost.idle(300);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.jdLine).getVisibility());
        assertTrue(AppHost.waitFor(() -> page(a, 1).lists.size() == 1));
        assertEquals(2, page(a, 1).lists.get(0).getUser_type());
        a.findViewById(R.id.pddLayout).performClick();
        AppHost.idle(300);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppHost.waitFor(() -> page(a, 2).lists.size() == 2));
        // Only the selected tab's underline is visible, so tbLine is hidden while page 2 is shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tbLine).getVisibility());

        a.findViewById(R.id.tbLayout).performClick();
        AppHost.idle(300);
        assertEquals(0, pager.getCurrentItem());
        FavListFragment tb = page(a, 0);
        // Outside edit mode, tapping a row opens GoodsInfoActivity for that item.
        Goods.tapRow(tb.recyclerView, 1);
        assertEquals(GoodsInfoActivity.class.getName(), Goods.started(a).getComponent().getClassName());

        TextView edit = a.findViewById(R.id.editText);
        // The edit button switches its own label to a cancel text and reveals deleteLayout on the
        // current page.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, tb.deleteLayout.getVisibility());
        // In edit mode a tap selects a row instead of opening it. Rows 0 and 2 (items ...002 and
        // 999) are chosen, which leaves ...001.
        Goods.tapRow(tb.recyclerView, 0);
        Goods.tapRow(tb.recyclerView, 2);
        tb.deleteText.performClick();
        AppHost.waitFor(() -> tb.lists.size() == 1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(600100000001L, tb.lists.get(0).getItem_id());
        // Both chosen ids go in one favoriteDelete call as a comma-separated ids parameter, so two
        // ids split into two parts.
        assertEquals(2, Goods.last(server, "user", "favoriteDelete").params.get("ids").split(",").length);

        // selectAll marks the one remaining row, so this second delete empties the page and shows
        // emptyView.
        tb.selectAll.performClick();
        tb.deleteText.performClick();
        AppHost.waitFor(() -> tb.lists.isEmpty());
        assertEquals(View.VISIBLE, tb.emptyView.getVisibility());
        // the server kept the other platforms' favourites only
        Goods.pull(tb.referLayout);
        // The pull fetches favoriteList again, so this empty list comes from the server and not
        // from rows removed locally.
        assertTrue(tb.lists.isEmpty());
        assertEquals(1, page(a, 1).lists.size());
    }

    @Test
    public void deletingNothingShowsTheServersMessageAndLoggedOutAsksForLogin() throws Exception {
        // With no login, the link resolves to LoginActivity instead of the favourites screen.
        assertEquals(LoginActivity.class.getName(), AppHost.openLink(FAVS).getComponent().getClassName());

        AppHost.login(server, 1002);
        FavActivity a = Goods.open(FAVS);
        FavListFragment tb = page(a, 0);
        // User 1002 has no favourites. Waiting for the list request and then idling lets the empty
        // reply reach the fragment before emptyView is checked.
        AppHost.waitFor(() -> Goods.last(server, "user", "favoriteList") != null);
        AppHost.idle(300);
        assertEquals(View.VISIBLE, tb.emptyView.getVisibility());
        a.findViewById(R.id.editText).performClick();
        // Pressing delete with no row selected must end in the prompt toast. waitFor allows that
        // toast to arrive asynchronously.
        tb.deleteText.performClick();
        AppHost.waitFor(() -> "请选择要删除的商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
    }
}
