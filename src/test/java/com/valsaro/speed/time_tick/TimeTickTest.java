/*
 * Follows the seckill flow from the home feed's seckill strip into TimeTickActivity, using
 * HomeTestBase's open, launch, tapRow and last helpers. The seckill index reply gives five time
 * slots, and slot 2 is selected on arrival. Each slot's goods and button texts are read from the
 * activity's lists and recyclerView after that slot is tapped in menuList. Opening a goods row
 * starts GoodsInfoActivity, which then asks the seckill item action for the same id.
 */
package com.valsaro.speed.time_tick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.HomeTestBase;

import org.junit.Test;

/** Job 9: seckill (TimeTickActivity, seckill&a=index / item), opened from the home feed's seckill strip. */
public class TimeTickTest extends HomeTestBase {

    /**
     * Reads the action button text of a row that is already bound.
     * findViewHolderForAdapterPosition returns null for a row not laid out, so callers let the
     * list settle first.
     */
    private static String button(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.actionBtn)).getText().toString();
    }

    @Test
    public void slotsFromTheHomeStripShowTheirGoodsAndOpenThem() throws Exception {
        MainActivity main = open(HOME);
        View strip = main.findViewById(R.id.tickTimeTitle);
        assertTrue(AppHost.waitFor(strip::isShown));
        // The title view itself has no click listener, so the walk climbs to the first ancestor
        // that does, which is the strip's tap target.
        while (!strip.hasOnClickListeners()) {
            strip = (View) strip.getParent();
        }
        strip.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The tap may start other screens before the seckill one, so started intents are skipped
        // until one targets TimeTickActivity.
        while (intent != null && !TimeTickActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        TimeTickActivity activity = launch(intent);
        assertTrue(AppHost.waitFor(() -> activity.timeLists.size() == 5));
        AppHost.idle(500);

        // the current slot is selected
        assertEquals(2, activity.timeMenuAdapter.isSelect);
        // The current slot holds three goods: the first can be bought now and the third is sold
        // out.
        assertEquals(3, activity.lists.size());
        assertEquals("马上抢", button(activity.recyclerView, 0));
        assertEquals("已抢完", button(activity.recyclerView, 2));
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        tapRow(activity.recyclerView, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        GoodsInfo goods = (GoodsInfo) detail.getSerializableExtra("extraGoodsInfo");
        assertEquals(4, goods.getUser_type());
        // Seckill goods are passed with user_type 4 and the item's id 7200. The detail screen then
        // sends that id in its item request.
        assertEquals(7200, goods.getId());
        AppHost.launch(detail);
        assertTrue(AppHost.waitFor(() -> last("seckill", "item") != null));
        assertEquals("7200", last("seckill", "item").params.get("id"));

        // a coming slot's goods do not open; an empty slot
        tapRow(activity.menuList, 3);
        assertEquals(3, activity.timeMenuAdapter.isSelect);
        assertEquals("即将开抢", button(activity.recyclerView, 0));
        tapRow(activity.recyclerView, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Slot 4 has no goods, so the list empties and the empty view shows.
        tapRow(activity.menuList, 4);
        assertEquals(0, activity.lists.size());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }
}
