/*
 * Shows an earnings dashboard for one audience chosen by is_fans: an order count and two fee
 * amounts for each of today, yesterday, this month, last month and all time. initView binds the
 * views, wires pull-to-refresh and the click handlers, then starts the first request. Every load,
 * the first one or a pull, goes through requestEmit, which hands a successful response to initData
 * to fill the texts. Tapping any period row opens an in-app URI whose type parameter depends on
 * is_fans. The three help buttons each build and show a TextDialog with fixed text. The request
 * and the link both read the is_fans field that initialize() sets from the arguments.
 */
package com.valsaro.speed.wallet;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.entity.IncomeDashBoardData;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.widget.ReferLayout;
import com.valsaro.speed.widget.dialog.TextDialog;

public class MyMoneyFragment extends BaseMainFragment {

    //是否是粉丝
    int is_fans;

    /**
     * Each period has three texts that initData fills: the order count, pre_fee and
     * account_pre_fee, with the two fees passed through MoneyUtil.formatMoney.
     */
    TextView todayPayNumText;
    TextView todayPreFeeText;
    TextView todayAmountPreFeeText;

    TextView yesterdayPayNumText;
    TextView yesterdayPreFeeText;
    TextView yesterdayAmountPreFeeText;

    TextView curMonthPayNumText;
    TextView curMonthPreFeeText;
    TextView curMonthAmountPreFeeText;

    TextView lastMonthPayNumText;
    TextView lastMonthPreFeeText;
    TextView lastMonthAmountPreFeeText;

    TextView allMonthPayNumText;
    TextView allMonthPreFeeText;
    TextView allMonthAmountPreFeeText;


    /**
     * Help buttons; initDesDialog gives each one its own explanation dialog.
     */
    View dayDesBtn;
    View ruleDesBtn;
    View monthDesBtn;

    /**
     * Period rows; initDesDialog gives all five the same click handler, which opens the order
     * link.
     */
    View todayLayout;
    View yesterdayLayout;
    View curMonthLayout;
    View lastMonthLayout;
    View allMonthLayout;

    /**
     * Pull-to-refresh container; its callback reruns requestEmit, and both the success and the
     * failure path of that request turn its spinner off.
     */
    ReferLayout referLayout;

    /**
     * Use this factory instead of a constructor. The flag is kept in the fragment arguments, so an
     * instance the framework re-creates on its own gets it back in initialize().
     */
    public static MyMoneyFragment getInstance(int is_fans) {
        MyMoneyFragment fgListFragment = new MyMoneyFragment();
        Bundle args = new Bundle();
        args.putInt("is_fans", is_fans);
        fgListFragment.setArguments(args);
        return fgListFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_money;
    }

    @Override
    protected void initialize() {
        // Reads the flag stored by getInstance; getInt yields 0 when the key is absent, and 0
        // selects the type=1 link.
        is_fans = getArguments().getInt("is_fans");
    }

    @Override
    protected void initView() {
        referLayout = findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));


        dayDesBtn = findViewById(R.id.dayDesBtn);
        ruleDesBtn = findViewById(R.id.ruleDesBtn);
        monthDesBtn = findViewById(R.id.monthDesBtn);

        todayLayout = findViewById(R.id.todayLayout);
        yesterdayLayout = findViewById(R.id.yesterdayLayout);

        curMonthLayout = findViewById(R.id.curMonthLayout);
        lastMonthLayout = findViewById(R.id.lastMonthLayout);

        allMonthLayout = findViewById(R.id.allMonthLayout);

        todayPayNumText = findViewById(R.id.todayPayNumText);
        todayPreFeeText = findViewById(R.id.todayPreFeeText);
        todayAmountPreFeeText = findViewById(R.id.todayAmountPreFeeText);

        yesterdayPayNumText = findViewById(R.id.yesterdayPayNumText);
        yesterdayPreFeeText = findViewById(R.id.yesterdayPreFeeText);
        yesterdayAmountPreFeeText = findViewById(R.id.yesterdayAmountPreFeeText);

        curMonthPayNumText = findViewById(R.id.curMonthPayNumText);
        curMonthPreFeeText = findViewById(R.id.curMonthPreFeeText);
        curMonthAmountPreFeeText = findViewById(R.id.curMonthAmountPreFeeText);

        lastMonthPayNumText = findViewById(R.id.lastMonthPayNumText);
        lastMonthPreFeeText = findViewById(R.id.lastMonthPreFeeText);
        lastMonthAmountPreFeeText = findViewById(R.id.lastMonthAmountPreFeeText);

        allMonthPayNumText = findViewById(R.id.allMonthPayNumText);
        allMonthPreFeeText = findViewById(R.id.allMonthPreFeeText);
        allMonthAmountPreFeeText = findViewById(R.id.allMonthAmountPreFeeText);

        // A pull and the first load both go through requestEmit, so each refresh redraws all
        // fifteen texts from a new response.
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                requestEmit();
            }
        });
        initDesDialog();
        // Initial load, made after the refresh callback and all click listeners are attached.
        requestEmit();
    }

    /**
     * Fetches the dashboard for is_fans. Cached responses are rendered the same as fresh ones; a
     * failed request shows its message and stops the refresh spinner.
     */
    public void requestEmit() {
        UserHttpManager.getInstance().incomeDashboard(is_fans, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Stopped before the status check so the spinner ends whether or not the data is
                // shown.
                referLayout.setRefreshing(false);
                IncomeDashBoardData incomeInfo = (IncomeDashBoardData) response;
                // Only s == 1 counts as success; any other value, such as 0, shows err_str and
                // leaves the numbers already on screen as they are.
                if (incomeInfo.getS() != 1) {
                    showMessage(incomeInfo.getErr_str());
                } else {
                    initData(incomeInfo);
                }
            }

            @Override
            public void onFailed() {
                referLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Copies the five period summaries into their texts: today and yesterday come from d.day, and
     * the current month, last month and all time come from d.month. Order counts become strings by
     * concatenation with an empty string, so 12 shows as "12". The fee fields go through
     * MoneyUtil.formatMoney instead.
     */
    private void initData(IncomeDashBoardData dashboard) {
        todayPayNumText.setText(dashboard.d.day.today.order_num + "");
        todayPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.day.today.pre_fee));
        todayAmountPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.day.today.account_pre_fee));

        yesterdayPayNumText.setText(dashboard.d.day.yesterday.order_num + "");
        yesterdayPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.day.yesterday.pre_fee));
        yesterdayAmountPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.day.yesterday.account_pre_fee));

        curMonthPayNumText.setText(dashboard.d.month.current.order_num + "");
        curMonthPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.month.current.pre_fee));
        curMonthAmountPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.month.current.account_pre_fee));

        lastMonthPayNumText.setText(dashboard.d.month.last.order_num + "");
        lastMonthPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.month.last.pre_fee));
        lastMonthAmountPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.month.last.account_pre_fee));

        allMonthPayNumText.setText(dashboard.d.month.all.order_num + "");
        allMonthPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.month.all.pre_fee));
        allMonthAmountPreFeeText.setText(MoneyUtil.formatMoney(dashboard.d.month.all.account_pre_fee));

    }

    /**
     * Attaches every click handler; it runs once from initView, after all the views it uses have
     * been found.
     */
    private void initDesDialog() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is built fresh on each click, so it reflects the current is_fans: 1
                // appends type=2, and any other value (0 from WalletActivity's first page) appends
                // type=1.
                StringBuilder url = new StringBuilder();
                url.append("taogglite://taogglite.com?res=user&page=fanli_order");
                url.append(is_fans == 1 ? "&type=2" : "&type=1");
                InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(url.toString()),false);
            }
        };


        todayLayout.setOnClickListener(onClickListener);
        yesterdayLayout.setOnClickListener(onClickListener);
        curMonthLayout.setOnClickListener(onClickListener);
        lastMonthLayout.setOnClickListener(onClickListener);
        allMonthLayout.setOnClickListener(onClickListener);
        dayDesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("1、付款笔数：今/昨当日付款笔数").append("\n");
                stringBuffer.append("2、成交预估收入：今/昨还没有确认收货的佣金").append("\n");
                stringBuffer.append("3、结算预估收入：今/昨确认售后的订单，包括上月的订单在今/昨确定的");

                // The span offsets are counted by hand against the three appended lines and must
                // be recounted whenever the text changes. Each line has a black label ending in
                // the full-width colon and a gray explanation. The label 1、付款笔数： covers 0 to 7,
                // and its explanation plus the newline covers 7 to 17. The second label runs 17 to
                // 26 and its text 26 to 39. The newline at 39 gets no span, the third label is 40
                // to 49, and the rest is gray to the end.
                SpannableString span = new SpannableString(stringBuffer.toString());
                span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.GRAY), 7, 17, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                span.setSpan(new ForegroundColorSpan(Color.BLACK), 17, 26, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.GRAY), 26, 39, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                span.setSpan(new ForegroundColorSpan(Color.BLACK), 40, 49, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.GRAY), 49, stringBuffer.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                TextDialog dialog = new TextDialog.Builder(baseActivity)
                        .setTitle("日预估收入说明")
                        .setGravity(Gravity.LEFT)
                        .setTextSize(12)
                        .setMessage(span)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                dialog.show();
            }
        });
        monthDesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("1、月消费预估收入：本月/上月卖出去的所有佣金").append("\n");
                stringBuffer.append("2、本月消费结算预估收入：在本月内确认收货的订单，包括上月的订单在本月内确认的。").append("\n");
                stringBuffer.append("3、上月消费结算预估收入：本月25号可提现金额。(如果该数据为0，即本月不可提现)");

                // Same labelling scheme as the daily dialog. Labels 0–10, 24–37 and 65–78 are
                // black, the explanations 10–23, 37–64 and 78 to the end are gray, and the
                // newlines at 23 and 64 get no span. For example, 1、月消费预估收入： is ten characters, so
                // the first gray span starts at 10.
                SpannableString span = new SpannableString(stringBuffer.toString());
                span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 10, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.GRAY), 10, 23, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                span.setSpan(new ForegroundColorSpan(Color.BLACK), 24, 37, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.GRAY), 37, 64, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                span.setSpan(new ForegroundColorSpan(Color.BLACK), 65, 78, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.GRAY), 78, stringBuffer.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                TextDialog dialog = new TextDialog.Builder(baseActivity)
                        .setTitle("月预估收入说明")
                        .setGravity(Gravity.LEFT)
                        .setTextSize(12)
                        .setMessage(span)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                dialog.show();
            }
        });
        ruleDesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("1、下单支付后会在预估收入里查看(会有不定期的延时)。").append("\n");
                stringBuffer.append("2、订单在确认收货(结算)后才会呈现在结算预估收入里。").append("\n");
                stringBuffer.append("3、当申请售后(维权)成功后会从预估收入及结算预估收入中剔除。").append("\n");
                stringBuffer.append("4、取消订单、退款退货、申请售后维权都会产生预估收入和结算收入的数据变动");

                // Unlike the other two dialogs, this message is passed as a plain String with no
                // spans applied, so no label is set apart by color.
                TextDialog dialog = new TextDialog.Builder(baseActivity)
                        .setTitle("规则说明")
                        .setGravity(Gravity.LEFT)
                        .setTextSize(12)
                        .setMessage(stringBuffer.toString())
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                dialog.show();
            }
        });
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }
}
