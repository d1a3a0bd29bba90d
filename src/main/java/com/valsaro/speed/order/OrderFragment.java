/*
 * Builds the tab strip, the pager of OrderListFragments and the platform menu in code, from the
 * parallel arrays. type is handed to every list fragment when it is created. pt lives here and is
 * copied into each list fragment when the user picks a platform. Lists load lazily: a page's init
 * runs when it is selected, and the first page's init runs once the pager has added it.
 * selectPlatform reloads at once only the lists that have already loaded.
 */
package com.valsaro.speed.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.home.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebate orders of one kind (type 1 own orders, 2 fans' orders) in four status tabs
 * (全部/待结算/已结算/失效), each an OrderListFragment. toggeMenu shows or hides the platform
 * filter; a choice reloads the lists for that platform.
 */
public class OrderFragment extends BaseMainFragment {
    /**
     * Tab i shows titles[i] and sends cats[i] as the order state (-1 all, 1 pending, 2 settled,
     * 0 invalid), as in OrderListActivity.
     */
    String[] titles = new String[]{"全部", "待结算", "已结算", "失效"};
    /**
     * Must stay the same length and order as titles, since index i of both builds tab i.
     */
    int[] cats = new int[]{-1, 1, 2, 0};
    /**
     * Platform filter: pt 0 all, 1 Taobao, 2 JD, 3 PDD.
     */
    String[] platforms = new String[]{"全部平台", "淘宝", "京东", "拼多多"};

    /**
     * Set only by newInstance and passed to every list fragment.
     */
    int type;
    /**
     * Index into platforms of the current filter. It is 0 until the user picks another platform.
     */
    int pt;
    /**
     * Index i holds the fragment for tab i, the same index the pager uses.
     */
    List<OrderListFragment> listFragments = new ArrayList<>();
    ViewPager viewPager;
    LinearLayout tabLayout;
    LinearLayout screenMenuLayout;
    View screenLayout;

    public static OrderFragment newInstance(int type) {
        OrderFragment orderFragment = new OrderFragment();
        orderFragment.type = type;
        return orderFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabLayout);
        screenMenuLayout = findViewById(R.id.screenMenuLayout);

        // Kept across view re-creation: the child fragment manager gives back the same pages.
        if (listFragments.isEmpty()) {
            for (int i = 0; i < titles.length; i++) {
                Category category = new Category();
                category.cat = cats[i];
                category.name = titles[i];
                listFragments.add(OrderListFragment.getInstance(category, type));
            }
        }
        // Both strips are cleared before being filled, so a rebuilt view doesn't get duplicate
        // tabs or menu items.
        tabLayout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = createItemText(titles[i]);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 shares the strip equally among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        // With the limit equal to the tab count, every page stays attached, so a loaded list keeps
        // its rows when the user swipes away.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return listFragments.get(position);
            }

            @Override
            public int getCount() {
                return listFragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
                // init is called on every selection of the page, not only the first.
                listFragments.get(position).init();
            }
        });

        screenMenuLayout.removeAllViews();
        for (int i = 0; i < platforms.length; i++) {
            TextView item = createItemText(platforms[i]);
            // The item's index is the pt value, matching the order of platforms.
            final int platform = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPlatform(platform);
                }
            });
            screenMenuLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.ui_menu_item_height)));
        }
        screenLayout = findViewById(R.id.screenLayout);
        // The menu starts hidden. toggeMenu, also called by a tap on the mask, opens and closes
        // it.
        screenLayout.setVisibility(View.GONE);
        findViewById(R.id.screenMask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggeMenu();
            }
        });
        // Colours platform 0 and the first tab before any user input.
        changePlatformText();
        changeTab(0);
        // The first page never gets onPageSelected; it loads once the pager has added it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                listFragments.get(0).init();
            }
        });
    }

    /**
     * Shows the platform filter if hidden, hides it otherwise.
     */
    public void toggeMenu() {
        screenLayout.setVisibility(screenLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Every list restarts at page 1 with the new platform; lists already loaded reload now, the
     * others load it when first shown.
     */
    private void selectPlatform(int platform) {
        // For example, picking 京东 sets pt to 2, hides the menu and recolours the items.
        pt = platform;
        toggeMenu();
        changePlatformText();
        for (OrderListFragment fragment : listFragments) {
            fragment.pt = pt;
            fragment.page = 1;
            // isInit == 1 marks a list that has already loaded. The other lists only receive the
            // new pt and page.
            if (fragment.isInit == 1) {
                fragment.requestEmit(pt, 1);
            }
        }
    }

    private void changeTab(int position) {
        // Tab children are added in page order, so child i is the tab for page i.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setTextColor(ContextCompat.getColor(baseActivity, i == position ? R.color.colorAccent : R.color.text_deep_content));
        }
    }

    private void changePlatformText() {
        for (int i = 0; i < screenMenuLayout.getChildCount(); i++) {
            TextView item = (TextView) screenMenuLayout.getChildAt(i);
            // Same colouring as the tabs, keyed on pt instead of the page.
            item.setTextColor(ContextCompat.getColor(baseActivity, i == pt ? R.color.colorAccent : R.color.text_deep_content));
        }
    }

    private TextView createItemText(String text) {
        // Text size 14 is in sp. Every item starts in the normal colour, and callers recolour the
        // selected one.
        TextView textView = new TextView(baseActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(baseActivity, R.color.text_deep_content));
        return textView;
    }
}
