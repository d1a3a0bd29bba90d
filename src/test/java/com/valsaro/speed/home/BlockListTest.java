/*
 * Covers the block and platform list screens and two web pages opened from home links, with user
 * 1001 logged in before each test. Lists are opened through openInner and held until their first
 * goods arrive. Requests are then read from the server log, where lastList() picks the newest
 * request that carries a pagesize parameter. The tests check category tiles, the price sort,
 * per-link filtering by user_type and coupon amount, paging of the platform list, an error toast
 * and placeholder filling on the czb page.
 */
package com.valsaro.speed.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

/** Job 10: block and platform lists (BlockListActivity, PlatformActivity, block / jd / pdd / categroy actions), and the czb / ddh pages. */
public class BlockListTest extends HomeTestBase {

    @Before
    public void logIn() {
        // JUnit runs superclass @Before methods first, so the server from HomeTestBase already
        // exists when this login runs.
        AppHost.login(server, 1001);
    }

    /** The last goods-list request. */
    private StubServer.Request lastList() {
        // Keeps only list requests, recognised by their pagesize parameter, and takes the last
        // one. If there is none, get(-1) throws IndexOutOfBoundsException, so call this only once
        // a list has loaded.
        List<StubServer.Request> all = server.requests();
        all.removeIf(r -> !r.params.containsKey("pagesize"));
        return all.get(all.size() - 1);
    }

    private static BlockListActivity list(String link) throws Exception {
        BlockListActivity activity = openInner(LINK + link, BlockListActivity.class);
        // The result of waitFor is ignored here, so a list that never fills is caught only by
        // later asserts.
        AppHost.waitFor(() -> !activity.lists.isEmpty());
        return activity;
    }

    @Test
    public void free99ShowsItsCategoriesSortsAndOpensGoods() throws Exception {
        BlockListActivity activity = list("block&page=free99");
        assertEquals("9.9包邮", activity.getIntent().getStringExtra("extraTitle"));
        // The free99 list has four goods. Their prices are compared as BigDecimal against 9.9, so
        // string prices such as 6.90 compare by value.
        assertEquals(4, activity.lists.size());
        for (GoodsInfo g : activity.lists) {
            assertTrue(new BigDecimal(g.getZk_final_price()).compareTo(new BigDecimal("9.9")) <= 0);
        }
        assertEquals(View.VISIBLE, activity.cateRecyclerView.getVisibility());
        assertEquals(3, activity.cates.size());

        // dsLayout sends sort=price_asc, after which the first row has the lowest price, 6.90.
        activity.findViewById(R.id.dsLayout).performClick();
        assertTrue(AppHost.waitFor(() -> "price_asc".equals(lastList().params.get("sort"))));
        AppHost.idle(300);
        assertEquals("6.90", activity.lists.get(0).getZk_final_price());

        // Category tile 1 sends cat=5 and narrows the list to a single item.
        tapRow(activity.cateRecyclerView, 1);
        assertTrue(AppHost.waitFor(() -> "5".equals(lastList().params.get("cat")) && activity.lists.size() == 1));
        assertEquals("手机数据线 包邮", activity.lists.get(0).getTitle());
        tapRow(activity.recyclerView, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());

        // a category without goods shows the empty view
        tapRow(activity.cateRecyclerView, 2);
        assertTrue(AppHost.waitFor(() -> activity.lists.isEmpty()));
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void eachLinkListsTheGoodsOfItsType() throws Exception {
        // Each case holds the link suffix, the expected action a, the expected title and the
        // user_type digits allowed. The four-digit set marks the coupon list, where every item
        // must also have a coupon_amount of at least 20; for example, pdd_index allows only 3, so
        // a type-2 item would fail.
        String[][] cases = {{"block&page=douyin_similar", "getDouyinList", "抖音同款", "01"},
                {"block&page=big_amount_coupon", "getBigCouponList", "大额券", "0123"},
                {"home&page=jd_index", "categoryList", "京东", "2"},
                {"home&page=pdd_index", "categoryList", "拼多多", "3"},
                {"home&page=tb_index", "list15", "淘宝天猫", "01"}};
        BlockListActivity activity = null;
        for (String[] c : cases) {
            activity = list(c[0]);
            assertEquals(c[1], lastList().a);
            assertEquals(c[2], activity.getIntent().getStringExtra("extraTitle"));
            assertTrue(c[0], !activity.lists.isEmpty());
            for (GoodsInfo g : activity.lists) {
                // contains() checks the item's user_type digit against the allowed set. The length
                // test applies the coupon rule only to the four-digit case.
                assertTrue(c[3].contains("" + g.getUser_type()) && (c[3].length() < 4 || g.getCoupon_amount() >= 20));
            }
        }
        // The loop ends on tb_index, so activity now holds that last list, which is a
        // PlatformActivity.
        BlockListActivity taobao = activity;
        assertTrue(taobao instanceof PlatformActivity);
        assertEquals(20, taobao.lists.size());
        // Scrolling to the last adapter item loads the next page: 20 rows become 40, and the
        // request carries page=2.
        taobao.recyclerView.scrollToPosition(taobao.homeAdapter.getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> taobao.lists.size() == 40));
        assertEquals("2", lastList().params.get("page"));
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        // failAction makes block/getBigCouponList fail with this message. The message must reach a
        // toast while the list stays empty.
        server.failAction("block", "getBigCouponList", 0, "活动未开始");
        BlockListActivity activity = openInner(LINK + "block&page=big_amount_coupon", BlockListActivity.class);
        assertTrue(AppHost.waitFor(() -> "活动未开始".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, activity.lists.size());

    }

    @Test
    public void czbAndDdhPagesLoadTheirUrls() throws Exception {
        // The url parameter is percent-encoded. After decoding, the {phone} placeholder is
        // replaced with the logged-in user's phone before the page loads.
        CzbActivity page = openInner(LINK + "czb_webview&url=" + server.baseUrl() + "h5/czb.html%3Fphone%3D%7Bphone%7D",
                CzbActivity.class);
        WebView web = page.appWebView.getWebView();
        assertEquals(server.baseUrl() + "h5/czb.html?phone=13800001001", shadowOf(web).getLastLoadedUrl());

        // The ddh link carries no url, so the page loads bot_tab_ddh_link_v2 from the dynamic
        // config.
        DdhActivity ddhPage = openInner(LINK + "ddh", DdhActivity.class);
        assertEquals(AppConfig.getDynamicConfig().getBot_tab_ddh_link_v2(),
                shadowOf(ddhPage.appWebView.getWebView()).getLastLoadedUrl());
    }
}
