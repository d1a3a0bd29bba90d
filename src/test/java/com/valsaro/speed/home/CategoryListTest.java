/*
 * Exercises one category page of the store tab in MainActivity. page() opens the home link once,
 * selects a pager index and returns the CategoryListFragment whose cat equals entry index-1 of the
 * dynamic config's cat list. param() reads request values back from the newest categroy/list15
 * call in the server log. The tests cover sub-category tiles, the three sorts, paging and its end,
 * refresh after the server's goods shrink, the more tile when there are more than ten subs, and an
 * error toast.
 */
package com.valsaro.speed.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.cate.CateListActivity;
import com.valsaro.speed.cate.ChildCateListActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.core.StoreFragment;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.GoodsInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Job 3: a category page of the store tab (CategoryListFragment, categroy&a=list15). */
public class CategoryListTest extends HomeTestBase {

    /**
     * Opened lazily by the first page() call and reused by later calls in the same test, so all of
     * a test's pages live under one MainActivity.
     */
    private MainActivity main;

    /** The store tab's page index, selected. */
    private CategoryListFragment page(int index) throws Exception {
        main = main == null ? open(HOME) : main;
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(index);
        AppHost.idle(300);
        // Pager index i maps to config cat i-1. Matching by the cat value, not by position in the
        // child fragment list, finds the right page whatever order the manager holds them in.
        for (Fragment f : fragment(main, StoreFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof CategoryListFragment
                    && ((CategoryListFragment) f).category.cat == AppConfig.getDynamicConfig().getCat().get(index - 1).cat) {
                return (CategoryListFragment) f;
            }
        }
        throw new AssertionError("no page " + index);
    }

    private String param(String name) {
        // Reads the newest list15 request. last() returns null before any such request, so calling
        // this too early throws NullPointerException.
        return last("categroy", "list15").params.get(name);
    }

    private static BigDecimal price(GoodsInfo g) {
        // Prices are strings, so they are compared as BigDecimal, by numeric value and not as
        // text.
        return new BigDecimal(g.getZk_final_price());
    }

    private static void toEnd(CategoryListFragment f) {
        // Scrolling to the last item is what asks the fragment for its next page.
        f.recyclerView.scrollToPosition(f.homeAdapter.getItemCount() - 1);
    }

    @Test
    public void categoryPageSortsPagesAndOpensTilesAndGoods() throws Exception {
        CategoryListFragment f = page(1);
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 20));
        assertEquals("1", param("cat"));
        // The first load sends sort as an empty string.
        assertEquals("", param("sort"));

        // Category 1 shows two sub tiles. Tapping tile 1 opens ChildCateListActivity with that sub
        // as extraChildCate.
        assertEquals(2, f.cateRecyclerView.getAdapter().getItemCount());
        tapRow(f.cateRecyclerView, 1);
        Intent child = shadowOf(main).getNextStartedActivity();
        assertEquals(ChildCateListActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("裤子", ((Category) child.getSerializableExtra("extraChildCate")).name);

        // totalSalesText sends total_sales_desc, after which volumes never increase from one row
        // to the next.
        f.totalSalesText.performClick();
        assertTrue(AppHost.waitFor(() -> "total_sales_desc".equals(param("sort"))));
        AppHost.idle(300);
        for (int i = 1; i < f.lists.size(); i++) {
            assertTrue(f.lists.get(i - 1).getVolume() >= f.lists.get(i).getVolume());
        }
        // dsLayout toggles between sorts: the first click sends price_asc and the second sends
        // price_desc. Each is checked by comparing rows 0 and 19.
        f.dsLayout.performClick();
        assertTrue(AppHost.waitFor(() -> "price_asc".equals(param("sort"))));
        AppHost.idle(300);
        assertTrue(price(f.lists.get(0)).compareTo(price(f.lists.get(19))) < 0);
        f.dsLayout.performClick();
        assertTrue(AppHost.waitFor(() -> "price_desc".equals(param("sort"))));
        AppHost.idle(300);
        assertTrue(price(f.lists.get(0)).compareTo(price(f.lists.get(19))) > 0);

        // Page 2 adds four rows, taking the list from 20 to 24, and keeps the current sort.
        toEnd(f);
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 24));
        assertEquals("2", param("page"));
        assertEquals("price_desc", param("sort"));
        // Drains earlier started intents, so getNextStartedActivity below returns the detail
        // screen opened by the row tap.
        started(main);
        tapRow(f.recyclerView, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(f.lists.get(0).getItem_id(), ((GoodsInfo) detail.getSerializableExtra("extraGoodsInfo")).getItem_id());

        // A refresh goes back to page 1 and replaces the list with 20 rows.
        pull(f.referLayout);
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 20));
        assertEquals("1", param("page"));
    }

    @Test
    public void emptyPagesEndPagingUntilTheNextSortAndClearOnRefresh() throws Exception {
        CategoryListFragment f = page(1);
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 20));
        // Page 2 adds four rows. Once page 3 has been requested the count stays at 24, because the
        // empty page adds nothing.
        toEnd(f);
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 24));
        toEnd(f);
        assertTrue(AppHost.waitFor(() -> "3".equals(param("page"))));
        AppHost.idle(500);
        assertEquals(24, f.homeAdapter.getItemCount());

        // after the end of one sort, a new sort pages again
        f.totalSalesText.performClick();
        // A new sort reloads page 1, and paging then works again, so the end-of-list state does
        // not carry over between sorts.
        assertTrue(AppHost.waitFor(() -> "total_sales_desc".equals(param("sort")) && f.lists.size() == 20));
        AppHost.idle(300);
        toEnd(f);
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 24));

        // the category empties on the server: a refresh leaves no rows to tap
        CategoryListFragment home = page(2);
        // Category 2 starts with two goods. The removals from server.goods make the refresh return
        // none.
        assertTrue(AppHost.waitFor(() -> home.lists.size() == 2));
        server.goods.remove(3);
        server.goods.remove(2);
        pull(home.referLayout);
        assertTrue(AppHost.waitFor(() -> home.lists.isEmpty()));
        AppHost.idle(300);
        // Both the adapter count and the attached child views are zero, so no stale row is left to
        // tap.
        assertEquals(0, home.homeAdapter.getItemCount());
        assertEquals(0, home.recyclerView.getChildCount());
    }

    @Test
    public void moreThanTenSubsShowNineAndMore() throws Exception {
        // Adds nine copies of the first sub, giving eleven in all. The config is then written back
        // under its key so that page() builds from it.
        JsonObject config = server.seed().getAsJsonObject("config");
        JsonArray subs = config.getAsJsonArray("cat").get(0).getAsJsonObject().getAsJsonArray("subs");
        for (int i = 0; i < 9; i++) {
            subs.add(subs.get(0));
        }
        AppConfig.setStringByKey(AppConfig.getConfigKey(), config.toString());
        CategoryListFragment f = page(1);
        // With eleven subs the grid shows ten tiles: nine subs plus a more tile at index 9, which
        // opens CateListActivity with the whole category.
        assertEquals(10, f.cateRecyclerView.getAdapter().getItemCount());
        tapRow(f.cateRecyclerView, 9);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(CateListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(11, ((Category) more.getSerializableExtra("extraCate")).subs.size());
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        // list15 fails with a message that must appear as a toast while the list stays empty.
        server.failAction("categroy", "list15", 0, "分类暂不可用");
        CategoryListFragment f = page(2);
        assertTrue(AppHost.waitFor(() -> "分类暂不可用".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, f.lists.size());
    }
}
