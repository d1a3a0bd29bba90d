/*
 * Shows the user's orders as a four-page ViewPager with a hand-built tab strip above it. initView
 * pairs each title with a status code in a Category and creates one OrderListFragment per
 * Category, and the pager adapter serves those same fragment instances. A swipe or a tab tap ends
 * in changeState, which highlights the matching tab, and selecting a page calls that page's init
 * so its orders load when it is first shown. The titles, types, categories and listFragments share
 * one index, which must match the four layout, title and line views.
 */
package com.valsaro.speed.order;

import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

    private ViewPager mViewPager;

    String[] titles = new String[]{"全部", "待结算","已结算","失效"};
    /**
     * Parallel to titles: each entry is the cat code sent with that page's requests, -1 for the
     * first title and 1, 2, 0 for the others, the same codes OrderListAdapter reads as order
     * states.
     */
    int[] types = new int[]{-1, 1, 2, 0};

    List<Category> categories = new ArrayList<>();
    List<OrderListFragment> listFragments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.app_backgroud_color;
    }

    @Override
    protected void initView() {
        setActionTitle("订单列表");
        mViewPager = findViewById(R.id.view_pager);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);

        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        title3 = findViewById(R.id.title3);
        title4 = findViewById(R.id.title4);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);

        // Builds index i of categories and listFragments together, so pager position i, title i
        // and types[i] always describe the same page; every fragment here is created as the user's
        // own (TYPE_MY) list.
        for(int i = 0; i < titles.length; i ++) {
            Category category = new Category();
            category.cat = types[i];
            category.name = titles[i];
            categories.add(category);
            listFragments.add(OrderListFragment.getInstance(category, SwitchOrderActivity.TYPE_MY));
        }

        mViewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), categories));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // init sends the first request only once per fragment, so swiping back to a page
                // does not fetch it again.
                listFragments.get(position).init();
                // After a tab tap, changeState runs a second time with the same position; its
                // setCurrentItem then targets the current page, fires no further event, and the
                // loop stops.
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps all four fragments alive off screen, so each keeps its loaded list, page number
        // and init flag between swipes.
        mViewPager.setOffscreenPageLimit(categories.size());

        //默认选择第一个
        mViewPager.setCurrentItem(0);
        // Selecting the page that is already current does not fire onPageSelected, so the first
        // tab's load and highlight are started by hand; its load once the pager has added it.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                listFragments.get(0).init();
            }
        });
        changeState(0);


        // A tab tap only calls changeState; its setCurrentItem moves the pager, and the resulting
        // onPageSelected starts that page's load.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.layout1:
                        changeState(0);
                        break;
                    case R.id.layout2:
                        changeState(1);
                        break;
                    case R.id.layout3:
                        changeState(2);
                        break;
                    case R.id.layout4:
                        changeState(3);
                        break;
                }
            }
        };

        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        layout3.setOnClickListener(onClickListener);
        layout4.setOnClickListener(onClickListener);
    }

    View layout1;
    View layout2;
    View layout3;
    View layout4;
    TextView title1;
    TextView title2;
    TextView title3;
    TextView title4;
    View line1;
    View line2;
    View line3;
    View line4;

    /**
     * Every underline is hidden and every title reset to the normal colour first, then only the
     * tab at pos is marked, so one tab is highlighted for pos 0 to 3 and none for any other value.
     */
    private void changeState(int pos) {
        mViewPager.setCurrentItem(pos);

        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);

        title1.setTextColor(getResources().getColor(R.color.text_deep_content));
        title2.setTextColor(getResources().getColor(R.color.text_deep_content));
        title3.setTextColor(getResources().getColor(R.color.text_deep_content));
        title4.setTextColor(getResources().getColor(R.color.text_deep_content));

        switch (pos){
            case 0:
                line1.setVisibility(View.VISIBLE);
                title1.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                title2.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 2:
                line3.setVisibility(View.VISIBLE);
                title3.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 3:
                line4.setVisibility(View.VISIBLE);
                title4.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    /**
     * getItem returns the prebuilt fragment at the same index instead of creating one, while the
     * count and titles come from the category list, so both lists must be the same size.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<Category> categoryList;

        public CategoryPagerAdapter(FragmentManager fm, List<Category> categoryList) {
            super(fm);
            this.categoryList = categoryList;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position).name;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }
    }
}
