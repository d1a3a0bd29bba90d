/*
 * Tests the fans screens against a stub server started for each test and logged in as user 1001:
 * FansActivity with its direct and recommended tabs, sort and filter menus, paging and a retry
 * after a lost connection, the per-fan info dialog, one fan's recommended fans, keyword search and
 * saving a WeChat id. Each test opens a screen, waits on a list size until a reply is bound, then
 * checks texts, clipboard contents, started intents or the parameters of the last matching
 * request. Paging, toasts and row lookups reuse WalletTest's helpers.
 */
package com.valsaro.speed.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.wallet.WalletTest;
import com.valsaro.speed.widget.SearchEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Fans (both tabs, header, sort, filter, paging, search, fan dialog, a fan's recommended fans) from the fans link. */
@RunWith(RobolectricTestRunner.class)
public class FansTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, logged in as 1001 unless a test logs in as someone else.
        server = AppHost.start();
        AppHost.login(server, 1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FansActivity openFans() throws Exception {
        // The link must resolve to FansActivity before it is launched.
        Intent intent = AppHost.openLink("taogglite://taogglite.com?res=user&page=fans");
        assertEquals(FansActivity.class.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent);
    }

    /**
     * Returns the latest request whose a matches, keeping the last hit over the whole log; null
     * when none was made.
     */
    private StubServer.Request last(String a) {
        StubServer.Request found = null;
        for (StubServer.Request r : server.requests()) {
            if (a.equals(r.a)) {
                found = r;
            }
        }
        return found;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Throws if nothing was copied, since getText then returns null.
     */
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getText().toString();
    }

    @Test
    public void fansTabsShowCountsInviterAndPageSortAndFilter() throws Exception {
        FansActivity fans = openFans();
        FansListFragment direct = fans.myFansFragment;
        // Page 1 holds 10 of the 14 direct fans; the header totals and the inviter come from the
        // same load.
        assertTrue(AppHost.waitFor(() -> direct.lists.size() == 10));
        assertEquals("直邀粉丝：14", direct.recommText.getText().toString());
        assertEquals("19", fans.fansNumText.getText().toString());
        assertEquals("邀请人：阿橙", fans.userName.getText().toString());
        assertEquals("南风", direct.lists.get(0).getNickname());
        // Tapping the inviter copies the inviter's WeChat id.
        fans.inviteUserLayout.performClick();
        assertEquals("cheng_wx", clip());

        // Scrolling to the end loads page 2, adding the last 4 fans for 14 in all.
        WalletTest.scrollToEnd(direct.recyclerView);
        assertTrue(AppHost.waitFor(() -> direct.lists.size() == 14));

        direct.menuLayout.getChildAt(1).performClick();
        // the new order's page 1 (its page 2 may follow at once: the list's end is in view)
        assertTrue(AppHost.waitFor(() -> direct.lists.size() >= 10 && "豆豆".equals(direct.lists.get(0).getNickname())));
        // and that page 2's reply lands before the filter's page 1 is asked for
        AppHost.idle(1000);

        // The third filter entry asks only for inactive fans, sent as is_actived=2, and leaves 4
        // rows.
        direct.screenBtn.performClick();
        assertEquals(View.VISIBLE, direct.screenMenuLayout.getVisibility());
        direct.screenMenuLayout.getChildAt(2).performClick();
        assertTrue(AppHost.waitFor(() -> direct.lists.size() == 4));
        assertEquals("2", last("directFansList").params.get("is_actived"));
        assertEquals("未激活粉丝", direct.screenText.getText().toString());

        // layout2 switches to the recommended tab, where the fourth menu entry is hidden.
        fans.layout2.performClick();
        FansListFragment recomm = fans.recommFansFragment;
        assertTrue(AppHost.waitFor(() -> recomm.lists.size() == 5));
        assertEquals("推荐粉丝：5", recomm.recommText.getText().toString());
        assertEquals(View.GONE, recomm.menuLayout.getChildAt(3).getVisibility());
    }

    @Test
    public void aPageLostToADisconnectLoadsWhenTheFooterIsTapped() throws Exception {
        FansActivity fans = openFans();
        FansListFragment direct = fans.myFansFragment;
        assertTrue(AppHost.waitFor(() -> direct.lists.size() == 10));
        // Keeps the network info so it can be restored after the connection is dropped.
        ConnectivityManager cm = (ConnectivityManager) fans.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WalletTest.scrollToEnd(direct.recyclerView);
        // With no active network the page-2 request fails at once with a toast.
        assertEquals("网络连接失败，请检查网络", WalletTest.toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, tapping the footer retries the lost page and the list reaches 14.
        WalletTest.tapLoadMore(direct.recyclerView);
        assertTrue(AppHost.waitFor(() -> direct.lists.size() == 14));
    }

    @Test
    public void fanRowOpensInfoDialogAndRecommendedFans() throws Exception {
        FansActivity fans = openFans();
        FansListFragment direct = fans.myFansFragment;
        // The fourth menu entry sorts by recomm_fans, putting uid 5001 first.
        direct.menuLayout.getChildAt(3).performClick();
        assertTrue(AppHost.waitFor(() -> direct.lists.get(0).getUid() == 5001));
        assertEquals("recomm_fans", last("directFansList").params.get("order"));
        View inviter = WalletTest.row(direct.recyclerView, 0);
        inviter.performClick();
        // A row click shows a FansInfoDialog whose WeChat text is the first child of its layout.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof FansInfoDialog && info.isShowing());
        assertEquals("微信号：wx_5001", text(info.getWindow().getDecorView(), R.id.wxText));
        assertEquals(R.id.wxText, ((ViewGroup) info.findViewById(R.id.wxLayout)).getChildAt(0).getId());
        // Each layout copies its bare value, without the label shown in the dialog.
        info.findViewById(R.id.wxLayout).performClick();
        assertEquals("wx_5001", clip());
        info.findViewById(R.id.phoneLayout).performClick();
        assertEquals("13900005001", clip());

        assertEquals("推荐3人", text(inviter, R.id.inviteNumText));
        // The invite count opens RecommFansListActivity with the row's uid as extraPuid.
        inviter.findViewById(R.id.inviteNumText).performClick();
        Intent intent = shadowOf(fans).getNextStartedActivity();
        assertEquals(RecommFansListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5001, intent.getIntExtra("extraPuid", 0));
        RecommFansListActivity recomm = AppHost.launch(intent);
        assertTrue(AppHost.waitFor(() -> recomm.lists.size() == 3));
        assertEquals("二级丙", recomm.lists.get(0).getNickname());
    }

    @Test
    public void searchFindsFansByKeyword() throws Exception {
        FansActivity fans = openFans();
        ViewGroup menu = fans.findViewById(R.id.toolbar_right_menu);
        menu.getChildAt(0).performClick();
        Intent intent = shadowOf(fans).getNextStartedActivity();
        assertEquals(SearchFansActivity.class.getName(), intent.getComponent().getClassName());
        SearchFansActivity search = AppHost.launch(intent);
        SearchEditText input = search.findViewById(R.id.et_search);

        input.setText("星河");
        // IME_ACTION_SEND submits the keyword as a search.
        input.getInputView().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(() -> search.lists.size() == 1));
        assertEquals("13900005005", search.lists.get(0).getPhone());

        input.setText("二级");
        // The recommended option searches recommended fans with puid 0, and its rows hide the
        // invite count.
        search.recommLayout.performClick();
        assertTrue(AppHost.waitFor(() -> search.lists.size() == 3));
        assertEquals("0", last("recommFansList").params.get("puid"));
        assertEquals(View.GONE, WalletTest.row(search.recyclerView, 0).findViewById(R.id.inviteNumText).getVisibility());

        input.setText("没有这个人");
        // A keyword with no match empties the list and shows the empty view.
        input.getInputView().onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppHost.waitFor(() -> search.lists.isEmpty()));
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
    }

    @Test
    public void recommendedFansOfSomeoneElsesFanAreRefused() throws Exception {
        // User 1002 asks for recommended fans of uid 5001, a fan of 1001; the server refuses with
        // a toast and the list stays empty.
        AppHost.login(server, 1002);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommFansListActivity.class);
        intent.putExtra("extraPuid", 5001);
        RecommFansListActivity recomm = AppHost.launch(intent);
        assertTrue(AppHost.waitFor(() -> "只能查看自己粉丝的推荐粉丝".equals(WalletTest.toast())));
        assertTrue(recomm.lists.isEmpty());
    }

    @Test
    public void writeWxButtonSavesTheWechatId() throws Exception {
        FansActivity fans = openFans();
        assertTrue(AppHost.waitFor(() -> fans.writeWxBtn.getVisibility() == View.VISIBLE));
        fans.writeWxBtn.performClick();
        Intent intent = shadowOf(fans).getNextStartedActivity();
        assertEquals(WriteWxActivity.class.getName(), intent.getComponent().getClassName());
        WriteWxActivity write = AppHost.launch(intent);
        write.findViewById(R.id.confimBtn).performClick();
        // The toast is read without waiting, so the empty input is refused before any request.
        assertEquals("请输入微信号", WalletTest.toast());
        write.inputWx.setText("lan_wx");
        write.findViewById(R.id.confimBtn).performClick();
        assertTrue(AppHost.waitFor(write::isFinishing));
        // The stub server stored the new id on user 1001.
        assertEquals("lan_wx", server.users.get(1001).get("wx").getAsString());
        // The result is delivered to FansActivity by hand, after which the write button is hidden.
        shadowOf(fans).receiveResult(intent, android.app.Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertEquals(View.GONE, fans.writeWxBtn.getVisibility());
    }
}
