/*
 * Checks the app's HTTP managers end to end against a fresh StubServer per test, with the app's
 * config URL pointed at it. Each call takes a Calls recorder as its listener. await drives the
 * main looper until the expected number of callbacks has arrived, then asserts that exact count,
 * so an extra or missing callback fails the test. Tests then check the decoded replies, the
 * isCache flags, or the requests the server recorded.
 */
package com.valsaro.speed.Volleyhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.entity.BestChosenGoodsListData;
import com.valsaro.speed.entity.ContactData;
import com.valsaro.speed.entity.DynamicConfig;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's HTTP layer (ConfigManage, GoodsHttpManager) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Set before any manager call, since requests go to the address stored in this setting.
        AppConfig.setStringByKey(AppConfig.KEY_CONFIG_URL, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configFromServerIsStored() {
        Calls calls = new Calls();
        ConfigManage.getInstance().reuqestConfig(calls);
        calls.await(1);

        DynamicConfig config = AppConfig.getDynamicConfig();
        // The about URL is expected to be built from the server's own base URL; the category name
        // and contact number are the server's canned values.
        assertEquals(server.baseUrl() + "h5/about_us.html", config.getAbout_us_url());
        assertEquals("女装", config.getCat().get(0).name);
        assertEquals("10001", config.getContact().getQq());
    }

    @Test
    public void indexCombineFromNetworkAndFromCacheOnlyWithoutAReply() {
        Calls first = new Calls();
        GoodsHttpManager.getInstance().indexCombine(null, first);
        first.await(1);
        // The first call has no cache yet, so its reply must come from the network.
        assertFalse(first.isCache.get(0));
        IndexCombine fromNet = (IndexCombine) first.replies.get(0);
        assertEquals(1, fromNet.getS());
        assertEquals(3, fromNet.getD().getBanner().size());
        assertEquals(12, fromNet.getD().getBest_chosen_goods_list().getData().size());
        assertEquals("10:00", fromNet.getD().getSeckill_purview().getTime_title().getCurrent());

        Calls second = new Calls();
        GoodsHttpManager.getInstance().indexCombine(null, second);
        second.await(1);
        // With the server up, the second call gets exactly one callback, from the network; no
        // cached copy is sent ahead of it.
        assertEquals(Collections.singletonList(false), second.isCache);

        // With the server down, the cache is the only source: the single reply must carry isCache
        // true, with no error or disconnect reported.
        server.stop();
        Calls third = new Calls();
        GoodsHttpManager.getInstance().indexCombine(null, third);
        third.await(1);
        assertEquals(Collections.singletonList(true), third.isCache);
        IndexCombine fromCache = (IndexCombine) third.replies.get(0);
        // Only the icon counts are compared, which is enough to show the cached object holds the
        // combined reply.
        assertEquals(fromNet.getD().getNav_icons().size(), fromCache.getD().getNav_icons().size());
        assertEquals(0, third.errors + third.disconnects);
    }

    @Test
    public void errorReplyReachesOnSucces() {
        // The server answers this action with status 0 and a message, and the app still delivers
        // it through onSucces, as the decoded data below shows.
        server.failAction("home", "bestChosenGoodsList", 0, "服务繁忙");
        Calls calls = new Calls();
        GoodsHttpManager.getInstance().bestChosenGoodsList(1, 20, calls);
        calls.await(1);

        BestChosenGoodsListData data = (BestChosenGoodsListData) calls.replies.get(0);
        assertEquals(0, data.getS());
        assertEquals("服务繁忙", data.getErr_str());
    }

    @Test
    public void serverNotAnsweringReachesOnErrorOrOnNetDisconnect() {
        server.stop();
        Calls calls = new Calls();
        GoodsHttpManager.getInstance().bestChosenGoodsList(1, 20, calls);
        calls.await(1);

        // Either failure callback is accepted, but exactly one must arrive and no reply.
        assertTrue(calls.replies.isEmpty());
        assertEquals(1, calls.errors + calls.disconnects);
    }

    @Test
    public void payoutAccountGoesInAPostBodyAndTheInviteCodeQueryLeavesTheContactDialog() {
        // A session for user 1003 is opened first, so the payout and invite-code calls run as that
        // user.
        AppConfig.setSessionKey(server.openSession(1003));
        Calls bind = new Calls();
        VipHttpManager.getInstance().setAlipay("小蓝", "blue@example.com", "123456", "t1", bind);
        bind.await(1);
        // The last recorded request is the setAlipay one, since await returned after its callback.
        StubServer.Request sent = server.requests().get(server.requests().size() - 1);
        assertEquals("POST", sent.method);
        // The token argument t1 arrives as a parameter of the POST body.
        assertEquals("t1", sent.params.get("token"));

        Calls permission = new Calls();
        UserHttpManager.getInstance().hasSetCustomInviteCodePermission(permission);
        permission.await(1);
        Calls dialog = new Calls();
        UserHttpManager.getInstance().getContactDialog(dialog);
        dialog.await(1);
        // The contact-dialog call runs after the permission query has completed, and its reply
        // must still carry a dialog.
        assertNotNull(((ContactData) dialog.replies.get(0)).d.dialog);
    }

    /** Records the listener's calls; await() runs the main looper until enough arrived (10 s at most). */
    private static class Calls implements OnHttpResponseListener {
        final List<Object> replies = new ArrayList<>();
        final List<Boolean> isCache = new ArrayList<>();
        int errors;
        int disconnects;

        @Override
        public void onSucces(Object jsonObject, boolean isCache) {
            replies.add(jsonObject);
            this.isCache.add(isCache);
        }

        @Override
        public void onError(String message) {
            errors++;
        }

        @Override
        public void onNetDisconnect() {
            disconnects++;
        }

        /**
         * Polls every 20 ms of real time; each pass runs every task already due on the main
         * looper.
         */
        void await(int count) {
            long end = System.currentTimeMillis() + 10_000;
            while (replies.size() + errors + disconnects < count && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Equality, not at-least, so the assert also fails when more than count callbacks had
            // arrived by then.
            assertEquals(count, replies.size() + errors + disconnects);
        }
    }
}
