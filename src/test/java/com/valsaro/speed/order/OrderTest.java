/*
 * Checks the rebate order screens against the stub server, reached through the fanli_order deep
 * link. The link's type parameter picks the starting tab: 1 opens the user's own orders and 2 the
 * fans' orders. Each SwitchOrderActivity holds one OrderFragment for own orders and one for fans'
 * orders. Each of those has one OrderListFragment per status tab, whose lists field mirrors the
 * rows loaded so far. Uid 1001 has orders on both sides, while uid 1002 has none.
 */
package com.valsaro.speed.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.OrderInfo;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.wallet.WalletTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Own and fans' rebate orders from the fanli_order link: status tabs, platform menu, paging, goods and state badge. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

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
     * Logs in first so the list requests carry that uid. It also checks that the link resolves to
     * SwitchOrderActivity before launching it.
     */
    private SwitchOrderActivity openOrders(int uid, int type) throws Exception {
        AppHost.login(server, uid);
        Intent intent = AppHost.openLink("taogglite://taogglite.com?res=user&page=fanli_order&type=" + type);
        assertEquals(SwitchOrderActivity.class.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent);
    }

    @Test
    public void myOrdersPageByStatusAndPlatformAndRowsOpenTheirGoods() throws Exception {
        SwitchOrderActivity orders = openOrders(1001, 1);
        OrderFragment mine = orders.myOrderFragment;
        OrderListFragment all = mine.listFragments.get(0);
        // The first page holds 10 rows. Scrolling to the end fetches the next page, and reaching
        // 16 shows that a second page of 6 was appended rather than swapped in.
        assertTrue(AppHost.waitFor(() -> all.lists.size() == 10));
        WalletTest.scrollToEnd(all.recyclerView);
        assertTrue(AppHost.waitFor(() -> all.lists.size() == 16));

        View row = WalletTest.row(all.recyclerView, 0);
        assertEquals("待结算", ((TextView) row.findViewById(R.id.stateText)).getText().toString());
        // Tapping the badge area opens an explanation dialog titled after the state, while tapping
        // the rest of the row opens the goods.
        row.findViewById(R.id.stateLayout).performClick();
        Dialog badge = ShadowDialog.getLatestDialog();
        assertEquals("待结算说明", ((TextView) badge.findViewById(R.id.text_dialog_title)).getText().toString());
        row.performClick();
        Intent goods = shadowOf(orders).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        // The goods reach the detail screen as a serializable extra carrying the order's item id
        // and the TYPE_TAMLL user type.
        GoodsInfo info = (GoodsInfo) goods.getSerializableExtra("extraGoodsInfo");
        assertEquals(600100000001L, info.getItem_id());
        assertEquals(GoodsInfo.TYPE_TAMLL, info.getUser_type());

        // Tab 1 loads into its own fragment, and every row it receives has state 1.
        mine.tabLayout.getChildAt(1).performClick();
        OrderListFragment pending = mine.listFragments.get(1);
        assertTrue(AppHost.waitFor(() -> pending.lists.size() == 6));
        for (OrderInfo o : pending.lists) {
            assertEquals(1, o.state);
        }

        // The screen menu overlays the lists and hides once an entry is picked. Entry 2 reloads
        // both tabs already loaded, leaving one row in each, and the row in the first tab has type
        // 2.
        orders.screenBtn.performClick();
        assertEquals(View.VISIBLE, mine.screenLayout.getVisibility());
        mine.screenMenuLayout.getChildAt(2).performClick();
        assertEquals(View.GONE, mine.screenLayout.getVisibility());
        assertTrue(AppHost.waitFor(() -> pending.lists.size() == 1 && all.lists.size() == 1));
        assertEquals(2, all.lists.get(0).type);
    }

    @Test
    public void fansOrdersTabListsTheFansOrders() throws Exception {
        SwitchOrderActivity orders = openOrders(1001, 2);
        OrderListFragment fans = orders.fansOrderFragment.listFragments.get(0);
        assertTrue(AppHost.waitFor(() -> fans.lists.size() == 8));
        // Opened on the fans side, the lists come from the fansFanliOrderList action.
        assertTrue(server.requests().stream().anyMatch(r -> "fansFanliOrderList".equals(r.a)));
        // The own-orders fragment has no view yet; it is built only when its side is first chosen.
        assertNull(orders.myOrderFragment.getView());

        orders.myOrderText.performClick();
        OrderListFragment mine = orders.myOrderFragment.listFragments.get(0);
        assertTrue(AppHost.waitFor(() -> mine.lists.size() == 10));

        orders.fansOrderText.performClick();
        // Switching back must not stack views: the container holds exactly one child, the fans
        // fragment's view.
        assertEquals(1, orders.mFragmentContent.getChildCount());
        assertEquals(orders.fansOrderFragment.getView(), orders.mFragmentContent.getChildAt(0));
    }

    @Test
    public void noOrdersShowsTheEmptyView() throws Exception {
        SwitchOrderActivity orders = openOrders(1002, 1);
        OrderListFragment all = orders.myOrderFragment.listFragments.get(0);
        assertTrue(AppHost.waitFor(() -> all.emptyView.getVisibility() == View.VISIBLE));
        assertTrue(all.lists.isEmpty());
    }

    @Test
    public void orderListActivityShowsTheOrdersWhenShownAfterItsCreation() {
        AppHost.login(server, 1001);
        // The activity is created and given a second for its first load before start and resume.
        // The rows may therefore arrive while the screen is not yet visible, and they must still
        // appear once it is shown.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).create();
        AppHost.idle(1000);
        OrderListActivity activity = controller.start().resume().visible().get();
        OrderListFragment all = activity.listFragments.get(0);
        assertTrue(AppHost.waitFor(() -> all.lists.size() == 10));
    }
}
