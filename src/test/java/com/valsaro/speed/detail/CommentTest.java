/*
 * Tests CommentActivity, the full comment list of a Taobao item, against a StubServer started
 * fresh for each test. count reads the loaded data straight from the list's BaseQuickAdapter. The
 * tests wait on that number: 20 rows after the first page and 23 once scrolling loads page 2. The
 * tab taps reload the list with a type filter. Goods helpers read the getTbRateList requests the
 * server logged, to check the page and type parameters.
 */
package com.valsaro.speed.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.widget.images.ImageGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: all comments of a Taobao item (CommentActivity, goods&a=getTbRateList), from the detail's comment preview. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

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
     * Counts loaded items rather than laid-out rows. The cast assumes the list's adapter is a
     * BaseQuickAdapter.
     */
    private static int count(CommentActivity a) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData().size();
    }

    @Test
    public void commentsPageWithTabsAndOpenPictures() throws Exception {
        GoodsInfoActivity detail = Goods.detail(600100000001L, 1);
        detail.findViewById(R.id.commentLayout).performClick();
        CommentActivity a = Goods.launch(Goods.started(detail));
        // The first page brings 20 comments.
        AppHost.waitFor(() -> count(a) == 20);

        assertEquals("有图(14)", ((TextView) a.findViewById(R.id.imageTypeText)).getText().toString());
        assertEquals("追加(9)", ((TextView) a.findViewById(R.id.addTypeText)).getText().toString());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Position 20 is the load-more row that follows the 20 rows; reaching it asks for page 2,
        // which brings the last 3.
        list.scrollToPosition(20);
        AppHost.waitFor(() -> count(a) == 23);
        // The failure message lists every getTbRateList call, showing whether a page was asked for
        // twice.
        assertEquals(Goods.calls(server, "goods", "getTbRateList").toString(), 23, count(a));
        assertEquals("2", Goods.last(server, "goods", "getTbRateList").params.get("page"));

        // Each tab reloads the list with only its own comments: 9 for the first tab tapped and 14
        // for the second, as their labels state.
        a.findViewById(R.id.addTypeText).performClick();
        AppHost.waitFor(() -> count(a) == 9);
        assertEquals(9, count(a));
        a.findViewById(R.id.imageTypeText).performClick();
        AppHost.waitFor(() -> count(a) == 14);
        // The picture tab's filter is sent as type 3.
        assertEquals("3", Goods.last(server, "goods", "getTbRateList").params.get("type"));

        // Back to the top so that row 0 has a view holder to read its grid from.
        list.scrollToPosition(0);
        AppHost.idle(200);
        GridView pics = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridView);
        // Taps the second of row 0's two pictures; the gallery gets both URLs and starts at index
        // 1.
        pics.performItemClick(pics.getChildAt(1), 1, 1);
        Intent gallery = Goods.started(a);
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getStringArrayListExtra("images").size());
        assertEquals(1, gallery.getIntExtra("show_position", -1));
    }

    @Test
    public void secondVisitShowsEachCommentOnce() throws Exception {
        // Two launches in one test catch comments that a later visit appends twice. The idle after
        // reaching 23 gives any duplicate page time to arrive.
        for (int visit = 1; visit <= 2; visit++) {
            CommentActivity a = AppHost.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentActivity.class)
                    .putExtra(CommentActivity.EXTRA_ID, 600100000001L));
            AppHost.waitFor(() -> count(a) == 20);
            ((RecyclerView) a.findViewById(R.id.recyclerView)).scrollToPosition(20);
            AppHost.waitFor(() -> count(a) == 23);
            AppHost.idle(500);
            assertEquals("visit " + visit, 23, count(a));
        }
    }

    @Test
    public void noIdOrServerErrorIsShown() throws Exception {
        // With no EXTRA_ID the screen closes at once with a toast.
        CommentActivity none = AppHost.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentActivity.class));
        assertTrue(none.isFinishing());
        assertEquals("id错误", ShadowToast.getTextOfLatestToast());

        // From here the server answers getTbRateList with an error carrying this message, and the
        // list must stay empty.
        server.failAction("goods", "getTbRateList", 0, "评价加载失败");
        CommentActivity a = AppHost.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra(CommentActivity.EXTRA_ID, 600100000001L));
        AppHost.waitFor(() -> "评价加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评价加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(a));
    }
}
