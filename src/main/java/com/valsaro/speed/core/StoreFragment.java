/*
 * Builds the store tab. It holds a status-bar spacer, a one-time guide overlay, a login prompt,
 * two optional image ads from the dynamic config, search, category and message buttons, and a
 * ViewPager of category pages tied to a sliding tab strip. initView wires the views and, 500 ms
 * later, initData fills the category list and attaches CategoryPagerAdapter. The adapter creates
 * page fragments lazily into listFragments, which onPageSelected and initFontSize then read by
 * index. That list is the state shared between the pager and the tab styling. onResume re-checks
 * login whenever the fragment resumes.
 */
package com.valsaro.speed.core;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.cate.CateListActivity;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.FloatDlg;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.home.CategoryListFragment;
import com.valsaro.speed.home.HomeFragment;
import com.valsaro.speed.home.MessageActivity;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.manager.SharedPreferenceManager;
import com.valsaro.speed.search.SearchTggActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseMainFragment {
    private ViewPager mViewPager;
    private SlidingTabLayout mCategoryTabLayout;

    private View mSearchBtn,mStatusBarbg, loginLayout,ydLayout,ydStatusBar,closeYdBtn;
    ImageView bottomAdImage;

    private View   imageAdParent,  imageAdClose;

    private ImageView  imageAd;

    private View btn_category;

    /**
     * Tab source for the pager: a fixed first entry followed by every category from the dynamic
     * config, filled once by initData.
     */
    private List<Category> mCategoryList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_store;
    }

    @Override
    protected void initialize() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Guards against onResume running before initView has assigned loginLayout.
        if(loginLayout!=null) {
            // Passing false here only queries the login state, while the login layout's click
            // handler passes true. When logged out, the prompt takes the bottom ad's place, so the
            // ad is hidden.
            if (UserHelper.isLogin(baseActivity, false)) {
                loginLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                if (bottomAdImage != null) {
                    bottomAdImage.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void initView() {
        mStatusBarbg=findViewById(R.id.status_bar_bg);
        loginLayout=findViewById(R.id.loginLayout);
        ydLayout=findViewById(R.id.ydLayout);
        ydStatusBar=findViewById(R.id.ydStatusBar);
        closeYdBtn=findViewById(R.id.closeYdBtn);
        imageAdParent=findViewById(R.id.imageAdParent);

        imageAd=findViewById(R.id.imageAd);
        bottomAdImage =findViewById(R.id.bottomAdImage);


        imageAdClose = findViewById(R.id.imageAdClose);

        // The bottom floating ad is optional: a null config entry hides its view, otherwise the
        // view is sized, loaded and made clickable.
        final FloatDlg bottomAd=AppConfig.getDynamicConfig().getIndex_bot_float_ad();
        if(bottomAd==null){
            bottomAdImage.setVisibility(View.GONE);
        }else{
            bottomAdImage.setVisibility(View.VISIBLE);
            // Height is one seventh of the screen width less 20 dp. If dp2px(20) returns 60 on a
            // 1080 px screen, (1080 - 60) / 7 gives 145 px after integer division.
            int screenWidth = baseActivity.getScreenWidth()- AppUtils.dp2px(baseActivity,20);
            bottomAdImage.getLayoutParams().height = screenWidth / 7;
            ImageLoader.getInstance().loadImage(bottomAdImage, new GlideImageConfig.Builder().url(bottomAd.getImg()).imageView(bottomAdImage)
                    .errorPic(R.drawable.empty_image).placeholder(R.drawable.empty_image).build());
            bottomAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping hides the ad before its happy11 value goes to HappyUtils.checkShow;
                    // the callback passed is empty, so nothing else runs here afterwards.
                    bottomAdImage.setVisibility(View.GONE);

                    HappyUtils.getInstance(baseActivity).checkShow(bottomAd.getHappy11(), new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {
                        }
                    });
                }
            });
        }
        // Applies at creation the same login-dependent visibility that onResume applies later.
        if(!UserHelper.isLogin(baseActivity,false)){
            loginLayout.setVisibility(View.VISIBLE);
            if(bottomAdImage!=null){
                bottomAdImage.setVisibility(View.GONE);
            }



        }
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.isLogin(baseActivity,true);
            }
        });
        // The second ad follows the same rule, where null means hidden. Its close button only
        // hides the container, and an image tap goes to HappyUtils.checkShow.
        final FloatDlg floatDlg= AppConfig.getDynamicConfig().getFloat_dlg();
        if(floatDlg==null){
            imageAdParent.setVisibility(View.GONE);
        }else {
            imageAdParent.setVisibility(View.VISIBLE);
            imageAdClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageAdParent.setVisibility(View.GONE);
                }
            });


            ImageLoader.getInstance().loadImage(imageAd, new GlideImageConfig.Builder().url(floatDlg.getImg()).imageView(imageAd)
                    .errorPic(R.drawable.empty_image).placeholder(R.drawable.empty_image).build());
            imageAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HappyUtils.getInstance(baseActivity).checkShow(floatDlg.getHappy11(), new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {
                        }
                    });
                }
            });
        }

        btn_category=findViewById(R.id.btn_category);
        mSearchBtn =findViewById(R.id.btn_search);
        mViewPager=findViewById(R.id.view_pager);
        mCategoryTabLayout = findViewById(R.id.tab_category);
        mCategoryTabLayout.setIndicatorColor(getResources().getColor(R.color.home_tab_selected));
        // The spacer gets the status bar height only on API 19 and above; below that it keeps its
        // layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = AppUtils.getStatusBarHeight(baseActivity);
            mStatusBarbg.getLayoutParams().height = height;
        }
        mStatusBarbg.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Unlike mStatusBarbg above, the guide overlay's spacer gets the status bar height on
        // every API level.
        ydStatusBar.getLayoutParams().height=AppUtils.getStatusBarHeight(getActivity());

        closeYdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ydLayout.setVisibility(View.GONE);
            }
        });
        // An empty listener still makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath; only closeYdBtn dismisses it.
        ydLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The flag is written before the overlay is shown, so the guide appears only once for the
        // firstData preferences.
        if(SharedPreferenceManager.newInstance("firstData").getBoolean("firstYd",false)==false){
            SharedPreferenceManager.newInstance("firstData").put("firstYd",true);
            ydLayout.setVisibility(View.VISIBLE);
        }


        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getContext(), SearchTggActivity.class));

            }
        });
        // Search bar height is a tenth of the screen width less 30 dp; with 1080 px and a 90 px
        // margin, (1080 - 90) / 10 gives 99 px.
        mSearchBtn.getLayoutParams().height = (baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 30)) / 10 * 1;


        btn_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(CateListActivity.class);
            }
        });
        findViewById(R.id.msgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true lets UserHelper deal with the logged-out case; MessageActivity
                // opens only when it reports a login.
                if(UserHelper.isLogin(baseActivity,true)){
                    baseActivity.goTargetActivity(MessageActivity.class);
                }
            }
        });
        // Pager setup is deferred by 500 ms, so the tab strip and the pages stay empty until
        // initData runs.
        baseActivity.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },500);

    }

    /**
     * Must run after initView, since it uses mViewPager and mCategoryTabLayout, which initView
     * assigns.
     */
    private void initData() {
        final Category category=new Category();
        category.name = "精选";
        category.cat = 0;
        mCategoryList.addAll(AppConfig.getDynamicConfig().getCat());
        // The entry is inserted at index 0 after addAll, so the fixed entry (cat 0) becomes the
        // first tab and config category k lands at position k + 1.
        mCategoryList.add(0,category);
        mViewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager(), mCategoryList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on getItem having already stored a fragment at this index in
                // listFragments.
                listFragments.get(position).init();
                initFontSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mCategoryTabLayout.setViewPager(mViewPager);
        // The offscreen limit equals the page count, so page fragments are kept alive rather than
        // destroyed when scrolled away.
        mViewPager.setOffscreenPageLimit(mCategoryList.size());
        mViewPager.setCurrentItem(0);
        initFontSize(0);
    }

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    /**
     * Page fragments in pager order, filled lazily by CategoryPagerAdapter.getItem and read by
     * onPageSelected and initFontSize.
     */
    List<BaseMainFragment> listFragments=new ArrayList<>();
    /**
     * Sets the title at position to 16 sp and every other title to 14 sp. The loop is bounded by
     * listFragments.size(), so only tabs whose page fragment has been created are resized.
     */
    private void initFontSize(int position) {
        for (int i = 0; i < listFragments.size(); i++) {
            if(position==i){
                mCategoryTabLayout.getTitleView(i).setTextSize(16);
            }else{
                mCategoryTabLayout.getTitleView(i).setTextSize(14);
            }

        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }
    /**
     * Page count and titles come from categoryList, while the fragments themselves are kept in the
     * enclosing listFragments.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        private List<Category> categoryList;


        public CategoryPagerAdapter(FragmentManager fm, List<Category> categoryList) {
            super(fm);
            this.categoryList = categoryList;
        }

        @Override
        public Fragment getItem(int position) {

            // Creates a fragment only when none exists at this index. List.add(position, ...)
            // needs position <= size, so pages must first be requested in ascending order. When
            // created, position 0 gets HomeFragment and every later position gets a
            // CategoryListFragment for its category.
            if(listFragments.size()<=position){
                if(position==0){
                    listFragments.add(0,HomeFragment.newInstance());
                }else{
                    listFragments.add(position, CategoryListFragment.newInstance(categoryList.get(position)));
                }
            }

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
