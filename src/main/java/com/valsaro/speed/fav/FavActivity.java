/*
 * Shows three pages of favourites in a ViewPager, one FavListFragment per platform code 1, 2 and
 * 3, with a header tab and underline per page. A tab click or a swipe selects a page;
 * onPageSelected then lazily loads that fragment through init and calls changeState, which moves
 * the underline and takes the current page out of select mode. The editText button toggles select
 * mode on whichever fragment the pager shows. mCategoryList and listFragments are parallel lists
 * indexed by page position, so they must keep the same length and order.
 */
package com.valsaro.speed.fav;

import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends BaseTitleActivity {
    private ViewPager mViewPager;
    /**
     * Tab layout and underline views come in pairs for positions 0, 1 and 2, matching the order of
     * listFragments.
     */
    View tbLayout, jdLayout, pddLayout, tbLine, jdLine, pddLine;
    private List<Category> mCategoryList = new ArrayList<>();
    /**
     * Holds the only fragment instances; the pager adapter returns these same objects, so calls
     * made through this list reach the displayed pages.
     */
    List<FavListFragment> listFragments = new ArrayList<>();

    TextView editText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fav;
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPager = findViewById(R.id.viewPager);
        tbLayout = findViewById(R.id.tbLayout);
        jdLayout = findViewById(R.id.jdLayout);
        pddLayout = findViewById(R.id.pddLayout);

        tbLine = findViewById(R.id.tbLine);
        jdLine = findViewById(R.id.jdLine);
        pddLine = findViewById(R.id.pddLine);
        editText = findViewById(R.id.editText);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing isCancel false makes setShowDelete toggle: it turns select mode on when
                // it is off, and off when it is on.
                listFragments.get(mViewPager.getCurrentItem()).setShowDelete(editText, false);
            }
        });
        // Category names become page titles and the adapter count; each cat value matches the pt
        // of the fragment at the same index.
        Category category = new Category();
        category.name = "淘宝";
        category.cat = 1;

        mCategoryList.add(category);

        category = new Category();
        category.name = "京东";
        category.cat = 2;

        mCategoryList.add(category);

        category = new Category();
        category.name = "拼多多";
        category.cat = 3;

        mCategoryList.add(category);


        // The order must match mCategoryList; the pt 1 fragment starts its own request in
        // initView, while the others wait for init.
        listFragments.add(FavListFragment.getInstance(1));
        listFragments.add(FavListFragment.getInstance(2));
        listFragments.add(FavListFragment.getInstance(3));

        mViewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), mCategoryList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // init runs a request only on the first selection of a pt 2 or pt 3 page; later
                // selections return at once.
                listFragments.get(position).init();
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With the limit equal to the page count (3), no page is destroyed while swiping, so
        // loaded lists and select state survive.
        mViewPager.setOffscreenPageLimit(mCategoryList.size());
        mViewPager.setCurrentItem(0);
        listFragments.get(0).init();

        // Draws the underline for the first page at startup.
        changeState(0);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab id maps to a page position; setCurrentItem then drives init and
                // changeState through the page change listener.
                switch (v.getId()) {
                    case R.id.tbLayout:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.jdLayout:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.pddLayout:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        };


        tbLayout.setOnClickListener(onClickListener);

        jdLayout.setOnClickListener(onClickListener);
        pddLayout.setOnClickListener(onClickListener);
    }

    /**
     * Hides all three underlines, then shows the one for position; an unknown position leaves all
     * hidden. Passing true to setShowDelete always leaves select mode and restores the edit label
     * on the page the pager reports as current.
     */
    private void changeState(int position) {
        tbLine.setVisibility(View.INVISIBLE);
        jdLine.setVisibility(View.INVISIBLE);
        pddLine.setVisibility(View.INVISIBLE);
        listFragments.get(mViewPager.getCurrentItem()).setShowDelete(editText, true);
        switch (position) {
            case 0:
                tbLine.setVisibility(View.VISIBLE);
                break;

            case 1:
                jdLine.setVisibility(View.VISIBLE);
                break;

            case 2:
                pddLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    /**
     * Serves fragments from listFragments and takes titles and count from categoryList, so both
     * lists must stay the same size.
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
