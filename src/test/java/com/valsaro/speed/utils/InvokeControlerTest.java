/*
 * Runs each app link through LauncherActivity under Robolectric and collects, in start order, the
 * intents it starts. The first test walks a table of Row entries twice. Before login, every gated
 * row must lead only to LoginActivity. After login as user 1001, every row must open its screen
 * with the listed extras. The second test feeds malformed or unknown links and an ended campaign,
 * and allows at most the home screen to open. open, screen and check are shared helpers; setUp
 * must first load the stub server's dynamic config, since several expected URLs are built from its
 * base URL.
 */
package com.valsaro.speed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.ConfigManage;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.brand.BrandActivity;
import com.valsaro.speed.core.LauncherActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.core.activities.BindAccountActivity;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.core.activities.SettingActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.fav.FavActivity;
import com.valsaro.speed.game.GameActivity;
import com.valsaro.speed.home.BlockListActivity;
import com.valsaro.speed.home.CzbActivity;
import com.valsaro.speed.home.DdhActivity;
import com.valsaro.speed.home.DouVideoActivity;
import com.valsaro.speed.home.NewGuyActivity;
import com.valsaro.speed.home.PlatformActivity;
import com.valsaro.speed.invite.FansActivity;
import com.valsaro.speed.invite.InviteShareActivity;
import com.valsaro.speed.order.SwitchOrderActivity;
import com.valsaro.speed.search.SearchTggActivity;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.vip.VipActivity;
import com.valsaro.speed.wallet.WalletActivity;
import com.valsaro.speed.wallet.WalletListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 5: app links handed to LauncherActivity open the screen InvokeControler names, with its extras. */
@RunWith(RobolectricTestRunner.class)
public class InvokeControlerTest {

    /**
     * Every Row prepends this to its query, so a row's link is a full ACTION_VIEW URI that
     * LauncherActivity can parse.
     */
    private static final String L = "taogglite://taogglite.com?";
    /**
     * Key inside Row.extras that check does not look up in the intent; it compares against
     * MainActivity.getMenuId(), the tab the home screen was told to select.
     */
    private static final String MENU = "menu";

    /**
     * A fresh server per test, started in setUp and stopped in tearDown; its base URL is part of
     * many expected extras.
     */
    private StubServer server;

    /** One res/page pair: its link, whether it asks to log in first, the screen and extras it gives. */
    private static class Row {
        final String link;
        final boolean gated;
        /**
         * null means the link should open no in-app screen other than the home screen (see check).
         */
        final Class<? extends Activity> screen;
        /**
         * Alternating key and value pairs, e.g. "extraType", 1, "extraTitle", "京东" gives two
         * checks; an odd length would make check read past the end of the array.
         */
        final Object[] extras;

        Row(String link, boolean gated, Class<? extends Activity> screen, Object... extras) {
            // The full link is stored so that assertion messages name the exact URI that failed.
            this.link = L + link;
            this.gated = gated;
            this.screen = screen;
            this.extras = extras;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Not the first start: the guide, which holds links back, was seen.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The key carries the installed versionCode read at runtime, so it matches whatever
        // version the app checks against; setting it to false is what lets LauncherActivity pass
        // links on.
        AppConfig.setBooleanByKey("isCanShowGuide" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, false);
        // The system refuses an intent that names no screen, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Loads the dynamic config from the stub server. The wait below only succeeds once
        // about_us_url points at this server, so rows such as user/about expect server-relative
        // URLs rather than built-in defaults; setup fails if that never happens.
        ConfigManage.getInstance().reuqestConfig(null);
        assertTrue(AppHost.waitFor(() -> AppConfig.getDynamicConfig() != null
                && AppConfig.getDynamicConfig().getAbout_us_url().startsWith(server.baseUrl())));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void everyPairOpensItsScreenAndGatedOnesAskToLogInFirst() throws Exception {
        String base = server.baseUrl();
        // The literal {phone} placeholder stays in the link; for a page on the server's own host
        // the app fills in the logged-in user's phone, so user 1001 gives 13800001001 in the czb
        // row below.
        String czb = base + "h5/czb.html?phone={phone}";
        // Each row is a query appended to L, whether it needs login, the expected screen, and its
        // expected extras. The search query is percent-encoded in the link and expected decoded in
        // extraKeywords.
        Row[] rows = {
                new Row("res=home&page=search&q=%E5%8D%AB%E8%A1%A3", false, SearchTggActivity.class, "extraKeywords", "卫衣"),
                new Row("res=home&page=goods_detail&dg_platform=2&source=600100000003", false, GoodsInfoActivity.class),
                new Row("res=home&page=jd_index", true, PlatformActivity.class, "extraType", 1, "extraTitle", "京东"),
                new Row("res=home&page=pdd_index", true, PlatformActivity.class, "extraType", 5, "extraTitle", "拼多多"),
                new Row("res=home&page=tb_index", true, PlatformActivity.class, "extraType", 6, "extraTitle", "淘宝天猫"),
                new Row("res=home&page=douhuo", true, DouVideoActivity.class),
                new Row("res=home&page=index", false, MainActivity.class, MENU, R.id.tab_coupon_store),
                new Row("res=home&page=feed_cow_game", true, GameActivity.class, "url", base + "h5/feed_cow_game.html"),
                new Row("res=material", false, MainActivity.class, MENU, R.id.tab_clip),
                new Row("res=material&page=propagate", false, MainActivity.class, MENU, R.id.tab_clip, "isClipTab", 1),
                new Row("res=webview&url=" + Uri.encode(base + "h5/a.html") + "&title=A", false, HtmlWebActivity.class,
                        "url", base + "h5/a.html", "extraTitle", "A"),
                new Row("res=black_webview&url=" + Uri.encode(base + "h5/b.html"), false, HtmlWebActivity.class,
                        "url", base + "h5/b.html", "IS_BLACK_WEBVIEW", true),
                new Row("res=webviewex&is_check_login=1&url=" + Uri.encode(base + "h5/c.html"), true, HtmlWebActivity.class,
                        "url", base + "h5/c.html"),
                new Row("res=user&page=index", false, MainActivity.class, MENU, R.id.tab_my),
                new Row("res=user&page=jifen", true, MainActivity.class, MENU, R.id.tab_jifen),
                new Row("res=user&page=jifen&do=exchange", true, MainActivity.class, MENU, R.id.tab_jifen),
                new Row("res=user&page=jifen&do=invite", true, InviteShareActivity.class),
                new Row("res=user&page=invite_share", true, InviteShareActivity.class),
                new Row("res=user&page=vip", true, VipActivity.class),
                new Row("res=user&page=wallet", true, WalletActivity.class),
                new Row("res=user&page=favorite", true, FavActivity.class),
                new Row("res=user&page=about", false, HtmlWebActivity.class, "url", base + "h5/about_us.html"),
                new Row("res=user&page=fanli_order&type=1", true, SwitchOrderActivity.class, "extraType", 1),
                new Row("res=user&page=fans", true, FansActivity.class),
                new Row("res=user&page=fans_fanli_order", true, SwitchOrderActivity.class, "extraType", 2),
                new Row("res=user&page=direct_fans", true, FansActivity.class, "extraType", 0),
                new Row("res=user&page=recomm_fans", true, FansActivity.class, "extraType", 1),
                new Row("res=user&page=withdaw_log", true, WalletListActivity.class),
                new Row("res=user&page=setting_index", false, SettingActivity.class),
                new Row("res=user&page=bind_wx", true, BindAccountActivity.class, "extraShowWx", 1),
                // Taobao and JD open in their SDKs, which are not available here: nothing opens in the app.
                new Row("res=taobao&url=" + Uri.encode("https://s.click.taobao.com/x"), true, null),
                new Row("res=jd&url=" + Uri.encode("https://item.m.jd.com/1.html"), true, null),
                new Row("res=pdd&url=" + Uri.encode("https://mobile.yangkeduo.com/goods.html"), true, HtmlWebActivity.class,
                        "url", "https://mobile.yangkeduo.com/goods.html"),
                new Row("res=czb_webview&url=" + Uri.encode(czb), true, CzbActivity.class,
                        "url", base + "h5/czb.html?phone=13800001001"),
                // a page of another host gets no phone number
                new Row("res=czb_webview&url=" + Uri.encode("https://czb.example/h5?phone={phone}"), true, CzbActivity.class,
                        "url", "https://czb.example/h5?phone="),
                new Row("res=ddh", true, DdhActivity.class, "url", base + "h5/ddh.html"),
                new Row("res=block&page=juhuasuan", true, BlockListActivity.class),
                new Row("res=block&page=big_amount_coupon", true, BlockListActivity.class, "extraTitle", "大额券", "extraType", 4),
                new Row("res=block&page=tmall_supermarket", true, BlockListActivity.class),
                new Row("res=block&page=tmall_international", true, BlockListActivity.class),
                new Row("res=block&page=douyin_similar", true, BlockListActivity.class, "extraTitle", "抖音同款", "extraType", 2),
                new Row("res=block&page=free99", true, BlockListActivity.class, "extraTitle", "9.9包邮", "extraType", 3),
                new Row("res=block&page=new_exclusive", true, NewGuyActivity.class),
                new Row("res=block&page=feizhu", true, BlockListActivity.class),
                new Row("res=block&page=brand_sale", true, BrandActivity.class),
                new Row("res=convert_active_link&params=double12", false, HtmlWebActivity.class,
                        "url", base + "h5/double12.html", "extraTitle", "双12会场"),
                new Row("res=active_center", false, MainActivity.class, MENU, R.id.hdLayout),
        };

        // Pass one runs logged out. A gated link must start exactly one activity, LoginActivity,
        // so it must not open the home screen or its target first. Open links are checked in full.
        for (Row row : rows) {
            List<Intent> opened = open(row.link);
            if (row.gated) {
                assertEquals(row.link, 1, opened.size());
                assertEquals(row.link, LoginActivity.class.getName(), opened.get(0).getComponent().getClassName());
            } else {
                check(row, opened);
            }
        }

        // After logging in, every row, gated or not, must now reach its own screen.
        AppHost.login(server, 1001);
        for (Row row : rows) {
            check(row, open(row.link));
        }

        // goods_detail builds a GoodsInfo from the query. A numeric source becomes item_id, and
        // dg_platform 2 becomes user_type 2. A URL source becomes item_url, and with no
        // dg_platform user_type is 0.
        Intent goods = screen(open(L + "res=home&page=goods_detail&dg_platform=2&source=600100000003"));
        GoodsInfo info = (GoodsInfo) goods.getSerializableExtra("extraGoodsInfo");
        assertEquals(600100000003L, info.getItem_id());
        assertEquals(2, info.getUser_type());
        info = (GoodsInfo) screen(open(L + "res=home&page=goods_detail&source=" + Uri.encode("https://item.taobao.com/x")))
                .getSerializableExtra("extraGoodsInfo");
        assertEquals("https://item.taobao.com/x", info.getItem_url());
        assertEquals(0, info.getUser_type());
    }

    @Test
    public void badLinksOpenNoScreenAndDontCrash() throws Exception {
        AppHost.login(server, 1001);
        // Missing res or page, or unknown values of either; each may open nothing or only
        // MainActivity.
        String[] bad = {"page=index", "res=home", "res=user", "res=block", "res=nothing&page=index",
                "res=home&page=nothing", "res=user&page=nothing", "res=block&page=nothing"};
        for (String link : bad) {
            for (Intent intent : open(L + link)) {
                // At most the app's home opens, under the screen that was not found.
                assertEquals(link, MainActivity.class.getName(), intent.getComponent().getClassName());
            }
        }

        // With params=ended the server reports that the campaign is over: only the home screen may
        // open, and the toast carries the server's message.
        assertTrue(open(L + "res=convert_active_link&params=ended").stream()
                .allMatch(i -> MainActivity.class.getName().equals(i.getComponent().getClassName())));
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
    }

    /** The screens a link handed to LauncherActivity opened, in order (network answers waited for). */
    private List<Intent> open(String link) throws Exception {
        // The selected tab is static state on MainActivity, so it is reset before each link;
        // otherwise a row expecting a menu id could pass on the previous link's value.
        MainActivity.setMenuId(0, 0);
        // Request count before launch, so the wait below can detect the request this link causes.
        int asked = server.requests().size();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Only convert_active_link resolves its target through a server request, so only these
        // links wait for that request before idling.
        if (link.contains("convert_active_link")) {
            AppHost.waitFor(() -> server.requests().size() > asked);
        }
        // Lets posted work and network callbacks finish, so that activities started late are
        // recorded.
        AppHost.idle(300);
        List<Intent> opened = new ArrayList<>();
        // Drains every started intent. getNextStartedActivity hands out the latest one first, so
        // inserting each at index 0 restores start order.
        for (Intent i = shadowOf(launcher).getNextStartedActivity(); i != null; i = shadowOf(launcher).getNextStartedActivity()) {
            opened.add(0, i);
        }
        return opened;
    }

    /** The screen a link opened besides the app's home, which a link from outside the app opens under it. */
    private static Intent screen(List<Intent> opened) {
        // Returns the first intent that is not the home screen. If there is only home, it returns
        // that; if nothing started, it returns null.
        for (Intent i : opened) {
            if (!MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return opened.isEmpty() ? null : opened.get(0);
    }

    /**
     * Compares one row with what its link opened: the screen class first, then each key and value
     * pair of extras.
     */
    private static void check(Row row, List<Intent> opened) {
        Intent intent = screen(opened);
        if (row.screen == null) {
            // A row with no screen passes when nothing opened or only the home screen did.
            assertTrue(row.link, intent == null || MainActivity.class.getName().equals(intent.getComponent().getClassName()));
            return;
        }
        assertNotNull(row.link, intent);
        assertEquals(row.link, row.screen.getName(), intent.getComponent().getClassName());
        // MENU and isClipTab are read from MainActivity's static state, and all other keys from
        // the intent's extras. assertEquals compares boxed values, so an Integer 1 does not match
        // an extra stored as a Long or String.
        for (int i = 0; i < row.extras.length; i += 2) {
            Object actual = MENU.equals(row.extras[i]) ? MainActivity.getMenuId()
                    : "isClipTab".equals(row.extras[i]) ? MainActivity.isClipTab : intent.getExtras().get((String) row.extras[i]);
            assertEquals(row.link + " " + row.extras[i], row.extras[i + 1], actual);
        }
    }
}
