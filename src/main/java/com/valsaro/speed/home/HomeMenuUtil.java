/*
 * Builds the home nav menu: a paged grid of nav icons with a row of page indicators. createView
 * inflates the layout and keeps its pager, indicator group and parent layout, so it must run
 * before setLists. setLists cuts the nav list into pages of pageSize items, sizes the parent,
 * rebuilds the indicators and hands the pages to a MenuPageAdapter. A page-change listener shows
 * only the selected page's indicator.
 */
package com.valsaro.speed.home;

import android.support.annotation.Px;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuUtil {
    BaseActivity baseActivity;

    /**
     * pageSize is the number of nav items per page. It also picks the layout height below, with
     * one height set for values up to 5 and another for larger ones.
     */
    public HomeMenuUtil(BaseActivity baseActivity, int pageSize) {
        this.baseActivity = baseActivity;
        this.pageSize = pageSize;
    }

    /**
     * Defaults to 10 items per page.
     */
    public HomeMenuUtil(BaseActivity baseActivity) {
        this(baseActivity, 10);
    }

    /**
     * Copy of the last non-null list given to setLists. The pages are cut from the argument, not
     * from this copy.
     */
    List<IndexCombine.HomeNav> lists = new ArrayList<>();
    int pageSize = 10;

    /**
     * A null list leaves the menu unchanged.
     */
    public void setLists(List<IndexCombine.HomeNav> navs) {
        if (navs != null) {
            lists.clear();
            lists.addAll(navs);
            List<List<IndexCombine.HomeNav>> arrayLists = new ArrayList<>();
            // Page count is the ceiling of size / pageSize. For example, 23 items with a pageSize
            // of 10 give 2 pages plus 1 for the remainder of 3, so 3 pages.
            int pageCount = navs.size() / pageSize;
            if (navs.size() % pageSize > 0) {
                pageCount++;
            }
            for (int index = 0; index < pageCount; index++) {
                // Each page is a subList view over navs. With 23 items the pages cover [0,10),
                // [10,20) and [20,23).
                arrayLists.add(navs.subList(index * pageSize, Math.min(navs.size(), pageSize * (index + 1))));
            }

            // A single page hides the indicators. Several pages show them and make the parent 10
            // dp taller than the single-page height.
            if (arrayLists.size() == 1) {
                pageSelectGroup.setVisibility(View.GONE);
                if (pageSize <= 5) {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 87);
                } else {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 175);
                }
            } else {
                pageSelectGroup.setVisibility(View.VISIBLE);
                if (pageSize <= 5) {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 97);
                } else {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 185);
                }
                pageSelectGroup.removeAllViews();
                // One 20 dp wide, full-height indicator is made per page, and only the first
                // starts visible. An empty list gives zero pages, takes this branch and adds no
                // indicators.
                for (int index = 0; index < arrayLists.size(); index++) {
                    View view = new View(baseActivity);
                    pageSelectGroup.addView(view);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(AppUtils.dp2px(baseActivity, 20), ViewGroup.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(ll);
                    view.setBackgroundResource(R.drawable.home_page_menu_select_bg);
                    if (index != 0) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
            MenuPageAdapter menuPageAdapter = new MenuPageAdapter(baseActivity, arrayLists);
            menuPager.setAdapter(menuPageAdapter);
            menuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int index = 0; index < pageSelectGroup.getChildCount(); index++) {
                        pageSelectGroup.getChildAt(index).setVisibility(View.INVISIBLE);
                    }
                    // The position indexes the indicator children, which are created one per page
                    // above.
                    pageSelectGroup.getChildAt(position).setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    ViewPager menuPager;
    LinearLayout pageSelectGroup;
    View parentLayout;

    private View view;

    public View createView() {
        view = baseActivity.getLayoutView(R.layout.home_menu_layout);
        menuPager = view.findViewById(R.id.menuPager);
        pageSelectGroup = view.findViewById(R.id.pageSelectGroup);
        parentLayout = view.findViewById(R.id.parentLayout);
        return view;
    }
}
