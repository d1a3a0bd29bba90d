/*
 * Static help screen titled 常见问题 that places two fixed texts into the two TextViews of
 * activity_wallet_des. des1 explains when earnings appear and the monthly rule for when they can
 * be withdrawn. des2 defines each payment-count and estimated-earnings figure.
 */
package com.valsaro.speed.wallet;

import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;

public class WalletDesActivity extends BaseTitleActivity {
    TextView desText1, desText2;
    /**
     * Each numbered rule ends with \n, so every rule starts on its own line in desText1.
     */
    String des1 = "1.您或者您的粉丝领券下单后收益会出现在成交预估收益里（可能会有不定期的延时）\n" +
            "2.您或者您的粉丝领券下单并确认收货后，您将获得收益，可在结算预估收益查看；\n" +
            "3.每月25日可提现上个月【确认收货订单】的返现。举个例子：比如您7月份在淘宝下单并且在7月内确认收货了，您在8月25日就可以把这笔订单的返现提现。如果您7月份的订单在8月确认收货，则在9月25日就可以提现。\n" +
            "4.当出现取消订单，退货退款，申请维权或者因订单异常等情况时，将相应扣除收益，实际根据系统结算为准。\n";
    /**
     * des2 lists 13 numbered definitions, one per line. The last one has no trailing \n, so no
     * blank line follows it.
     */
    String des2 = "1.付款笔数（今日）：今日付款笔数；\n" +
            "2.付款笔数（昨日）：昨日付款笔数；\n" +
            "3.付款笔数（本月）：本月付款笔数；\n" +
            "4.付款笔数（上月）：上月付款笔数；\n" +
            "5.今日成交预估收益：今日所有订单预估收益；\n" +
            "6.昨日成交预估收益：昨日所有订单预估收益；\n" +
            "7.本月成交预估收益：本月所有订单预估收益；\n" +
            "8.上月成交预估收益：上月所有订单预估收益；\n" +
            "9.今日结算预估收益：今日确认收货并没有产生售后的订单收益\n" +
            "10.昨日结算预估收益：昨日确认收货并没有产生售后的订单收益\n" +
            "11.本月结算预估收益：本月确认收货并没有产生售后的所有订单收益；\n" +
            "12.上月结算预估收益：上月确认收货并没有产生售后的所有订单收益；次月25日可提现，若数据为0，则不可提现；\n" +
            "13.失效订单：取消付款、退货退款、申请维权或因订单异常，均为失效订单";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_des;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("常见问题");
        desText1 = findViewById(R.id.desText1);
        desText2 = findViewById(R.id.desText2);
        desText1.setText(des1);
        desText2.setText(des2);

    }
}
