/*
 * Drives the wallet screens reached through the wallet link as stub users 1001 (no Alipay account,
 * more log data) and 1002 (Alipay bound, balance 5000 cents). It covers the income dashboards and
 * their help dialog, withdrawal with its input checks and the cents it sends, Alipay binding with
 * an SMS code, paging of the income and withdrawal logs including a failed page, and the requests
 * made after recreation. Static helpers row, toast, scrollToEnd and tapLoadMore are also used by
 * other tests, such as VipTest.
 */
package com.valsaro.speed.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.AppHost;
import com.valsaro.speed.R;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.order.SwitchOrderActivity;
import com.valsaro.speed.stubserver.MoneyActions;
import com.valsaro.speed.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Wallet, withdraw, Alipay binding and the money logs, as a logged-in user reaches them from the wallet link. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Started per test in setUp and stopped in tearDown; tests read its request log and user
     * records directly.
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
     * Logs uid in and opens the wallet link; fails unless the link resolves to WalletActivity.
     */
    private WalletActivity openWallet(int uid) throws Exception {
        AppHost.login(server, uid);
        Intent intent = AppHost.openLink("taogglite://taogglite.com?res=user&page=wallet");
        assertEquals(WalletActivity.class.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent);
    }

    /**
     * Taps the withdraw button and launches the intent it started, which must name
     * WithDrawActivity.
     */
    private WithDrawActivity openWithdraw(WalletActivity wallet) throws Exception {
        wallet.withDrawBtn.performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), intent.getComponent().getClassName());
        return AppHost.launch(intent);
    }

    /**
     * Number of requests so far whose action name equals a; used to prove that a check stopped
     * input before it reached the server.
     */
    private long requests(String a) {
        return server.requests().stream().filter(r -> a.equals(r.a)).count();
    }

    private int balance(int uid) {
        // available_money is held in cents: 5000 shows as ￥50.00, and a 0.53 withdrawal leaves
        // 4947.
        return server.users.get(uid).get("available_money").getAsInt();
    }

    @Test
    public void walletShowsBalanceAndIncomeWhoseRowsOpenOrders() throws Exception {
        WalletActivity wallet = openWallet(1001);
        assertTrue(AppHost.waitFor(() -> "123.45".equals(wallet.prepareFeeText.getText().toString())));
        // Fragment for the user's own income; fansMoneyFragment below holds fans' income.
        MyMoneyFragment mine = wallet.myMoneyFragment;
        assertTrue(AppHost.waitFor(() -> "2".equals(mine.todayPayNumText.getText().toString())));
        assertEquals("4.70", mine.todayPreFeeText.getText().toString());
        assertEquals("1.50", mine.todayAmountPreFeeText.getText().toString());
        assertEquals("14", mine.allMonthPayNumText.getText().toString());
        assertEquals("26.95", mine.allMonthPreFeeText.getText().toString());
        assertEquals("19.05", mine.allMonthAmountPreFeeText.getText().toString());

        // layout2 switches to the fans tab, whose fragment loads its own data, so the code waits
        // again.
        wallet.layout2.performClick();
        MyMoneyFragment fans = wallet.fansMoneyFragment;
        assertTrue(AppHost.waitFor(() -> "2".equals(fans.todayPayNumText.getText().toString())));
        assertEquals("2.60", fans.todayPreFeeText.getText().toString());
        assertEquals("10.00", fans.allMonthPreFeeText.getText().toString());

        fans.todayLayout.performClick();
        Intent orders = shadowOf(wallet).getNextStartedActivity();
        assertEquals(SwitchOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The fans' today row opens the order list with extraType 2, the same screen and type the
        // fans_fanli_order link gives.
        assertEquals(2, orders.getIntExtra("extraType", 0));

        mine.dayDesBtn.performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("日预估收入说明", ((TextView) help.findViewById(R.id.text_dialog_title)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.text_dialog_message)).getText().toString().endsWith("在今/昨确定的"));

        wallet.titleImageTip.performClick();
        Intent faq = shadowOf(wallet).getNextStartedActivity();
        assertEquals(HtmlWebActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ URL is built from the server's base URL, so it is served by the stub.
        assertEquals(server.baseUrl() + "h5/wallet_faq.html", faq.getStringExtra("url"));
    }

    @Test
    public void withdrawSendsTypedCentsDebitsBalanceAndIsLogged() throws Exception {
        WalletActivity wallet = openWallet(1002);
        WithDrawActivity withdraw = openWithdraw(wallet);
        assertTrue(AppHost.waitFor(() -> "cheng@example.com".equals(withdraw.inputAlipay.getText().toString())));
        assertEquals("可提现余额 ￥50.00", withdraw.availableMoneyText.getText().toString());

        // The all button fills in the whole balance, and deleteLayout clears the field.
        withdraw.findViewById(R.id.allWithDrawBtn).performClick();
        assertEquals("50.00", withdraw.inputMoney.getText().toString());
        withdraw.deleteLayout.performClick();
        assertEquals("", withdraw.inputMoney.getText().toString());

        // Typed in yuan and sent as whole cents: 0.53 becomes money=53, and the balance drops from
        // 5000 to 4947.
        withdraw.inputMoney.setText("0.53");
        withdraw.findViewById(R.id.confimBtn).performClick();
        assertTrue(AppHost.waitFor(withdraw::isFinishing));
        assertEquals("53", server.requests().stream().filter(r -> "withdraw".equals(r.a)).findFirst().get().params.get("money"));
        assertEquals(4947, balance(1002));
        assertEquals("提现成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());

        // Hands the withdraw screen's RESULT_OK back to the wallet, which reloads its balance:
        // 49.47.
        shadowOf(wallet).receiveResult(new Intent(wallet, WithDrawActivity.class), Activity.RESULT_OK, null);
        assertTrue(AppHost.waitFor(() -> "49.47".equals(wallet.prepareFeeText.getText().toString())));

        WithDrawActivity again = openWithdraw(wallet);
        // layout2 switches to the withdrawal log; the new record keeps 53 cents and shows as
        // ￥0.53元 with the pending state.
        again.layout2.performClick();
        WalletWithDrawFragment log = (WalletWithDrawFragment) again.withDrawLogFragment;
        assertTrue(AppHost.waitFor(() -> log.lists.size() == 1));
        assertEquals(53, log.lists.get(0).money);
        View row = row(log.recyclerView, 0);
        assertEquals("￥0.53元", ((TextView) row.findViewById(R.id.moneyText)).getText().toString());
        assertEquals("处理中", ((TextView) row.findViewById(R.id.stateText)).getText().toString());
    }

    @Test
    public void withdrawRefusesEmptyAndTooLargeAmounts() throws Exception {
        WithDrawActivity withdraw = openWithdraw(openWallet(1002));
        assertTrue(AppHost.waitFor(() -> withdraw.changeBtn.getVisibility() == View.VISIBLE));
        // An empty amount sends nothing, and "." is refused with a toast before any request. 50.01
        // is one cent over the 50.00 balance and is refused, leaving the balance unchanged and the
        // screen open.
        withdraw.findViewById(R.id.confimBtn).performClick();
        AppHost.idle(300);
        assertEquals(0, requests("withdraw"));

        withdraw.inputMoney.setText(".");
        withdraw.findViewById(R.id.confimBtn).performClick();
        assertEquals("请输入正确的提现金额", toast());
        assertEquals(0, requests("withdraw"));

        withdraw.inputMoney.setText("50.01");
        withdraw.findViewById(R.id.confimBtn).performClick();
        assertTrue(AppHost.waitFor(() -> "可提现余额不足".equals(toast())));
        assertEquals(5000, balance(1002));
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withoutAlipayTheDialogLeadsToBindingWhichNeedsTheSmsCode() throws Exception {
        WithDrawActivity withdraw = openWithdraw(openWallet(1001));
        // User 1001 has no Alipay account, so the screen opens the dialog at once and hides the
        // change button.
        assertTrue(AppHost.waitFor(() -> withdraw.exchangeDialog.isShowing()));
        assertEquals(View.GONE, withdraw.changeBtn.getVisibility());
        withdraw.exchangeDialog.findViewById(R.id.dialogPositiveButton).performClick();
        Intent bindIntent = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindAlipayActivity bind = AppHost.launch(bindIntent);

        // The checks run in order: name before a code can be asked for, then the account, then a
        // code must have been requested. None of these refusals reaches the server.
        bind.mGetCodeBtn.performClick();
        assertEquals("请输入姓名", toast());
        bind.inputName.setText("蓝小");
        bind.findViewById(R.id.confimBtn).performClick();
        assertEquals("请输入支付宝账号", toast());
        bind.inputAlipay.setText("lan@example.com");
        bind.findViewById(R.id.confimBtn).performClick();
        assertEquals("请先获取验证码", toast());
        assertEquals(0, requests("sendSmsForUpdateAlipay") + requests("setAlipay"));

        bind.mGetCodeBtn.performClick();
        // Once the code is sent the button disables; after 1.5 s it shows a countdown ending in
        // "s后重发".
        assertTrue(AppHost.waitFor(() -> !bind.mGetCodeBtn.isEnabled()));
        AppHost.idle(1500);
        assertTrue(bind.mGetCodeBtn.getText().toString().endsWith("s后重发"));
        // The code the server issued to user 1001, read from the stub's side.
        String code = MoneyActions.of(server).sentCode(1001);
        assertNotNull(code);

        // Picks a six-digit value that surely differs from the sent code, so the server must
        // reject it and leave the account empty.
        bind.mInputCodeView.setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.confimBtn).performClick();
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(toast())));
        assertEquals("", server.users.get(1001).get("alipay_account").getAsString());

        bind.mInputCodeView.setText(code);
        bind.findViewById(R.id.confimBtn).performClick();
        assertTrue(AppHost.waitFor(bind::isFinishing));
        assertEquals("lan@example.com", server.users.get(1001).get("alipay_account").getAsString());
        assertEquals("蓝小", server.users.get(1001).get("alipay_name").getAsString());

        // Passes the binding screen's own result intent back. Withdraw takes the account and name
        // from it, closes the dialog and shows the change button.
        shadowOf(withdraw).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertFalse(withdraw.exchangeDialog.isShowing());
        assertEquals("lan@example.com", withdraw.inputAlipay.getText().toString());
        assertEquals("蓝小", withdraw.inputName.getText().toString());
        assertEquals(View.VISIBLE, withdraw.changeBtn.getVisibility());
    }

    @Test
    public void incomeAndWithdrawalLogsPageWithEachRowsState() throws Exception {
        WithDrawActivity withdraw = openWithdraw(openWallet(1001));
        WithDrawListFragment income = (WithDrawListFragment) withdraw.incomeListFragment;
        // The first income page has 20 rows; scrolling to the end loads the remaining 3.
        assertTrue(AppHost.waitFor(() -> income.lists.size() == 20));
        scrollToEnd(income.recyclerView);
        assertTrue(AppHost.waitFor(() -> income.lists.size() == 23));

        AppHost.login(server, 1001);
        Intent intent = AppHost.openLink("taogglite://taogglite.com?res=user&page=withdaw_log");
        assertEquals(WalletListActivity.class.getName(), intent.getComponent().getClassName());
        WalletListActivity list = AppHost.launch(intent);
        // The withdrawal-log list screen hosts WalletWithDrawFragment in its fragmentContent
        // container.
        WalletWithDrawFragment log = (WalletWithDrawFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        assertTrue(AppHost.waitFor(() -> log.lists.size() == 3));
        // Expected states of the stub's three records, in list order, one for each state the rows
        // can show.
        String[] states = {"处理中", "提现失败", "提现到账"};
        for (int i = 0; i < 3; i++) {
            View row = row(log.recyclerView, i);
            assertEquals(states[i], ((TextView) row.findViewById(R.id.stateText)).getText().toString());
        }
        assertEquals(View.GONE, log.emptyView.getVisibility());
    }

    @Test
    public void aFailedIncomePageLoadsWhenTheFooterIsTapped() throws Exception {
        WithDrawActivity withdraw = openWithdraw(openWallet(1001));
        WithDrawListFragment income = (WithDrawListFragment) withdraw.incomeListFragment;
        assertTrue(AppHost.waitFor(() -> income.lists.size() == 20));
        // Makes the next incomeLog call fail with this message, so the page load ends in a toast
        // and adds no rows.
        server.failAction("user", "incomeLog", 0, "服务繁忙");
        scrollToEnd(income.recyclerView);
        assertTrue(AppHost.waitFor(() -> "服务繁忙".equals(toast())));
        // With failures cleared, tapping the footer must retry the same page and bring the list to
        // 23.
        server.clearFailures();
        tapLoadMore(income.recyclerView);
        assertTrue(AppHost.waitFor(() -> income.lists.size() == 23));
    }

    @Test
    public void recreatedPagesAskForTheirOwnKind() throws Exception {
        AppHost.login(server, 1002);
        recreate(AppHost.openLink("taogglite://taogglite.com?res=user&page=wallet"));
        // The wallet is created and then re-created. Each time, the fans fragment must ask for the
        // fans dashboard (is_fans=1), so there are two such requests, one per creation.
        assertTrue(AppHost.waitFor(() -> server.requests().stream()
                .filter(r -> "incomeDashboard".equals(r.a) && "1".equals(r.params.get("is_fans"))).count() == 2));

        recreate(new Intent(RuntimeEnvironment.getApplication(), WithDrawActivity.class));
        // Likewise, the re-created withdraw screen asks for the withdrawal log once per creation,
        // and none of its fragments ever asks for balanceLog.
        assertTrue(AppHost.waitFor(() -> requests("withdrawLog") == 2));
        assertEquals(0, requests("balanceLog"));
    }

    /** Starts the activity of intent and re-creates it, as after a rotation: the system restores its fragments. */
    private static void recreate(Intent intent) throws Exception {
        // Resolves the activity class from the intent's component name, so the intent must be
        // explicit.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        AppHost.idle(300);
        controller.recreate();
        AppHost.idle(300);
    }

    /** The latest toast, once posted toasts have shown. */
    public static String toast() {
        // Runs posted main-thread tasks first; a toast posted by a callback would otherwise not
        // yet be the latest.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row pos of the list as its adapter binds it. */
    public static View row(RecyclerView recyclerView, int pos) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Builds and binds a fresh holder instead of reading laid-out children, so any position
        // can be checked without layout. The returned view is not attached to the list, and pos
        // must be within the adapter's count.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    public static void scrollToEnd(RecyclerView recyclerView) {
        // Moving to the last position is what lets the list's load-more logic ask for the next
        // page; the idle lets the request run.
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        AppHost.idle(300);
    }

    /** Taps the list's load-more footer (after a failed page it asks again). */
    public static void tapLoadMore(RecyclerView recyclerView) {
        // The footer is the last adapter item. findViewHolderForAdapterPosition gives null if it
        // is not laid out, so the list must already have been scrolled to its end.
        recyclerView.findViewHolderForAdapterPosition(recyclerView.getAdapter().getItemCount() - 1).itemView.performClick();
        AppHost.idle(300);
    }
}
