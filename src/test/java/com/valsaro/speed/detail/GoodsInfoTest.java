/*
 * Tests GoodsInfoActivity for Taobao, JD and PDD items. Each screen is opened through its app link
 * with Goods.detail, against a StubServer started fresh for each test. Assertions read the shown
 * texts and the goods, user and integral requests the server logged. A Taobao item is loaded by
 * itemByKey and then given its details and recommendations; a JD item uses getJdItemByKey only.
 * login stores user 1001 in AppConfig, Taobao-authorised if asked, before the taps that need an
 * account. exchangeRules walks one screen through the logged-out, unauthorised, authorised and
 * refused cases in that order, so each step depends on the one before it.
 */
package com.valsaro.speed.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.dialog.SaleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the goods detail (GoodsInfoActivity), its favourite heart, and getting the coupon / buying. */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoTest {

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
     * Reads a TextView's current text as a String; the id must belong to a TextView.
     */
    private static String text(GoodsInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs user 1001 in, Taobao-authorised (tb_relation_id set) when tb. */
    private void login(boolean tb) {
        // AppHost.login returns the stored user; after tb_relation_id is set, it is saved again so
        // the app reads the authorised user.
        UserInfo user = AppHost.login(server, 1001);
        if (tb) {
            user.setTb_relation_id(3300001001L);
            AppConfig.setLoginAccount(user);
        }
    }

    @Test
    public void detailLinkShowsTheTaobaoItemWithSellerCommentsPicturesAndRecommendations() throws Exception {
        GoodsInfoActivity a = Goods.detail(600100000001L, 1);
        // The detail pictures arrive after the item does, so the test waits until all three are
        // added.
        assertTrue(AppHost.waitFor(() -> ((LinearLayout) a.findViewById(R.id.imageDetailLayout)).getChildCount() == 3));
        AppHost.waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);

        // The link's source id is sent as the key of itemByKey.
        assertEquals("600100000001", Goods.last(server, "goods", "itemByKey").params.get("key"));
        assertEquals("淘宝价 ", text(a, R.id.platformText));
        assertTrue(text(a, R.id.tv_goods_name).endsWith("秋冬新款加厚连帽卫衣女宽松百搭外套"));
        assertEquals("1/2", text(a, R.id.tv_image_indicator));
        assertTrue(text(a, R.id.tv_new_price).contains("79.00"));
        assertEquals("￥129.00", text(a, R.id.tv_old_price));
        assertEquals("20元优惠券", text(a, R.id.tv_coupon_value));
        assertEquals("可赚佣金￥3.95", text(a, R.id.backFeeText));
        // live sales from getTbItemDetail's override; the rest of the item stays as it was
        assertEquals("已售8702", text(a, R.id.tv_sale_count));
        assertEquals("暖阳服饰旗舰店", text(a, R.id.sellerNameText));
        assertEquals("(23)", text(a, R.id.commNumText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sellerLayout).getVisibility());
        // the other 女装 goods (ten at most), recommended by recommendListByKey
        assertEquals(10, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The comment preview opens CommentActivity with the item id under extraId.
        a.findViewById(R.id.commentLayout).performClick();
        Intent comments = Goods.started(a);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(600100000001L, comments.getLongExtra("extraId", 0));
    }

    @Test
    public void jdItemShowsItsOwnPriceAndNoTaobaoParts() throws Exception {
        GoodsInfoActivity a = Goods.detail(600900000001L, 2);
        // A JD item is loaded by getJdItemByKey and never triggers the Taobao detail or
        // recommendation requests.
        assertNotNull(Goods.last(server, "goods", "getJdItemByKey"));
        assertEquals("京东价 ", text(a, R.id.platformText));
        assertEquals("20元优惠券", text(a, R.id.tv_coupon_value));
        assertNull(Goods.last(server, "goods", "getTbItemDetail"));
        assertNull(Goods.last(server, "goods", "recommendListByKey"));
    }

    @Test
    public void missingItemClosesWithItsMessage() throws Exception {
        // With no item on the server for this id, the screen finishes and shows the server's
        // message.
        GoodsInfoActivity a = Goods.detail(123L, 1);
        assertTrue(a.isFinishing());
        assertEquals("该商品已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartShowsTheStateAndTogglesTheFavourite() throws Exception {
        login(false);
        GoodsInfoActivity a = Goods.detail(600100000002L, 1);
        assertEquals("收藏", text(a, R.id.favText));

        // Tapping while logged in fills the heart, shows a toast and sends user/favorite with pt
        // 1.
        a.findViewById(R.id.btn_fav).performClick();
        AppHost.waitFor(() -> "已收藏".equals(text(a, R.id.favText)));
        assertEquals("已收藏", text(a, R.id.favText));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Goods.last(server, "user", "favorite").params.get("pt"));

        // A new detail screen for the same item must start with the heart already filled; tapping
        // it removes the favourite.
        GoodsInfoActivity again = Goods.detail(600100000002L, 1);
        assertEquals("已收藏", text(again, R.id.favText));
        again.findViewById(R.id.btn_fav).performClick();
        AppHost.waitFor(() -> "收藏".equals(text(again, R.id.favText)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutHeartAsksForLogin() throws Exception {
        GoodsInfoActivity a = Goods.detail(600100000002L, 1);
        // Logged out, the heart only opens LoginActivity and sends no favorite request.
        a.findViewById(R.id.btn_fav).performClick();
        AppHost.idle(500);
        assertEquals(LoginActivity.class.getName(), Goods.started(a).getComponent().getClassName());
        assertNull(Goods.last(server, "user", "favorite"));
    }

    @Test
    public void couponTapExchangesTheTaobaoCouponThenTriesTaobao() throws Exception {
        login(true);
        GoodsInfoActivity a = Goods.detail(600100000003L, 1);
        a.findViewById(R.id.couponLayout).performClick();
        // Waits for the exchange request, then idles so that the app handles the server's answer.
        AppHost.waitFor(() -> Goods.last(server, "integral", "useForTaobao") != null);
        AppHost.idle(500);

        StubServer.Request r = Goods.last(server, "integral", "useForTaobao");
        // The request carries the item id from the link and the amount 30.
        assertEquals("600100000003", r.params.get("item_id"));
        assertEquals("30", r.params.get("amount"));
        // the Taobao stand-in declines the coupon page; the app only logs that and stays
        assertFalse(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pddBuyFallsBackToTheWebPage() throws Exception {
        login(false);
        // For PDD, useForPdd is sent and the app then opens its web screen with a page URL built
        // from the item id.
        GoodsInfoActivity a = Goods.detail(601000000001L, 3);
        assertEquals("拼多多 ", text(a, R.id.platformText));
        a.findViewById(R.id.couponLayout).performClick();
        AppHost.waitFor(() -> Goods.last(server, "integral", "useForPdd") != null);
        AppHost.idle(500);
        Intent web = Goods.started(a);
        assertEquals("com.valsaro.speed.core.activities.HtmlWebActivity", web.getComponent().getClassName());
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=601000000001", web.getStringExtra("url"));
    }

    @Test
    public void exchangeRules() throws Exception {
        // logged out: login first, no exchange
        GoodsInfoActivity a = Goods.detail(600100000005L, 1);
        // Logged out, the coupon tap opens LoginActivity.
        a.findViewById(R.id.couponLayout).performClick();
        AppHost.idle(300);
        assertEquals(LoginActivity.class.getName(), Goods.started(a).getComponent().getClassName());

        // Taobao goods without authorisation: the auth dialog, no exchange
        login(false);
        // The same screen is tapped again after login(false); without tb_relation_id the auth
        // dialog appears and nothing is exchanged.
        a.findViewById(R.id.couponLayout).performClick();
        AppHost.idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaoBaoAuthDialog);
        assertNull(Goods.last(server, "integral", "useForTaobao"));

        // authorised: this item answers with a reward dialog instead of a link
        login(true);
        a.findViewById(R.id.couponLayout).performClick();
        // Once authorised, this item's answer is a SaleDialog instead of a link.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SaleDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaleDialog);

        // the server's refusal is shown
        server.failAction("integral", "useForTaobao", 0, "今日领券次数已用完");
        // Buy followed by the coupon-buy entry sends the exchange again, which the server now
        // refuses.
        a.findViewById(R.id.buyBtn).performClick();
        a.findViewById(R.id.menuCouponBuyLayout).performClick();
        AppHost.waitFor(() -> "今日领券次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今日领券次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
