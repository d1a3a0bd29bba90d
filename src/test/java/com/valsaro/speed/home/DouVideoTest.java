/*
 * Checks the vertical video feed opened from the douhuo link. feed() logs in, opens
 * DouVideoActivity, finds its DouVideoFragment and waits for the first five videos. The first test
 * drives a row's share, buy, download and long-press copy actions, then paging once the
 * second-to-last video settles. The second reopens the feed to see it resume at the next page_id,
 * and the third covers the login redirect and a server error.
 */
package com.valsaro.speed.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.detail.ShareActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.widget.listvideo.ListVideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 6: the video feed (DouVideoActivity / DouVideoFragment, goods&a=getDouhuoList). */
public class DouVideoTest extends HomeTestBase {

    static final String DOUHUO = LINK + "home&page=douhuo";

    private static BaseViewHolder holder(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition returns null when the row is not laid out, which is why
        // callers scroll and idle first.
        return (BaseViewHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    /** Logs in and opens the feed from its link; its first page has arrived. */
    private DouVideoFragment feed() throws Exception {
        AppHost.login(server, 1001);
        DouVideoFragment f = fragment(openInner(DOUHUO, DouVideoActivity.class), DouVideoFragment.class);
        // The page size is 5, so a full first page is five rows. The idle gives the first row time
        // to bind.
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 5));
        AppHost.idle(300);
        return f;
    }

    @Test
    public void feedPlaysPagesSharesBuysDownloadsAndCopies() throws Exception {
        DouVideoFragment f = feed();
        android.app.Activity activity = f.getActivity();
        // page_id starts at 0, and pagesize is sent as 5.
        assertEquals("0", last("goods", "getDouhuoList").params.get("page_id"));
        assertEquals("5", last("goods", "getDouhuoList").params.get("pagesize"));
        // handed to the player
        BaseViewHolder first = holder(f.recyclerView, 0);
        assertEquals("加厚连帽卫衣", ((TextView) first.getView(R.id.titleText)).getText().toString());
        assertNotNull(((ListVideoView) first.getView(R.id.videoView)).getMediaPlayer());

        // Drains earlier started intents, so each getNextStartedActivity below sees only the click
        // just made.
        started(activity);
        first.getView(R.id.shareLayout).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(600100000001L, ((GoodsInfo) share.getSerializableExtra("extraGoods")).getItem_id());
        first.getView(R.id.clickBtn).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(600100000001L, ((GoodsInfo) buy.getSerializableExtra("extraGoodsInfo")).getItem_id());

        // Saving the video needs storage write permission. Once it is granted, the toast carries
        // the saved file's path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        first.getView(R.id.downLayout).performClick();
        assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频已保存到 ")));
        // The path is the toast text after the fixed prefix, and the file at that path must be
        // non-empty.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("视频已保存到 ".length())).length() > 0);

        // A long press on clickView copies a share text that contains the title to the clipboard
        // and shows a success toast.
        first.getView(R.id.clickView).performLongClick();
        assertTrue(AppHost.waitFor(() -> "分享口令复制成功".equals(ShadowToast.getTextOfLatestToast())));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("加厚连帽卫衣"));

        // the second-to-last video loads the next page
        f.recyclerView.scrollToPosition(3);
        AppHost.idle(200);
        // Sending SCROLL_STATE_IDLE while row 3 of 5 is shown triggers the next request, page_id
        // 1, which doubles the list to ten.
        f.pagerLayoutManager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(AppHost.waitFor(() -> f.lists.size() == 10));
        assertEquals("1", last("goods", "getDouhuoList").params.get("page_id"));
        AppHost.idle(300);
        // Row 3, now settled, has its own media player.
        assertNotNull(((ListVideoView) holder(f.recyclerView, 3).getView(R.id.videoView)).getMediaPlayer());
        f.recyclerView.scrollToPosition(7);
        AppHost.idle(300);
        // Row 7 comes from the second page and shows that page's title.
        assertEquals("柠檬茶饮", ((TextView) holder(f.recyclerView, 7).getView(R.id.titleText)).getText().toString());
    }

    @Test
    public void feedResumesFromTheLastPageLoaded() throws Exception {
        // Finishing and reopening the feed makes it ask for page_id 1, the page after the last one
        // loaded, and it starts with that page's first title.
        feed().getActivity().finish();
        DouVideoFragment again = feed();
        assertEquals("1", last("goods", "getDouhuoList").params.get("page_id"));
        assertEquals("哑光口红", again.lists.get(0).getTitle());
    }

    @Test
    public void loggedOutLinkAsksForLoginAndServerErrorIsShown() throws Exception {
        // Logged out, the first intent the link yields is LoginActivity.
        assertEquals(com.valsaro.speed.core.activities.LoginActivity.class.getName(),
                openAll(DOUHUO).get(0).getComponent().getClassName());
        AppHost.login(server, 1001);
        // After login, a failing getDouhuoList must show its message as a toast and leave the list
        // empty.
        server.failAction("goods", "getDouhuoList", 0, "视频加载失败");
        DouVideoActivity activity = openInner(DOUHUO, DouVideoActivity.class);
        assertTrue(AppHost.waitFor(() -> "视频加载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, fragment(activity, DouVideoFragment.class).lists.size());
    }
}
