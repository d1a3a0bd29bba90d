/*
 * Builds the home tab: a two-column grid of chosen goods under a header that holds a banner
 * carousel, a recommended list, a nav menu, a seckill block, a top ad pager and block ads.
 * requestCategory fetches one combined home payload, fills the header parts and puts the first
 * goods page into lists. The load-more listener then appends later pages through page, and
 * pull-to-refresh or a login event starts again from page 1. A Timer thread counts seconds and
 * sends messages to handler, which advances the banner pager. Touch and page-change listeners
 * pause that timer or keep curSwitchIndex in step with it.
 */
package com.valsaro.speed.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Px;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.AdConfig;
import com.valsaro.speed.core.adapters.BasePageAdapter;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.Banner;
import com.valsaro.speed.entity.Banner11;
import com.valsaro.speed.entity.BestChosenGoodsListData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.entity.event.LoginEventMessage;
import com.valsaro.speed.entity.event.ReferEventMessage;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.widget.GridItemDecoration;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseMainFragment {
    ReferLayout referLayout;
    RecyclerView recyclerView;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Backing list of the goods grid. Both homeAdapter and goodsStickyAdapter are built on this
     * same instance. requestCategory replaces its contents and load-more appends to them, so the
     * object itself must never be swapped.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    /**
     * Last goods page asked for. Page 1 arrives inside the combined home payload, so the first
     * load-more asks for page 2. A failed load-more steps it back.
     */
    int page = 1;
    GridLayoutManager gridLayoutManager;
    HomeAdapter homeAdapter;

    View headView;
    View bannerPagerLayout;
    RecyclerView bannerRecyclerView;

    ViewPager bannerPager;
    View divider;
    LinearLayout pagerGroup;
    TextView topTitleName;
    LinearLayout navLayout;
    LinearLayout douLayout;
    TickBuyUtils tickBuyUtils;
    HomeMenuUtil homeMenuUtil;
    ViewPager homeTopAdPager;
    LinearLayout banner11Adlayout;
    RecyclerView blockAdView;
    Banner11Adapter blockAdAdapter;
    /**
     * Backing list of blockAdAdapter. It is refilled in place so the bound adapter keeps seeing
     * it.
     */
    List<Banner> blockLists =new ArrayList<>();



    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    LinearLayout tickLayout;

    @Override
    protected void initialize() {
        // Paired with the unregister in onDestroyView. The two onEvent handlers below only receive
        // events while the fragment is registered.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The banner timer drives this view's pager, so it stops with the view; a new view starts
        // it again once its home payload arrives.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops a page-advance message the timer may already have queued, so handleMessage does
        // not touch bannerPager after the view is gone.
        handler.removeMessages(1);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage) {
        // A login resets paging and reloads the whole home payload, just as a pull-to-refresh
        // does.
        page = 1;
        requestCategory();
    }

    @Subscribe
    public void onEvent(ReferEventMessage eventMessage) {
        // recyclerView is null until initView has looked it up.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initView() {
        referLayout = findViewById(R.id.referLayout);
        recyclerView = findViewById(R.id.recyclerView);
        goodsStickyAdapter = new GoodsStickyAdapter(baseActivity, lists);
        goTopBtn = findViewById(R.id.goTopBtn);
        homeAdapter = new HomeAdapter(baseActivity, lists, true);
        gridLayoutManager = new GridLayoutManager(baseActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(getContext(), 10)));
        homeAdapter.bindToRecyclerView(recyclerView);
        homeAdapter.setLoadMoreView(new AppLoadMoreView());
        // initHeadView adds the header to homeAdapter and creates the menu and seckill helpers
        // that requestCategory fills later. It therefore has to run before the first request.
        initHeadView();
        // View type 0 takes one of the two spans, which gives two goods per row. Any other type
        // takes both spans and fills the whole width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int itemViewType = homeAdapter.getItemViewType(i);
                if (itemViewType == 0) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                page = 1;
                requestCategory();
            }
        });

        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                // Hands the goods item at the clicked position in lists to the detail screen under
                // the extraGoodsInfo key.
                intent.putExtra("extraGoodsInfo", lists.get(i));
                startActivity(intent);
            }
        });
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request, so the request asks for the next page. The
                // failure branch below undoes the increment.
                page++;
                // Asks for 20 goods per page.
                GoodsHttpManager.getInstance().bestChosenGoodsList(page, 20, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object t, boolean isCache) {
                        // Runs before the status check, so the footer leaves its loading state
                        // whatever the result.
                        homeAdapter.loadMoreComplete();
                        BestChosenGoodsListData bestChosenGoodsListData = (BestChosenGoodsListData) t;
                        // Any status other than 1 is a failure: err_str is shown, lists stays as
                        // it was and page goes back, so the next load-more asks for it again.
                        if (bestChosenGoodsListData.getS() != 1) {
                            page--;
                            showMessage(bestChosenGoodsListData.getErr_str());
                        } else {

                            lists.addAll(bestChosenGoodsListData.getD().getData());
                            homeAdapter.notifyDataSetChanged();
                            // A has_next of 0 marks the last page, and the footer stops offering
                            // more.
                            if (bestChosenGoodsListData.getD().getHas_next() == 0) {
                                homeAdapter.loadMoreEnd();
                            }
                        }
                    }
                });
            }
        }, recyclerView);
        GoTopUtil.initGoTop(recyclerView, goTopBtn);
        // First load of the home payload, made as soon as the views and adapters exist.
        requestCategory();
    }

    private void initHeadView() {
        headView = baseActivity.getLayoutView(R.layout.view_store_header);
        bannerPagerLayout = headView.findViewById(R.id.bannerPagerLayout);
        bannerPager = headView.findViewById(R.id.banner_pager);
        bannerRecyclerView = headView.findViewById(R.id.recycler_view);
        divider = headView.findViewById(R.id.divider);
        pagerGroup = headView.findViewById(R.id.pagerGroup);
        topTitleName = headView.findViewById(R.id.topTitleName);
        tickLayout = headView.findViewById(R.id.tickLayout);
        navLayout = headView.findViewById(R.id.navLayout);
        douLayout = headView.findViewById(R.id.douLayout);
        homeTopAdPager = headView.findViewById(R.id.homeTopAdPager);
        banner11Adlayout = headView.findViewById(R.id.banner11Adlayout);
        blockAdView= headView.findViewById(R.id.blockAdView);
        tickBuyUtils = new TickBuyUtils(baseActivity);
        homeMenuUtil = new HomeMenuUtil(baseActivity);
        navLayout.addView(homeMenuUtil.createView());
        tickLayout.addView(tickBuyUtils.createView());
        // Top ad height is (screen width − 20 dp) / 4.2. For example, 1080 px wide at a density of
        // 3 gives 1020 / 4.2 = 242 px after the int cast.
        homeTopAdPager.getLayoutParams().height = (int) ((baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 20)) / 4.2f);
        homeAdapter.addHeaderView(headView);

        blockAdAdapter=new Banner11Adapter(baseActivity,blockLists);
        // Block ads are laid out two per row, with 2.5 dp spacing between them.
        blockAdView.setLayoutManager(new GridLayoutManager(baseActivity,2));
        blockAdView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity,2.5f),false));
        blockAdAdapter.bindToRecyclerView(blockAdView);
    }

    /**
     * Overridden with an empty body, so the superclass implementation is not run.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }

    /**
     * Sets up the top ad pager from the payload and is released in onDestroy.
     */
    AdConfig adConfig=new AdConfig();
    private void requestCategory() {
        // Loads the combined home payload with an empty argument. It is used for the first load,
        // for pull-to-refresh and after login.
        GoodsHttpManager.getInstance().indexCombine("",  new AbstractHttpRepsonse() {

            @Override

            public void onSucces(Object t, boolean isCache) {

                // Both the refresh spinner and the load-more footer are reset before the status is
                // checked, so neither stays busy after an error.
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                final IndexCombine indexCombine = (IndexCombine) t;
                if (indexCombine.getS() != 1) {

                    showMessage(indexCombine.getErr_str());
                } else {
                    // When the first goods page is already the last one, load-more is ended at
                    // once.
                    if(indexCombine.getD().getBest_chosen_goods_list().getHas_next()==0){
                        homeAdapter.loadMoreEnd();
                    }
                    // Each header section is handed to baseActivity.postDelayed as a separate
                    // Runnable with zero delay. This first one swaps the goods in lists and
                    // rebuilds the banner and recommended header.
                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clear plus addAll keeps the list object that both adapters hold.
                            lists.clear();
                            lists.addAll(indexCombine.getD().getBest_chosen_goods_list().getData());
                            initTopView(indexCombine.getD().getBanner(), indexCombine.getD().getSuper_sale_recommend());

                        }
                    },0);

                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adConfig.initAdViewPager(baseActivity,indexCombine.getD().getHome_top_ad(),homeTopAdPager);

                        }
                    },0);


                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeMenuUtil.setLists(indexCombine.getD().getNav_icons());

                        }
                    },0);

                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tickBuyUtils.setLists(indexCombine.getD().getSeckill_purview());

                        }
                    },0);

                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null index_block_ad hides the block, while a present one replaces
                            // its contents.
                            if(indexCombine.getD().getIndex_block_ad()!=null) {
                                blockAdView.setVisibility(View.VISIBLE);
                                blockLists.clear();
                                blockLists.addAll(indexCombine.getD().getIndex_block_ad());
                                blockAdAdapter.notifyDataSetChanged();
                            }else {
                                blockAdView.setVisibility(View.GONE);
                            }

                        }
                    },0);


                    // Builds one Banner11Util view per entry. Old views are removed first so a
                    // refresh does not stack duplicates. A null list hides the whole row.
                    if(indexCombine.getD().getBanner_11()==null){
                        banner11Adlayout.setVisibility(View.GONE);
                    }else {
                        banner11Adlayout.setVisibility(View.VISIBLE);
                        banner11Adlayout.removeAllViews();
                        for(Banner11 banner11:indexCombine.getD().getBanner_11()){
                            Banner11Util banner11Util=new Banner11Util(baseActivity);
                            banner11Adlayout.addView(banner11Util.createView());
                            banner11Util.setBanner11(banner11);
                        }
                    }



                }

            }
        });
    }

    /**
     * Packs the banners and super-sale recommendations into a GoodsInfo of item type 11, only to
     * carry them to initHeaderData. It then refreshes the grid so the goods the caller just placed
     * in lists appear.
     */
    private void initTopView(List<Banner> bannerList, List<GoodsInfo> goodsInfoList) {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setItemType(11);
        goodsInfo.setBanners(bannerList);
        goodsInfo.setGoodsList(goodsInfoList);
        initHeaderData(goodsInfo);
        homeAdapter.notifyDataSetChanged();
    }

    private void initHeaderData(GoodsInfo goodsInfo) {
        final int dp2px = AppUtils.dp2px(baseActivity, 10);
        final List<Banner> banners = goodsInfo.getBanners();
        if (banners != null && banners.size() > 0) {
            ViewGroup.LayoutParams layoutParams = bannerPagerLayout.getLayoutParams();
            int screenWidth = baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 20);
            // The banner keeps an 8:3 ratio on the padded width. Integer division runs first: 1020
            // / 8 = 127, then 127 * 3 = 381 px.
            layoutParams.height = screenWidth / 8 * 3;
            bannerPagerLayout.setLayoutParams(layoutParams);
            // A single banner gets no timer. Once started, the timer keeps running until
            // onDestroyView, even if a later payload has only one banner.
            if (banners.size() > 1) {
                startTimer();
            }
            bannerPager.setVisibility(View.VISIBLE);
            // Indicator sizes are raw pixels, not dp: the selected dot is 24×8 and the others 8×8,
            // each with a 10 px right margin. Page 0 starts selected.
            final ImageView[] mGuideImageViews = new ImageView[banners.size()];
            // Cleared first so a refresh replaces the old dots instead of adding to them.
            pagerGroup.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageView mGuideCurSelect = new ImageView(baseActivity);
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(8, 8);
                if (i == 0) {
                    rl = new LinearLayout.LayoutParams(24, 8);
                }
                rl.setMargins(0, 0, 10, 0);
                mGuideCurSelect.setLayoutParams(rl);
                mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
                mGuideImageViews[i] = mGuideCurSelect;
                if (i == 0) {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);

                } else {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                }
                pagerGroup.addView(mGuideImageViews[i]);
            }
            // Returns false so the ViewPager still handles the swipe. The listener only toggles
            // the flags that the timer thread reads.
            bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        /*At this time, the Viewpager stops playing automatically.*/
                        isAutoSroll = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        /*When the touch ends, the ViewPager plays automatically again*/
                        isAutoSroll = true;
                        isNextTime = true;
                    }
                    return false;
                }
            });

            bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the auto-advance index in step with manual swipes, so the next timed
                    // step moves on from the page the user left.
                    curSwitchIndex = position;
                    // Every dot is shrunk and unselected first, then only the new page's dot is
                    // widened.
                    for (int i = 0; i < mGuideImageViews.length; i++) {
                        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(8, 8);
                        rl.setMargins(0, 0, 10, 0);
                        mGuideImageViews[i].setLayoutParams(rl);
                        mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                    }
                    LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(24, 8);
                    rl.setMargins(0, 0, 10, 0);
                    mGuideImageViews[position].setLayoutParams(rl);
                    mGuideImageViews[position].setBackgroundResource(R.drawable.guide_select_true);

                    topTitleName.setText(banners.get(position).title);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Installs a new adapter over the current banners on every call. The title starts at
            // banner 0, matching the dot selected above.
            initBanner(banners, bannerPager);
            topTitleName.setText(banners.get(0).title);

        } else {
            // With no banners the pager is hidden and the timer is not started.
            bannerPager.setVisibility(View.GONE);
        }
        List<GoodsInfo> goodsList = goodsInfo.getGoodsList();
        if (goodsList != null && goodsList.size() > 0) {
            // With recommendations, the recommended block is shown through the RecyclerView's
            // parent. The divider gets a 10 dp top margin below a visible banner pager, or 0
            // without one, and stays hidden in both branches.
            divider.setVisibility(View.GONE);
            ((ViewGroup) bannerRecyclerView.getParent()).setVisibility(View.VISIBLE);
            int marginTop = dp2px;
            if (bannerPager.getVisibility() != View.VISIBLE) {
                marginTop = 0;
            }
            ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).topMargin = marginTop;
            initRecommed(goodsList, bannerRecyclerView);
        } else {
            divider.setVisibility(View.GONE);
            ((ViewGroup) bannerRecyclerView.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Index of the banner page on screen. onPageSelected writes it on every page change, and
     * handler advances it.
     */
    int curSwitchIndex;
    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the fragment.
     * The Timer thread sends message 1 here, and the page change runs on this handler's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                curSwitchIndex++;
                // Wraps past the last page. With 3 banners the index goes 0 → 1 → 2, and at 3 it
                // resets to 0. It also resets while the pager has no adapter.
                if (bannerPager.getAdapter() == null || curSwitchIndex >= bannerPager.getAdapter().getCount()) {
                    curSwitchIndex = 0;
                }
                bannerPager.setCurrentItem(curSwitchIndex, true);
            }
        }
    };
    /**
     * Read by the timer thread and set to false while a finger is down or moving on the banner
     * pager.
     */
    boolean isAutoSroll = true;
    /**
     * Set on touch release so the next tick restarts the count instead of advancing.
     */
    boolean isNextTime;

    private void initRecommed(List<GoodsInfo> recommendList, RecyclerView mRecyclerView) {
        // The layout manager is set only on the first call. A new HomeRecommenAdapter is bound on
        // every call.
        if (!isAddItemDec) {
            isAddItemDec = true;
            mRecyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        }
        HomeRecommenAdapter adapter = new HomeRecommenAdapter(baseActivity, recommendList);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                intent.putExtra("extraGoodsInfo", (GoodsInfo) adapter.getItem(position));
                baseActivity.startActivity(intent);
            }
        });
    }

    boolean isAddItemDec = false;
    /**
     * At most one Timer exists at a time. It is cancelled and cleared in onDestroyView.
     */
    Timer timer;
    /**
     * Seconds counted since the last timed advance.
     */
    int timeIndex;

    public void startTimer() {
        // The null check keeps repeated refreshes from stacking timers.
        if (timer == null) {
            timeIndex = 0;
            timer = new Timer();
            // Ticks every 1000 ms, starting at once, on the Timer's own thread. With auto-scroll
            // on, each tick raises timeIndex, and the fourth sends message 1 and resets it, so the
            // page moves every 4 seconds. The first tick after a touch release only clears the
            // count, so the next move comes 4 ticks later. While auto-scroll is off the count
            // stays frozen.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isAutoSroll) {
                        if (isNextTime) {
                            isNextTime = false;
                            timeIndex = 0;
                        } else {
                            timeIndex++;
                            if (timeIndex >= 4) {
                                handler.sendEmptyMessage(1);
                                timeIndex = 0;
                            }
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    private void initBanner(List<Banner> banners, ViewPager bannerPager) {
        // Each banner page is an ImageView that loads pic_url with rounded corners.
        bannerPager.setAdapter(new BasePageAdapter<Banner>(banners) {
            @Override
            public View createItemView(final Banner item) {
                ImageView imageView = new ImageView(baseActivity);
                ImageLoader.getInstance().loadImage(baseActivity, imageView, GlideImageConfig.builder().setRoundEpt(5).imageView(imageView).url(item.pic_url).build());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When happy11 is set, the link is opened only through the
                        // HappyUtils.checkShow callback. Otherwise it opens at once through
                        // InvokeControler.InvokeTTKVOD.
                        if (item.happy11 != null) {
                            HappyUtils.getInstance(baseActivity).checkShow(item.happy11, new HappyUtils.OnClickCallBack() {
                                @Override
                                public void onClick() {
                                    Uri uri = Uri.parse(item.link);
                                    InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                                }
                            });
                        } else {
                            Uri uri = Uri.parse(item.link);
                            InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                        }
                    }
                });

                return imageView;
            }
        });
    }

    GoodsStickyAdapter goodsStickyAdapter;
    View goTopBtn;

    @Override
    public void onDestroy() {
        // Releases the ad pager state held by adConfig.
        adConfig.onDestory();
        super.onDestroy();
    }
}
