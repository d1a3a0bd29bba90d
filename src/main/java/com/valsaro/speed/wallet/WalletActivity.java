/*
 * Shows the earnings screen: a header amount fetched through JifenUtil, and a ViewPager with two
 * MyMoneyFragment pages, flag 0 first and flag 1 second. The user switches pages by swiping or by
 * tapping the custom headers layout1 and layout2. changeState keeps the pager, the underline views
 * and the title colors in step, and both header taps and onPageSelected call it. The withdraw
 * button starts WithDrawActivity for a result, and a RESULT_OK return refetches the header amount.
 * The right toolbar item opens WalletListActivity, and the tip image opens a web page from the
 * dynamic config.
 */
package com.valsaro.speed.wallet;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.home.JifenUtil;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.widget.AppToolBar;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseTitleActivity {

    MyMoneyFragment myMoneyFragment;
    MyMoneyFragment fansMoneyFragment;

    TextView prepareFeeText;

    View layout1;
    View layout2;

    TextView title1;
    TextView title2;

    View line1;
    View line2;

    View withDrawBtn;

    /**
     * List order is the tab order: index 0 is the flag-0 fragment under layout1, and index 1 is
     * the flag-1 fragment under layout2. The adapter reads this list directly.
     */
    List<BaseMainFragment> listFragments = new ArrayList<>();

    ViewPager viewPager;

    View titleImageTip;

    /**
     * Passed to startActivityForResult for the withdraw screen and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_WITH_DRAW_CODE = 0x321;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("我的收益");
        // The toolbar's right item opens the income detail list.
        setActionRightMenu(new AppToolBar.ActionMenuItem(0, "收入明细", getResources().getColor(R.color.white)), new AppToolBar.ActionMenuOnClickListener() {
            @Override
            public void onItemClick(AppToolBar.ActionMenuItem item) {
                goTargetActivity(WalletListActivity.class);
            }
        });

        withDrawBtn = findViewById(R.id.withDrawBtn);
        prepareFeeText = findViewById(R.id.prepareFeeText);
        titleImageTip = findViewById(R.id.titleImageTip);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);

        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        myMoneyFragment = MyMoneyFragment.getInstance(0);
        fansMoneyFragment = MyMoneyFragment.getInstance(1);

        listFragments.add(myMoneyFragment);
        listFragments.add(fansMoneyFragment);


        viewPager = findViewById(R.id.viewPager);
        // Sizes the pager to the screen height minus the status bar and 88dp. For example, a
        // 1920px screen with a 72px status bar at density 3, where 88dp is 264px, gives 1920 - 72
        // - 264 = 1584px.
        viewPager.getLayoutParams().height = getScreenHeight() - AppUtils.getStatusBarHeight(that) - AppUtils.dp2px(that, 88);

        viewPager.setAdapter(new WalletPagerAdapter(getSupportFragmentManager()));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Calls init() on the newly shown page before restyling the headers; changeState's
                // own setCurrentItem then targets the page that is already showing.
                listFragments.get(position).init();
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        withDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(that, WithDrawActivity.class);
                startActivityForResult(intent, REQUEST_WITH_DRAW_CODE);
            }
        });


        titleImageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWeb( AppConfig.getDynamicConfig().getWallet_faq_url());
            }
        });

        requestMoney();

        // Selects the first tab so its underline and title color are set before any swipe or tap.
        changeState(0);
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
     * Both underlines are hidden and both titles reset first, then only the chosen one is
     * highlighted; a position other than 0 or 1 would leave neither highlighted.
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
     * Fetches the amount shown in prepareFeeText, formatted by MoneyUtil.formatMoney. It runs at
     * startup and again after a successful withdrawal.
     */
    private void requestMoney() {
        JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(int amount, int expire_at, LoginData.Fee inviteMoney) {
                prepareFeeText.setText(MoneyUtil.formatMoney(amount));
            }
        }, true);
    }

    /**
     * Serves the prebuilt fragments from listFragments instead of creating new ones, so getCount
     * is 2. Titles are empty because the tab headers are separate views in the layout.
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
        // Refetches only when the returning screen was started with REQUEST_WITH_DRAW_CODE and
        // reported RESULT_OK; a cancelled return leaves the shown amount unchanged.
        if (requestCode == REQUEST_WITH_DRAW_CODE && resultCode == RESULT_OK) {
            requestMoney();
        }
    }
}
