/*
 * Covers the my tab (UserFragment) opened from the MY link, once logged out and as several stub
 * users. Logged out, the header shows fixed defaults and no user&a=center request is sent; logged
 * in, the header fills from that reply, and its tool and block grids, buttons and goods list open
 * their screens. The contact dialog is found through ShadowDialog's list of shown dialogs, so
 * contactDialog takes a start index to ignore dialogs raised earlier. Users 1001, 1002 and 1003
 * differ in VIP level and in whether the dialog appears.
 */
package com.valsaro.speed.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.vip.VipActivity;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.core.activities.MyBasicActivity;
import com.valsaro.speed.core.activities.SettingActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.fav.FavActivity;
import com.valsaro.speed.invite.FansActivity;
import com.valsaro.speed.order.SwitchOrderActivity;
import com.valsaro.speed.wallet.WalletActivity;
import com.valsaro.speed.widget.dialog.ContactDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 4: the my tab (UserFragment, user&a=center, getContactDialog / closeContactDialog), logged out and in. */
public class UserTabTest extends HomeTestBase {

    /**
     * Link to the my tab, built on the LINK prefix.
     */
    static final String MY = LINK + "user&page=index";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A contact dialog shown since the shown-dialog index from, or null. */
    private static Dialog contactDialog(int from) {
        // Scans only dialogs recorded at or after from and returns the first ContactDialog still
        // showing; from must not exceed the list size, or subList throws.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(from, ShadowDialog.getShownDialogs().size())) {
            if (d instanceof ContactDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void loggedOutShowsLoginPromptAndZeroEarnings() throws Exception {
        MainActivity main = open(MY);
        View head = fragment(main, UserFragment.class).headView;
        assertEquals("立即登录", text(head, R.id.tv_nickname));
        assertEquals("0.00", text(head, R.id.tv_remaining_money));
        assertEquals(View.GONE, head.findViewById(R.id.walletBtn).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.inviteCodeLayout).getVisibility());
        // No user&a=center request is sent while logged out.
        assertEquals(0, count("user", "center"));
        // Clears earlier launches; the avatar's parent is the clickable area, and logged out it
        // leads to login.
        started(main);
        ((View) head.findViewById(R.id.iv_header).getParent()).performClick();
        assertEquals(LoginActivity.class.getName(), started(main).get(0));
        head.findViewById(R.id.settingBtn).performClick();
        assertEquals(SettingActivity.class.getName(), started(main).get(0));
    }

    @Test
    public void loggedInShowsEarningsGridsLinksAndCopiesInviteCode() throws Exception {
        AppHost.login(server, 1001);
        MainActivity main = open(MY);
        UserFragment user = fragment(main, UserFragment.class);
        View head = user.headView;
        // Waits until the center reply shows in the balance before reading the other figures.
        assertTrue(AppHost.waitFor(() -> "1234.56".equals(text(head, R.id.tv_remaining_money))));
        assertEquals("12.50", text(head, R.id.todayPreFeeText));
        assertEquals("456.00", text(head, R.id.curMonthFeeText));
        assertEquals("邀请码：AB1001", text(head, R.id.inviteCodeText));
        // User 1001 is shown no contact dialog.
        assertNull(contactDialog(0));

        // Each layout holds its RecyclerView as the first child: six tools and two blocks.
        RecyclerView tools = (RecyclerView) ((ViewGroup) head.findViewById(R.id.utilsLayout)).getChildAt(0);
        RecyclerView blocks = (RecyclerView) ((ViewGroup) head.findViewById(R.id.blockLayout)).getChildAt(0);
        assertEquals(6, tools.getAdapter().getItemCount());
        assertEquals(2, blocks.getAdapter().getItemCount());
        started(main);
        tapRow(tools, 1);
        assertTrue(started(main).contains(FavActivity.class.getName()));
        tapRow(blocks, 1);
        assertTrue(started(main).contains(NewGuyActivity.class.getName()));

        // Each button is clicked in turn and its screen looked for among all started activities;
        // the short idle lets each launch land before the check.
        int[] ids = {R.id.walletBtn, R.id.order_river, R.id.fansLayout, R.id.msgBtn};
        Class<?>[] screens = {WalletActivity.class, SwitchOrderActivity.class, FansActivity.class, MessageActivity.class};
        for (int i = 0; i < ids.length; i++) {
            head.findViewById(ids[i]).performClick();
            AppHost.idle(100);
            assertTrue(screens[i].getName(), started(main).contains(screens[i].getName()));
        }
        ((View) head.findViewById(R.id.iv_header).getParent()).performClick();
        // Logged in, the avatar opens MyBasicActivity instead of login.
        assertEquals(MyBasicActivity.class.getName(), started(main).get(0));

        // Tapping the invite code copies only the code, without the label prefix shown in the
        // header.
        head.findViewById(R.id.inviteCodeLayout).performClick();
        assertTrue(AppHost.waitFor(() -> "邀请码已复制，快去邀请好友吧！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("AB1001", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // The goods list below the header loads twelve goods, and its second row opens details.
        assertTrue(AppHost.waitFor(() -> user.lists.size() == 12));
        tapRow(user.homeRecyclerView, 1);
        assertTrue(started(main).contains(GoodsInfoActivity.class.getName()));
    }

    @Test
    public void refreshSpinnerStopsWhenTheAccountReplyFails() throws Exception {
        AppHost.login(server, 1001);
        UserFragment user = fragment(open(MY), UserFragment.class);
        assertTrue(AppHost.waitFor(() -> "1234.56".equals(text(user.headView, R.id.tv_remaining_money))));
        // The failure is armed after the first load, so only the pull's request fails.
        server.failAction("user", "center", 0, "账户服务繁忙");
        SwipeRefreshLayout refresh = user.getView().findViewById(R.id.referLayout);
        // The spinner is set by hand so the test can see the failed reply turn it off.
        refresh.setRefreshing(true);
        pull(refresh);
        assertTrue(AppHost.waitFor(() -> "账户服务繁忙".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void vipLevelsAndContactDialogShownUntilClosed() throws Exception {
        AppHost.login(server, 1002);
        MainActivity main = open(MY);
        View head = fragment(main, UserFragment.class).headView;
        // User 1002: the card opens VipActivity alone, the VIP layout shows, the customer code
        // layout is hidden and no contact dialog appears.
        assertEquals("合伙人", text(head, R.id.vipLevelText));
        started(main);
        head.findViewById(R.id.cardLayout).performClick();
        assertEquals(Collections.singletonList(VipActivity.class.getName()), started(main));
        assertEquals(View.VISIBLE, head.findViewById(R.id.vipLayout).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.costomCodeLayout).getVisibility());
        assertNull(contactDialog(0));

        // User 1003 gets a contact dialog on opening; tapping its add button closes it and sends
        // exactly one closeContactDialog request.
        AppHost.login(server, 1003);
        head = fragment(open(MY), UserFragment.class).headView;
        assertEquals("超级合伙人", text(head, R.id.vipLevelText));
        assertEquals(View.VISIBLE, head.findViewById(R.id.vipStatusLayout).getVisibility());
        Dialog dialog = contactDialog(0);
        assertEquals("添加客服微信，领取专属福利", ((TextView) dialog.findViewById(R.id.tipText)).getText().toString());
        dialog.findViewById(R.id.addBtn).performClick();
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing()));
        assertEquals(1, count("user", "closeContactDialog"));

        // Dialogs shown so far are skipped, so only one raised by this fresh open would count; the
        // tab asks getContactDialog again but shows nothing once closed.
        int shown = ShadowDialog.getShownDialogs().size();
        open(MY);
        assertTrue(count("user", "getContactDialog") >= 2);
        assertNull(contactDialog(shown));
    }
}
