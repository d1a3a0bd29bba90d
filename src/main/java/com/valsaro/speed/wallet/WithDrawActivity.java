/*
 * Lets the signed-in user withdraw part of their available balance to a bound Alipay account, and
 * shows two tabbed lists in a ViewPager below the form. initView wires every view. Once
 * JifenUtil.requestJifen answers, the balance and the bound account are read from
 * AppConfig.getLoginAccount(), and an unbound account opens a binding dialog. The dialog and the
 * change button both start BindAlipayActivity with request code 1365, and onActivityResult fills
 * the account fields from its result. The confirm button sends the amount through
 * VipHttpManager.withdraw and closes the screen on success.
 */
package com.valsaro.speed.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.detail.ExchangeDialog;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.home.JifenUtil;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */
public class WithDrawActivity extends BaseTitleActivity {
    /**
     * Built once in initView and kept so that onActivityResult can dismiss it after a successful
     * binding.
     */
    ExchangeDialog exchangeDialog;
    View changeBtn;
    View deleteLayout;
    EditText inputMoney;
    TextView availableMoneyText;
    TextView inputAlipay;
    TextView inputName;
    BaseMainFragment incomeListFragment, withDrawLogFragment;
    List<BaseMainFragment> listFragments = new ArrayList<>();
    ViewPager viewPager;
    View layout1, layout2;
    TextView title1, title2;
    View line1, line2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_wallet;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("提现");
        changeBtn = findViewById(R.id.changeBtn);
        deleteLayout = findViewById(R.id.deleteLayout);
        inputMoney = findViewById(R.id.inputMoney);
        availableMoneyText = findViewById(R.id.availableMoneyText);
        inputAlipay = findViewById(R.id.inputAlipay);
        inputName = findViewById(R.id.inputName);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        incomeListFragment = WithDrawListFragment.getInstance();
        withDrawLogFragment = WalletWithDrawFragment.getInstance(1);
        // The order of adding fixes the page positions: the income list is page 0 and the withdraw
        // log page 1. The pager, onPageSelected and changeState all use these positions, with
        // layout1, title1 and line1 as the header of page 0.
        listFragments.add(incomeListFragment);
        listFragments.add(withDrawLogFragment);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new WalletPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page can be selected by a swipe or by a header tap through changeState. Either
                // way this calls init on that fragment, then runs changeState again so the header
                // highlight also follows swipes.
                listFragments.get(position).init();
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes extraType 1 along with the currently bound account and name, which the
                // dialog's button does not.
                Intent intent = new Intent(that, BindAlipayActivity.class);
                intent.putExtra("extraType", 1);
                intent.putExtra("extraAccont", AppConfig.getLoginAccount().getAlipay_account());
                intent.putExtra("extraName", AppConfig.getLoginAccount().getAlipay_name());
                startActivityForResult(intent, 1365);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMoney.setText("");
            }
        });
        // Prompt for the case where no Alipay account is bound. Its button opens
        // BindAlipayActivity with no extras under the same request code 1365, so both paths end in
        // onActivityResult.
        exchangeDialog = new ExchangeDialog.Builder(that).setTitle("提示").setMessage("请先绑定提现支付宝账号").setButtonText("去绑定").setIsCanBack(false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(that, BindAlipayActivity.class), 1365);
            }
        }).create();
        JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(int amount, int expire_at, LoginData.Fee inviteMoney) {
                // Runs only after the request answers, so the balance and Alipay details come from
                // the login account as it stands at that moment.
                availableMoneyText.setText("可提现余额 ￥" + MoneyUtil.formatMoney(AppConfig.getLoginAccount().getAvailable_money()));
                // The account counts as unbound if either the account or the name is empty. In
                // that case the dialog opens and the change button stays hidden until a binding
                // succeeds.
                if (TextUtils.isEmpty(AppConfig.getLoginAccount().getAlipay_account()) || TextUtils.isEmpty(AppConfig.getLoginAccount().getAlipay_name())) {
                    exchangeDialog.show();
                    changeBtn.setVisibility(View.GONE);
                } else {
                    changeBtn.setVisibility(View.VISIBLE);
                    inputAlipay.setText(AppConfig.getLoginAccount().getAlipay_account());
                    inputName.setText(AppConfig.getLoginAccount().getAlipay_name());
                    availableMoneyText.setText("可提现余额 ￥" + MoneyUtil.formatMoney(AppConfig.getLoginAccount().getAvailable_money()));
                }
            }
        }, false);
        findViewById(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(inputMoney.getText().toString().trim())) {
                    // Converts the typed amount to integer hundredths before sending it, so "12.5"
                    // becomes 1250 and "0.53" 53 (rounded, as the float product may fall just
                    // short). An empty or all-blank field is skipped; text that is no number (a
                    // lone ".") is refused with a message.
                    int money;
                    try {
                        money = Math.round(Float.parseFloat(inputMoney.getText().toString()) * 100);
                    } catch (NumberFormatException e) {
                        showMessage("请输入正确的提现金额");
                        return;
                    }
                    VipHttpManager.getInstance().withdraw(money, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            BaseEntity baseEntity = (BaseEntity) response;
                            // A status other than 1 shows the server's error text and keeps the
                            // screen open. A status of 1 returns RESULT_OK to whichever activity
                            // started this one for a result, then closes it.
                            if (baseEntity.getS() != 1) {
                                showMessage(baseEntity.getErr_str());
                            } else {
                                showMessage("提现成功");
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            }
        });
        findViewById(R.id.allWithDrawBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the whole balance as formatted by MoneyUtil; the confirm
                // button then parses that text like typed input.
                inputMoney.setText(MoneyUtil.formatMoney(AppConfig.getLoginAccount().getAvailable_money()));
            }
        });
        // Highlights the first header and shows page 0 before any tap.
        changeState(0);
        // One listener serves both headers, which are told apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.layout1:
                        changeState(0);
                        break;
                    case R.id.layout2:
                        changeState(1);
                        break;
                }
            }
        };
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
    }

    /**
     * Moves the pager to the given position, resets both headers to the plain colour with hidden
     * underlines, then highlights the chosen one. A position other than 0 or 1 leaves both headers
     * plain. Header taps and onPageSelected both reach this, so it is the single place where
     * headers change.
     */
    private void changeState(int position) {
        viewPager.setCurrentItem(position);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        title1.setTextColor(getResources().getColor(R.color.text_deep_content));
        title2.setTextColor(getResources().getColor(R.color.text_deep_content));
        switch (position) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                title1.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                title2.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    /**
     * Hands out the instances already held in listFragments instead of building new ones, so its
     * count and order follow that list.
     */
    private class WalletPagerAdapter extends FragmentPagerAdapter {
        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty because the page names are shown by title1 and title2.
            return "";
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data updates the form, reading the account and name from
        // the extras extraAccont and extraName. A cancelled binding leaves the dialog on screen if
        // it was showing.
        if (requestCode == 1365 && resultCode == Activity.RESULT_OK && data != null) {
            exchangeDialog.dismiss();
            inputAlipay.setText(data.getStringExtra("extraAccont"));
            inputName.setText(data.getStringExtra("extraName"));
            changeBtn.setVisibility(View.VISIBLE);
        }
    }
}
