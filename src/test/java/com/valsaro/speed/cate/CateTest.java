/*
 * Tests the category screens against the stub server. The test goes from the home screen's
 * category button to CateListActivity's two-level tree, and from there into ChildCateListActivity,
 * which pages and sorts its goods through categroy/list15. pageTwoAsks counts the recorded page-2
 * requests for one sort value. This shows that load-more asks exactly once per sort and then stops
 * after an empty page. Later steps remove the sub-category's goods from the server to check that a
 * refresh clears the rows, and make list15 fail to check the toast and the empty list.
 */
package com.valsaro.speed.cate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.detail.Goods;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

/** Job 8: categories (CateListActivity from the store tab, ChildCateListActivity, categroy&a=list15). */
@RunWith(RobolectricTestRunner.class)
public class CateTest {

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
     * Counts page-2 list15 requests whose sort param equals the given value; the empty string is
     * the sort sent before any sort button is tapped.
     */
    private int pageTwoAsks(String sort) {
        int n = 0;
        for (StubServer.Request r : Goods.calls(server, "categroy", "list15")) {
            n += "2".equals(r.params.get("page")) && sort.equals(r.params.get("sort")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void categoryTreeThenAChildCategorysGoodsWithSortAndPaging() throws Exception {
        MainActivity main = Goods.open(Goods.LINK + "index");
        main.findViewById(R.id.btn_category).performClick();
        CateListActivity tree = Goods.launch(Goods.started(main));
        RecyclerView first = tree.findViewById(R.id.firstRecyclerView);
        // The first-level list shows six top categories.
        assertEquals(6, first.getAdapter().getItemCount());

        Goods.tapRow(first, 1);
        // The right-hand panel is looked up again after each tap and never reused, because tapping
        // a top category changes what the panel holds.
        RecyclerView subs = tree.listLayout.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals("衬衫", ((Category) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) subs.getAdapter()).getItem(0)).name);
        Goods.tapRow(first, 0);
        subs = tree.listLayout.getChildAt(0).findViewById(R.id.recyclerView);
        Goods.tapRow(subs, 0);
        Intent intent = Goods.started(tree);
        // The intent carries both the parent and the chosen child category as serializable extras.
        assertEquals("女装", ((Category) intent.getSerializableExtra(ChildCateListActivity.EXTRA_CATE)).name);
        assertEquals("卫衣", ((Category) intent.getSerializableExtra(ChildCateListActivity.EXTRA_CHILD_CATE)).name);

        ChildCateListActivity child = Goods.launch(intent);
        assertTrue(AppHost.waitFor(() -> child.lists.size() == 12));
        StubServer.Request r = Goods.last(server, "categroy", "list15");
        // cat and scat are sent as the ids of the parent and child category, "1" and "101"; 101 is
        // also the category_id removed from the server further down.
        assertEquals("1", r.params.get("cat"));
        assertEquals("101", r.params.get("scat"));
        RecyclerView list = child.findViewById(R.id.recyclerView);
        Goods.scrollToEnd(list);
        // The result of waitFor is ignored here; the assert on the next line reports the count if
        // the wait ran out.
        AppHost.waitFor(() -> pageTwoAsks("") == 1);
        assertEquals(1, pageTwoAsks(""));
        // the empty page 2 is in once load-more is off (its row gone)
        assertTrue(AppHost.waitFor(() -> child.homeAdapter.getItemCount() == child.lists.size()));

        child.findViewById(R.id.totalSalesText).performClick();
        // The sales sort reloads page 1, so there are 12 rows again, and bySalesDown checks that
        // volume never increases from one row to the next.
        assertTrue(AppHost.waitFor(() -> child.lists.size() == 12 && bySalesDown(child)));
        // after an empty last page, a new sort pages again
        Goods.scrollToEnd(list);
        // The new sort must reset paging, so scrolling asks for page 2 once more, now with
        // total_sales_desc.
        assertTrue(AppHost.waitFor(() -> pageTwoAsks("total_sales_desc") == 1));

        Goods.tapRow(list, 0);
        assertEquals(GoodsInfoActivity.class.getName(), Goods.started(child).getComponent().getClassName());

        // the sub-category's goods leave the server: a refresh's empty page leaves no rows on screen
        for (Iterator<JsonElement> it = server.goods.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("category_id").getAsInt() == 101) {
                it.remove();
            }
        }
        Goods.pull(child.findViewById(R.id.referLayout));
        assertTrue(AppHost.waitFor(() -> child.lists.isEmpty()));
        AppHost.idle(300);
        // A child count of 0 means no old rows are still laid out after the empty refresh.
        assertEquals(0, list.getChildCount());
    }

    /**
     * Rows with equal volume are allowed; an empty list or a list of one row passes.
     */
    private static boolean bySalesDown(ChildCateListActivity child) {
        for (int i = 1; i < child.lists.size(); i++) {
            if (child.lists.get(i - 1).getVolume() < child.lists.get(i).getVolume()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void serverErrorIsShownAndTheListKept() throws Exception {
        // From here on, list15 fails with this message.
        server.failAction("categroy", "list15", 0, "分类商品加载失败");
        MainActivity main = Goods.open(Goods.LINK + "index");
        main.findViewById(R.id.btn_category).performClick();
        CateListActivity tree = Goods.launch(Goods.started(main));
        Goods.tapRow(tree.listLayout.getChildAt(0).findViewById(R.id.recyclerView), 1);
        ChildCateListActivity child = Goods.launch(Goods.started(tree));
        // The result of waitFor is ignored; the assert below fails with the actual toast text.
        AppHost.waitFor(() -> "分类商品加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分类商品加载失败", ShadowToast.getTextOfLatestToast());
        // A failed load adds no goods to the list.
        assertEquals(0, child.lists.size());
    }
}
