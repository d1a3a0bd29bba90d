/*
 * Exercises the search screen against the stub server's search&a=suggest and search&a=index13
 * actions, opening it through Goods.LINK deep links. Results live in the activity's
 * SearchInfoFragment, and the helpers read its lists and recyclerView directly. lastSearch reports
 * the newest index13 request, whichever screen sent it. The search history is kept in AppConfig,
 * which is why tests check it alongside what is shown.
 */
package com.valsaro.speed.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.detail.Goods;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.SearchEditText;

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

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 6: search (SearchTggActivity, SearchInfoFragment, search&a=suggest, search&a=index13). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * In the stub this term yields 20 rows on page 1 and one on page 2, which the paging checks
     * rely on.
     */
    private static final String CUP = "保温杯";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Null until the first results are shown, which is why the waits check for null before reading
     * rows.
     */
    private static SearchInfoFragment results(SearchTggActivity a) {
        return a.mSearchResultFragment;
    }

    private static List<GoodsInfo> rows(SearchTggActivity a) {
        return results(a).lists;
    }

    /**
     * Picks the newest index13 request from every request the stub recorded, across all open
     * screens.
     */
    private StubServer.Request lastSearch() {
        return Goods.last(server, "search", "index13");
    }

    /**
     * Brings the last adapter item into view so the next page is asked for. The short idle lets
     * the scroll settle before the waits begin.
     */
    private static void scrollToEnd(SearchTggActivity a) {
        RecyclerView list = results(a).recyclerView;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle(300);
    }

    @Test
    public void searchLinkShowsResultsPerPlatformAndSortWithPaging() throws Exception {
        // The link's q both starts the search and becomes the only history entry, and the request
        // carries pt=1.
        SearchTggActivity a = Goods.open(Goods.LINK + "search&q=" + CUP);
        assertTrue(AppHost.waitFor(() -> results(a) != null && rows(a).size() == 20));
        assertEquals(CUP, lastSearch().params.get("q"));
        assertEquals("1", lastSearch().params.get("pt"));
        assertEquals(Arrays.asList(CUP), AppConfig.getSearchRecord());

        // Page 2 adds one row, giving 21 in all, and its request carries page=2.
        scrollToEnd(a);
        assertTrue(AppHost.waitFor(() -> rows(a).size() == 21));
        assertEquals("2", lastSearch().params.get("page"));

        // This control re-sorts by price ascending and restarts from page 1. A second page may
        // follow at once, so only the first 20 rows are checked for order.
        results(a).findViewById(R.id.dsLayout).performClick();
        // the new order's page 1 (its page 2 may follow at once: the list's end is in view)
        assertTrue(AppHost.waitFor(() -> "price_asc".equals(lastSearch().params.get("sort")) && rows(a).size() >= 20
                && priceUp(rows(a).subList(0, 20))));
        // after a short last page, a new sort pages again
        scrollToEnd(a);
        assertTrue(AppHost.waitFor(() -> rows(a).size() == 21));

        results(a).findViewById(R.id.totalSalesText).performClick();
        // Only the first two volumes are compared, which is enough to show the descending sales
        // order took effect.
        assertTrue(AppHost.waitFor(() -> "total_sales_desc".equals(lastSearch().params.get("sort")) && rows(a).size() >= 20
                && rows(a).get(0).getVolume() >= rows(a).get(1).getVolume()));

        // This tab resends the query with pt=3. The stub returns one row with user_type 2, and
        // tapping it opens the detail screen with that item id.
        a.findViewById(R.id.jdLayout).performClick();
        AppHost.waitFor(() -> "3".equals(lastSearch().params.get("pt")) && rows(a).size() == 1);
        assertEquals(600900000001L, rows(a).get(0).getItem_id());
        assertEquals(2, rows(a).get(0).getUser_type());

        Goods.tapRow(results(a).recyclerView, 0);
        android.content.Intent detail = Goods.started(a);
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(600900000001L, ((GoodsInfo) detail.getSerializableExtra(GoodsInfoActivity.EXTRA_GOODS_INFO)).getItem_id());
    }

    @Test
    public void suggestionsHotKeywordsAndHistory() throws Exception {
        AppConfig.saveSearchRecord(Arrays.asList("毛毯"));
        SearchTggActivity a = Goods.open(Goods.LINK + "search");
        ViewGroup history = a.findViewById(R.id.searchHisLayout);
        ViewGroup hot = a.findViewById(R.id.searchHotLayout);
        assertEquals(1, history.getChildCount());
        assertEquals(6, hot.getChildCount());

        ((SearchEditText) a.findViewById(R.id.et_search)).getInputView().setText("保温");
        RecyclerView suggestions = a.findViewById(R.id.recyclerView);
        // Typing a prefix fetches suggestions: the stub returns 10, the request carries the typed
        // prefix, and the suggestion list becomes visible.
        assertTrue(AppHost.waitFor(() -> a.searchList.size() == 10));
        assertEquals("保温", Goods.last(server, "search", "suggest").params.get("q"));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // Tapping a suggestion searches for exactly its text.
        Goods.tapRow(suggestions, 0);
        AppHost.waitFor(() -> lastSearch() != null);
        assertEquals(a.searchList.get(0), lastSearch().params.get("q"));

        hot.getChildAt(1).performClick();
        AppHost.waitFor(() -> "坚果".equals(lastSearch().params.get("q")));
        assertEquals("坚果", lastSearch().params.get("q"));
        // History is newest first: the hot keyword, then the suggestion, then the seeded entry.
        // The history layout shows one view per entry.
        assertEquals(Arrays.asList("坚果", a.searchList.get(0), "毛毯"), AppConfig.getSearchRecord());
        assertEquals(3, history.getChildCount());

        // Clearing asks for confirmation. After the positive button the record is empty and the
        // whole history block is hidden.
        a.findViewById(R.id.clearHisBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive).performClick();
        assertTrue(AppConfig.getSearchRecord().isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.hisParentLayout).getVisibility());
    }

    @Test
    public void emptyKeywordIsRefusedAndNoMatchShowsRecommendations() throws Exception {
        // Sending with an empty field is refused with a toast and nothing is saved. The record may
        // be null or empty when nothing was ever stored.
        SearchTggActivity a = Goods.open(Goods.LINK + "search");
        ((SearchEditText) a.findViewById(R.id.et_search)).getInputView().onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.waitFor(() -> "请输入搜索关键词".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.getSearchRecord() == null || AppConfig.getSearchRecord().isEmpty());

        // For a term with no match, the empty view shows, and six recommended goods fill the list
        // under it.
        SearchTggActivity none = Goods.open(Goods.LINK + "search&q=潜水艇");
        AppHost.waitFor(() -> results(none) != null && rows(none).size() > 0);
        assertEquals(View.VISIBLE, results(none).findViewById(R.id.emptyView).getVisibility());
        assertEquals(6, rows(none).size());
        assertEquals(600300000004L, rows(none).get(0).getItem_id());
    }

    @Test
    public void eachReplyReplacesWhatTheResultsShow() throws Exception {
        // This first screen is kept open with its 20 results. Its later paging shows that another
        // screen's empty reply leaves it untouched.
        SearchTggActivity cups = Goods.open(Goods.LINK + "search&q=" + CUP);
        assertTrue(AppHost.waitFor(() -> results(cups) != null && rows(cups).size() == 20));
        SearchTggActivity a = Goods.open(Goods.LINK + "search&q=14号款");
        assertTrue(AppHost.waitFor(() -> results(a) != null && rows(a).size() == 1));
        View coupon = results(a).hasCouponImage;
        View empty = results(a).emptyView;
        // its one match has no coupon: best sellers under the no-match line; without the filter the match again
        coupon.performClick();
        assertTrue(AppHost.waitFor(() -> rows(a).size() == 6));
        assertEquals(View.VISIBLE, empty.getVisibility());
        coupon.performClick();
        assertTrue(AppHost.waitFor(() -> rows(a).size() == 1));
        assertEquals(View.GONE, empty.getVisibility());

        // from now on the server finds nothing and has nothing to recommend
        server.on("search", "index13", r -> new JsonParser().parse("{\"search_result\":[],\"recommend_list\":[]}"));
        // A pull-to-refresh now gets the empty reply: the no-result view shows and no row remains
        // drawn.
        Goods.pull(results(a).referLayout);
        assertTrue(AppHost.waitFor(() -> results(a).searchEmptyView.getVisibility() == View.VISIBLE));
        AppHost.idle(300);
        assertEquals(0, results(a).recyclerView.getChildCount());
        // an empty next page ends the paging, under the results found
        scrollToEnd(cups);
        // Once the page-2 request is seen, the first screen keeps its 20 rows and shows no
        // no-result view.
        assertTrue(AppHost.waitFor(() -> "2".equals(lastSearch().params.get("page"))));
        AppHost.idle(300);
        assertEquals(View.GONE, results(cups).searchEmptyView.getVisibility());
        assertEquals(20, rows(cups).size());
    }

    @Test
    public void recreatedResultsSearchTheSameAgain() throws Exception {
        Goods.open(Goods.LINK + "search");
        // Built through a controller rather than Goods.open so it can be recreated below.
        ActivityController<SearchTggActivity> c = Robolectric.buildActivity(SearchTggActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchTggActivity.class)).setup().visible();
        SearchEditText input = c.get().findViewById(R.id.et_search);
        input.getInputView().setText(CUP);
        input.getInputView().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(() -> results(c.get()) != null && rows(c.get()).size() == 20));
        // e.g. a rotation: the system builds the screen and its results fragment again
        c.recreate();
        // The fragment is looked up again by its container id, because the old reference belongs
        // to the destroyed screen. The restored fragment must show the 20 rows for the same term.
        SearchInfoFragment restored = (SearchInfoFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.content_containter);
        assertTrue(AppHost.waitFor(() -> restored.lists.size() == 20));
        assertEquals(CUP, lastSearch().params.get("q"));
    }

    @Test
    public void bannerAutoScrollReachesTheFourthBanner() throws Exception {
        // The seed has one search banner, and three deep copies of it make four, so the pager has
        // a fourth page to reach.
        JsonArray banners = server.seed().getAsJsonObject("config").getAsJsonArray("search_banner");
        for (int i = 0; i < 3; i++) {
            banners.add(banners.get(0).deepCopy());
        }
        SearchTggActivity a = Goods.open(Goods.LINK + "search");
        assertEquals(4, a.bannerPager.getAdapter().getCount());
        Set<Integer> shown = new HashSet<>();
        // Three ticks starting from page 0 should reach index 3. Every index seen is collected so
        // that a failure message lists them.
        for (int i = 0; i < 3; i++) {
            // the auto-scroll timer's tick
            a.handler.sendEmptyMessage(1);
            AppHost.idle(100);
            shown.add(a.bannerPager.getCurrentItem());
        }
        assertTrue(shown.toString(), shown.contains(3));
    }

    /**
     * Prices are compared as BigDecimal rather than as strings. As text "9.90" sorts after
     * "10.50", but by value it comes first, so a text check would reject a correct ascending list.
     * Lists of zero or one item pass.
     */
    private static boolean priceUp(List<GoodsInfo> goods) {
        for (int i = 1; i < goods.size(); i++) {
            if (new BigDecimal(goods.get(i - 1).getZk_final_price()).compareTo(new BigDecimal(goods.get(i).getZk_final_price())) > 0) {
                return false;
            }
        }
        return true;
    }
}
