/*
 * Tests the brand list and a single brand's page against the stub server; both are reached through
 * a deep link and the intents each screen starts. The signed-in test waits for three brands and
 * checks the first row's name and its nested goods grid. It then pulls to refresh, opens a goods
 * detail, and opens the brand page, whose goods grow from 20 to 26 rows after a scroll to the end.
 * The signed-out test only checks that the same link opens LoginActivity.
 */
package com.valsaro.speed.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.activities.LoginActivity;
import com.valsaro.speed.detail.Goods;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: brands (BrandActivity, block&a=getBrandGoods) and a brand's page (BrandInfoActivity, block&a=getGoodsByBrandid). */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    /**
     * Both tests use this link: one opens it after logging in, the other opens it while logged
     * out.
     */
    private static final String BRANDS = "taogglite://taogglite.com?res=block&page=brand_sale";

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
    public void brandsWithTheirGoodsAndABrandsPage() throws Exception {
        AppHost.login(server, 1001);
        BrandActivity a = Goods.open(BRANDS);
        assertTrue(AppHost.waitFor(() -> a.lists.size() == 3));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The idle lets the list lay out its rows; until then findViewHolderForAdapterPosition(0)
        // returns null.
        AppHost.idle(300);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("恒温", ((TextView) row.itemView.findViewById(R.id.brandName)).getText().toString());
        // Each brand row holds its own list with the same id as the outer list, so the lookup is
        // made inside the row's itemView.
        RecyclerView goods = row.itemView.findViewById(R.id.recyclerView);
        assertEquals(3, goods.getAdapter().getItemCount());

        // a refresh rebinds the rows; each keeps one divider between its goods
        Goods.pull(a.findViewById(R.id.referLayout));
        // Two calls are expected: the first load and the refresh.
        assertEquals(2, Goods.calls(server, "block", "getBrandGoods").size());
        // One refresh means two binds, so the count stays at 1 only if the divider is not added
        // again on each bind.
        assertEquals(1, ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView))
                .getItemDecorationCount());

        Goods.tapRow(goods, 1);
        Intent detail = Goods.started(a);
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the first brand's second goods item, so its item id ends in 02.
        assertEquals(600800000002L, ((GoodsInfo) detail.getSerializableExtra(GoodsInfoActivity.EXTRA_GOODS_INFO)).getItem_id());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.brandInfoLayout).performClick();
        // Goods.started takes the intent that the header click queued, and launch builds
        // BrandInfoActivity from that intent.
        BrandInfoActivity info = Goods.launch(Goods.started(a));
        assertEquals("恒温", ((TextView) info.findViewById(R.id.brandName)).getText().toString());
        assertTrue(AppHost.waitFor(() -> info.lists.size() == 20));
        // The brand id is sent as the string "11".
        assertEquals("11", Goods.last(server, "block", "getGoodsByBrandid").params.get("brand_id"));
        Goods.scrollToEnd(info.findViewById(R.id.recyclerView));
        // A first page of 20 plus a second page of 6 gives 26 rows.
        assertTrue(AppHost.waitFor(() -> info.lists.size() == 26));
        Goods.tapRow(info.findViewById(R.id.recyclerView), 25);
        // Row 25 is zero-based, so it is the 26th item, whose item id ends in 26.
        assertEquals(600800000026L, ((GoodsInfo) Goods.started(info).getSerializableExtra(GoodsInfoActivity.EXTRA_GOODS_INFO)).getItem_id());
    }

    @Test
    public void loggedOutBrandLinkAsksForLogin() throws Exception {
        // Without a login, the brand link is sent to the login screen.
        assertEquals(LoginActivity.class.getName(), AppHost.openLink(BRANDS).getComponent().getClassName());
    }
}
