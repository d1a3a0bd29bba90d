/*
 * Drives the message screen and the new-user page against the stub server. openMessages goes from
 * the home tab's message button to MessageFragment, and each test waits for the loaded list before
 * reading row colours, banners and started screens. Unread rows are told apart by their summary
 * text taking the accent colour, and a second visit checks that opening a row leaves the messages
 * read. Push being off and a failing notify reply are both set before the screen opens, so the
 * first load already meets them.
 */
package com.valsaro.speed.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.core.activities.SettingActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;

import org.junit.Test;

import java.util.List;

/** Jobs 7 and 8: messages (MessageActivity, notify&a=init) and the new-user page (NewGuyActivity, block&a=newUser). */
public class MessageNewGuyTest extends HomeTestBase {

    /** MessageActivity, from the store tab's message button. */
    private MessageFragment openMessages() throws Exception {
        MainActivity main = open(HOME);
        // Clears earlier launches first, so the next started activity read below is the one the
        // message button fires.
        started(main);
        main.findViewById(R.id.msgBtn).performClick();
        MessageActivity activity = launch(shadowOf(main).getNextStartedActivity());
        return fragment(activity, MessageFragment.class);
    }

    /**
     * Reads the text colour of the summary view in the row at pos; the row must already be laid
     * out, or findViewHolderForAdapterPosition returns null and this throws.
     */
    private static int summaryColor(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.desText)).getCurrentTextColor();
    }

    @Test
    public void messagesShowUnreadAndOpenTheirLinks() throws Exception {
        AppHost.login(server, 1001);
        MessageFragment f = openMessages();
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 3));
        // Gives the list time to lay out its rows after the data arrives, since view holders are
        // read next.
        AppHost.idle(300);
        int accent = f.getResources().getColor(R.color.colorAccent);
        View row = f.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("系统通知", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
        assertEquals(accent, summaryColor(f.recyclerView, 0));
        // Rows 0 and 2 carry the accent and row 1 does not, which is how unread and read messages
        // are told apart.
        assertTrue(accent != summaryColor(f.recyclerView, 1));
        assertEquals(accent, summaryColor(f.recyclerView, 2));
        // Push is left untouched here, and the push-off banner stays hidden; the next test turns
        // push off and sees it shown.
        assertEquals(View.GONE, f.notifyLayout.getVisibility());

        tapRow(f.recyclerView, 0);
        assertTrue(started(f.getActivity()).contains(HtmlWebActivity.class.getName()));

        // seen once, the messages come back read
        MessageFragment again = openMessages();
        assertTrue(AppHost.waitFor(() -> again.lists.size() == 3));
        AppHost.idle(300);
        // Row 0 was accented on the first visit; after it was opened, the fresh screen must show
        // it without the accent.
        assertTrue(accent != summaryColor(again.recyclerView, 0));
    }

    @Test
    public void pushOffBannerOpensSettingsAndClosesAndServerErrorIsShown() throws Exception {
        AppHost.login(server, 1002);
        // Both are set before the screen opens, so its first load sees push off and a failed
        // notify&a=init reply carrying the given message.
        AppConfig.setEnablePush(false);
        server.failAction("notify", "init", 0, "消息服务繁忙");
        MessageFragment f = openMessages();
        assertTrue(AppHost.waitFor(() -> "消息服务繁忙".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The failed reply adds no rows, yet the push-off banner still shows.
        assertEquals(0, f.lists.size());
        assertEquals(View.VISIBLE, f.notifyLayout.getVisibility());
        f.goSetting.performClick();
        assertEquals(SettingActivity.class.getName(), started(f.getActivity()).get(0));
        // Closing the banner hides it straight away.
        f.closeBtn.performClick();
        assertEquals(View.GONE, f.notifyLayout.getVisibility());
    }

    @Test
    public void newUserPageFromItsLinkShowsBannersGuidesAndGoods() throws Exception {
        String link = "taogglite://taogglite.com?res=block&page=new_exclusive";
        AppHost.login(server, 1001);
        NewGuyActivity activity = openInner(link, NewGuyActivity.class);
        RedPickFragment f = fragment(activity, RedPickFragment.class);
        // Waits for the three goods of the block&a=newUser reply before checking the first item
        // id, the single banner and the two guide entries.
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 3));
        assertEquals(600100000011L, f.lists.get(0).getItem_id());
        assertEquals(1, f.bannerPager.getAdapter().getCount());
        assertEquals(2, f.guideLayout.getChildCount());

        // The second guide entry opens a web page, and the grid's second row opens goods details.
        f.guideLayout.getChildAt(1).performClick();
        assertTrue(started(activity).contains(HtmlWebActivity.class.getName()));
        RecyclerView grid = f.getView().findViewById(R.id.recyclerView);
        tapRow(grid, 1);
        List<String> started = started(activity);
        // The started list is the failure message, so a failed check shows what did start.
        assertTrue(started.toString(), started.contains(GoodsInfoActivity.class.getName()));
        // The page's back button finishes the hosting activity.
        f.getView().findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
