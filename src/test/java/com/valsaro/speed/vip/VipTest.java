/*
 * Opens VipActivity through the vip link, as a member (1003) and as a non-member (1001) of the
 * stub server. It checks the savings, privileges and card views, follows the privilege, invite and
 * bill buttons, and pages the savings bill. It also checks that the non-member's recharge button
 * starts nothing and sends no request.
 */
package com.valsaro.speed.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.invite.InviteActivity;
import com.valsaro.speed.stubserver.StubServer;
import com.valsaro.speed.wallet.WalletActivity;
import com.valsaro.speed.wallet.WalletTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VIP from the vip link: savings, privileges, the member card and the savings bill; a non-member pays nothing. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Created per test in setUp and stopped in tearDown.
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

    /**
     * Logs uid in, resolves the vip link to its intent, checks that it names VipActivity, then
     * launches it; uid chooses which stub user's data the page shows.
     */
    private VipActivity openVip(int uid) throws Exception {
        AppHost.login(server, uid);
        Intent intent = AppHost.openLink("taogglite://taogglite.com?res=user&page=vip");
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent);
    }

    @Test
    public void memberSeesSavingsPrivilegesCardAndPagedBill() throws Exception {
        VipActivity vip = openVip(1003);
        // Two children means both sections have loaded; the views below are only meaningful after
        // that.
        assertTrue(AppHost.waitFor(() -> vip.listLayout.getChildCount() == 2));
        // The savings amount is split across two views: the integer part, then the decimals and
        // unit.
        assertEquals("39", vip.moneyText1.getText().toString());
        assertEquals(".00元", vip.moneyText2.getText().toString());
        assertEquals(View.VISIBLE, vip.vipLogLayout.getVisibility());
        assertEquals(View.GONE, vip.unLogView.getVisibility());
        assertTrue(AppHost.waitFor(() -> vip.jfText.getText().toString().equals("抵扣余额 300.00")));
        assertEquals(View.VISIBLE, vip.jfTime.getVisibility());

        // The first section holds the privilege grid. WalletTest.row binds grid item 0 into a
        // fresh holder, so it can be clicked without a layout pass.
        RecyclerView grid = ((ViewGroup) vip.listLayout.getChildAt(0)).findViewById(R.id.recyclerView);
        WalletTest.row(grid, 0).performClick();
        Intent privilege = shadowOf(vip).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), privilege.getComponent().getClassName());

        vip.bottomBtn.performClick();
        assertEquals(InviteActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        vip.vipMoneyListBtn.performClick();
        Intent billIntent = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipMoneyListActivity.class.getName(), billIntent.getComponent().getClassName());
        VipMoneyListActivity bill = AppHost.launch(billIntent);
        // The first bill page holds 10 entries. One tap on moneyBtn adds the last 3. A second tap
        // finds no more, hides the button and leaves the list at 13.
        assertTrue(AppHost.waitFor(() -> bill.lists.size() == 10));
        assertEquals("39.00", bill.allMoneyText.getText().toString());
        bill.moneyBtn.performClick();
        assertTrue(AppHost.waitFor(() -> bill.lists.size() == 13));
        bill.moneyBtn.performClick();
        assertTrue(AppHost.waitFor(() -> bill.moneyBtn.getVisibility() == View.GONE));
        assertEquals(13, bill.lists.size());
    }

    @Test
    public void nonMemberSeesTheRechargeButtonWhichPaysNothing() throws Exception {
        VipActivity vip = openVip(1001);
        assertTrue(AppHost.waitFor(() -> vip.listLayout.getChildCount() == 2));
        assertEquals(View.VISIBLE, vip.unLogView.getVisibility());
        assertEquals(View.GONE, vip.vipLogLayout.getVisibility());
        assertEquals("去充值激活会员", vip.bottomBtn.getText().toString());
        // Drains intents started while the page loaded, so the null check after the tap proves the
        // tap itself started nothing.
        while (shadowOf(vip).getNextStartedActivity() != null) {
            // what started before the tap
        }
        // Same request count and has_exchanged still 0 after the tap: no payment or exchange
        // reached the server.
        int before = server.requests().size();
        vip.bottomBtn.performClick();
        AppHost.idle(300);
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertEquals(before, server.requests().size());
        assertEquals(0, server.users.get(1001).get("has_exchanged").getAsInt());
    }
}
