/*
 * Covers the web-page host, the agreement and about screens, the paged balance history and three
 * small screens, each driven under Robolectric against a StubServer started per test. The web test
 * feeds page URLs whose query parameters carry the title and bar settings. It then fires the
 * WebView client callbacks by hand through the shadow, because no page really loads. The agreement
 * test follows links from the login screens through AgreementActivity to WebActivity. The history
 * test forces a RecyclerView layout so that the next page loads.
 */
package com.valsaro.speed.core.activities;

import static com.valsaro.speed.core.activities.LoginTest.toast;
import static com.valsaro.speed.core.activities.ProfileTest.text;
import static com.valsaro.speed.core.activities.ThirdLoginTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.adapters.RiverAdapter;
import com.valsaro.speed.entity.Card;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.ReferLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/** Jobs 8, 10, 11: web pages, balance history and the three small screens. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void htmlWebFlagsRefreshMenuHistoryAndOutsideSchemes() throws Exception {
        // The page URL carries __r, __tl with the encoded title, and __stc. The test later expects
        // __tl to win over both the title in the link and the one the page reports.
        String page = server.baseUrl() + "h5/act.html?__r=0&__tl=" + Uri.encode("活动") + "&__stc=light";
        // The page URL is encoded again as the url parameter of the app link, so its own query
        // survives inside the outer one.
        HtmlWebActivity web = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=webview&url="
                + Uri.encode(page) + "&title=" + Uri.encode("标题")));
        WebView view = web.xiangYueWebView;
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // With res=webview the WebView sits straight in parentLayout; the black_webview link
        // further down puts it in a ReferLayout instead.
        assertTrue(view.getParent() == web.findViewById(R.id.parentLayout));
        // Robolectric loads nothing, so onPageStarted and onReceivedTitle are called by hand
        // through the shadow to run the activity's handlers.
        shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("活动", text(web, R.id.toolbar_title));
        // a page that gives the bar only its colour
        shadowOf(view).getWebViewClient().onPageStarted(view, server.baseUrl() + "h5/next.html?__nt=ff6600", null);
        // The toolbar must stay visible for such a page.
        assertEquals(View.VISIBLE, web.findViewById(R.id.tool_bar).getVisibility());

        ViewGroup menu = web.findViewById(R.id.toolbar_right_menu);
        // The right-hand menu starts empty and has a refresh item once 10 s of main-looper time
        // have run.
        assertEquals(0, menu.getChildCount());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("刷新", ((TextView) menu.getChildAt(0)).getText().toString());

        ShadowWebView shadow = shadowOf(view);
        // When there is back history, the back key steps the WebView back once instead of closing
        // the screen; with none, the activity finishes.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());

        HtmlWebActivity plain = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=black_webview&url="
                + Uri.encode(server.baseUrl() + "h5/x.html")));
        assertTrue(plain.xiangYueWebView.getParent() instanceof ReferLayout);

        // A url with a non-web scheme is handed off as an ACTION_VIEW intent carrying that exact
        // URI, and the web screen finishes itself.
        HtmlWebActivity outside = AppHost.launch(AppHost.openLink("taogglite://taogglite.com?res=webview&url="
                + Uri.encode("weixin://dl/business")));
        assertEquals("weixin://dl/business", nextStarted(outside, Intent.ACTION_VIEW).getDataString());
        assertTrue(outside.isFinishing());
    }

    @Test
    public void loginAgreementLinksOpenTheirPagesAndAboutUsCopiesContacts() throws Exception {
        AppHost.openLink("taogglite://taogglite.com?res=home&page=index");
        LoginActivity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView agreement = login.findViewById(R.id.tv_user_agreement);
        // The agreement text holds two clickable spans. The second opens a URL in HtmlWebActivity;
        // the first goes through AgreementActivity, which forwards to WebActivity and finishes.
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[1].onClick(agreement);
        assertEquals("http://www.app-site.example/ysxy.html", nextStarted(login, HtmlWebActivity.class).getStringExtra("url"));
        spans[0].onClick(agreement);
        AgreementActivity forward = AppHost.launch(nextStarted(login, AgreementActivity.class));
        Intent webIntent = nextStarted(forward, WebActivity.class);
        assertTrue(forward.isFinishing());
        WebActivity webPage = AppHost.launch(webIntent);
        // WebActivity takes its title and URL from the forwarded intent, checked here on the
        // toolbar and on the WebView's last loaded URL.
        assertEquals("淘个个用户注册协议", text(webPage, R.id.toolbar_title));
        assertEquals("http://www.app.example/static/reg.html",
                shadowOf((WebView) webPage.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Given a Source extra instead, AgreementActivity shows the text itself, and the body
        // string appears in tv_content.
        AgreementActivity textPage = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra(AgreementActivity.EXTRA_LOAD_SOURCE, new AgreementActivity.Source(1, "说明", "协议正文")));
        assertEquals("协议正文", text(textPage, R.id.tv_content));

        WxLoginActivity wxLogin = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WxLoginActivity.class));
        TextView wxAgreement = wxLogin.findViewById(R.id.tv_user_agreement);
        ((Spanned) wxAgreement.getText()).getSpans(0, wxAgreement.length(), ClickableSpan.class)[0].onClick(wxAgreement);
        // This link leads, through AgreementActivity, to a WebActivity whose data URI path starts
        // with /android_asset/. The test strips that prefix and reads the asset to check its
        // heading.
        Uri page = nextStarted(AppHost.launch(nextStarted(wxLogin, AgreementActivity.class)), WebActivity.class).getData();
        String asset = page.getPath().substring("/android_asset/".length());
        // A Scanner with the \A delimiter returns the whole stream as one token.
        assertTrue(new java.util.Scanner(wxLogin.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next().contains("<h1>用户注册协议</h1>"));

        AboutUsActivity about = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        // The version label is v followed by the versionName read from the package manager.
        assertEquals("v" + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                text(about, R.id.tv_app_version));
        assertEquals("客服QQ号：10001", text(about, R.id.kfqqText));
        // Clicking the support row toasts and copies only the number, not its label, to the
        // clipboard.
        about.findViewById(R.id.kfqqText).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10001", clipboard.getText().toString());
    }

    @Test
    public void balanceHistoryPagesByTwentyAndShowsEmptyView() throws Exception {
        // Account 1001 has more records than one page holds, and 1002 has none, as the two halves
        // of this test show.
        AppHost.login(server, 1001);
        RiverActivity river = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RiverActivity.class));
        RecyclerView list = river.findViewById(R.id.recyclerView);
        RiverAdapter adapter = (RiverAdapter) list.getAdapter();
        // The first page must hold exactly 20 rows before the empty view is checked.
        assertTrue(AppHost.waitFor(() -> adapter.getData().size() == 20));
        assertEquals(View.GONE, river.findViewById(R.id.emptyView).getVisibility());
        // The user scrolls to the end: every row, the load-more footer too, is laid out.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Measuring and laying out by hand at 1080 by 8000 px is what makes the adapter bind its
        // footer, which starts the next page load.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        AppHost.idle(500);
        // Page 2 adds 5 rows, 20 + 5 = 25, and the server log must show a record request with
        // page=2.
        assertTrue(AppHost.waitFor(() -> adapter.getData().size() == 25));
        assertTrue(server.requests().stream().anyMatch(r -> "record".equals(r.a) && "2".equals(r.params.get("page"))));

        // After switching to account 1002, a fresh history screen shows the empty view.
        AppHost.login(server, 1002);
        RiverActivity empty = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RiverActivity.class));
        assertTrue(AppHost.waitFor(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
    }

    @Test
    public void smallScreensShowWhatTheirCodeShows() throws Exception {
        // A Card is built by hand and passed as an extra. The screen shows the amount as given and
        // a validity line derived from expire_at.
        Card card = new Card();
        card.amount = 500;
        card.expire_at = 1893456000;
        CardInfoAcitivty cardInfo = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CardInfoAcitivty.class)
                .putExtra(CardInfoAcitivty.EXTRA_CARD, card));
        assertEquals("现金抵用券", text(cardInfo, R.id.tv_title));
        assertEquals("500", text(cardInfo, R.id.tv_value));
        assertTrue(text(cardInfo, R.id.tv_limit_time).startsWith("有效期：20"));

        // CouponListActivity and ChangePhoneActivity are checked only for their toolbar titles.
        CouponListActivity coupons = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class));
        assertEquals("现金抵用券", text(coupons, R.id.toolbar_title));

        ChangePhoneActivity change = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class));
        assertEquals("修改手机号", text(change, R.id.toolbar_title));
    }
}
