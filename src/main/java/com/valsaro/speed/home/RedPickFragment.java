/*
 * Shows the new-user page as a fragment. initView builds the title bar, a header holding the
 * banner pager and guide images, and a two-column card grid, then calls request. Each successful
 * reply from GoodsHttpManager.getNewUser rebuilds the banners, guides and goods from scratch, and
 * pull-to-refresh repeats the same request. lists is shared by the adapter and the click handler,
 * so positions in the grid index it directly.
 */
package com.valsaro.speed.home;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.core.adapters.BasePageAdapter;
import com.valsaro.speed.detail.GoodsJumpUtil;
import com.valsaro.speed.entity.Banner;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.NewGuyData;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * New-user page (block/newUser): its own title bar with back, a banner pager and the guide
 * blocks above a grid of the offered goods. Banners and blocks open their links.
 */
public class RedPickFragment extends BaseMainFragment {
    /**
     * 1: new-user exclusive goods (NewGuyActivity).
     */
    int type;
    /**
     * Backing list handed to HomeAdapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    HomeAdapter homeAdapter;
    ReferLayout referLayout;
    ViewPager bannerPager;
    LinearLayout guideLayout;

    public static RedPickFragment newInstance(int type) {
        // type is stored directly on the new instance.
        RedPickFragment fragment = new RedPickFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_red_pick;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        // The spacer takes the status bar's height so the custom title bar starts below it.
        findViewById(R.id.status_bar_bg).getLayoutParams().height = AppUtils.getStatusBarHeight(baseActivity);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        referLayout = findViewById(R.id.referLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // The header is inflated on its own and later added to the adapter, so it scrolls with the
        // grid.
        View headView = baseActivity.getLayoutView(R.layout.view_red_pick_header);
        bannerPager = headView.findViewById(R.id.bannerPager);
        guideLayout = headView.findViewById(R.id.guideLayout);
        // Banners are 8:3 across the width less 20dp of margins.
        bannerPager.getLayoutParams().height = (baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 20)) * 3 / 8;

        // Card cells (isCard true) match the grey-background grid built with SpacesItemDecoration
        // below.
        homeAdapter = new HomeAdapter(baseActivity, lists, true);
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        // A 10dp gap; the decoration gives the full-width header no offsets.
        recyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(baseActivity, 10)));
        homeAdapter.bindToRecyclerView(recyclerView);
        homeAdapter.addHeaderView(headView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // BaseQuickAdapter reports the position within the data, not counting the header,
                // so i indexes lists directly.
                GoodsJumpUtil.goGoodsInfo(baseActivity, lists.get(i));
            }
        });
        referLayout.setColorSchemeColors(ContextCompat.getColor(baseActivity, R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the same full request.
                request();
            }
        });
        // First load, once the views and adapter exist.
        request();
    }

    private void request() {
        GoodsHttpManager.getInstance().getNewUser(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The spinner is stopped before any check, so it ends on every successful reply,
                // including ones that report an error.
                referLayout.setRefreshing(false);
                NewGuyData data = (NewGuyData) response;
                // Any status other than 1 shows err_str and keeps the page's current contents.
                if (data.getS() != 1) {
                    showMessage(data.getErr_str());
                    return;
                }
                // A missing body also leaves the current contents in place.
                if (data.d == null) {
                    return;
                }
                initBanner(data.d.banner);
                initGuide(data.d.guide_block);
                // Cleared before refilling, so a reply without goods leaves the grid empty rather
                // than stale.
                lists.clear();
                if (data.d.goods != null) {
                    lists.addAll(data.d.goods);
                }
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initBanner(List<Banner> banners) {
        // No banners hides the pager, so the header shrinks to the guides.
        if (banners == null || banners.size() == 0) {
            bannerPager.setVisibility(View.GONE);
            return;
        }
        bannerPager.setVisibility(View.VISIBLE);
        // BasePageAdapter builds each page through createItemView; banners get 5-unit rounding.
        bannerPager.setAdapter(new BasePageAdapter<Banner>(banners) {
            @Override
            public View createItemView(Banner item) {
                return createBannerImage(item, 5);
            }
        });
    }

    private void initGuide(List<Banner> guides) {
        // Old guide images are removed first so repeated refreshes do not stack duplicates; a null
        // list leaves the area empty.
        guideLayout.removeAllViews();
        if (guides == null) {
            return;
        }
        // Same width as the banner, the screen less 20dp.
        int width = baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 20);
        for (Banner guide : guides) {
            // Guides are not rounded (roundEpt 0). FIT_CENTER with adjustViewBounds and a
            // WRAP_CONTENT height lets each image's height follow its own aspect ratio instead of
            // being cropped.
            ImageView imageView = createBannerImage(guide, 0);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 10dp above each guide separates them from each other and from the banner.
            params.topMargin = AppUtils.dp2px(baseActivity, 10);
            guideLayout.addView(imageView, params);
        }
    }

    /**
     * An image that opens the banner's link, through HappyUtils when the banner has happy11.
     */
    private ImageView createBannerImage(final Banner item, int roundEpt) {
        // item is final so the click listener below can capture it.
        ImageView imageView = new ImageView(baseActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImage(baseActivity, imageView, GlideImageConfig.builder()
                .setRoundEpt(roundEpt)
                .imageView(imageView)
                .url(item.pic_url)
                .placeholder(R.drawable.empty_image)
                .errorPic(R.drawable.empty_image)
                .build());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without a link ignores taps.
                if (item.link == null) {
                    return;
                }
                if (item.happy11 != null) {
                    // With happy11 set, the link opens only if HappyUtils invokes this callback;
                    // without it, the link opens directly.
                    HappyUtils.getInstance(baseActivity).checkShow(item.happy11, new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {
                            InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.link), false);
                        }
                    });
                } else {
                    InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.link), false);
                }
            }
        });
        return imageView;
    }
}
