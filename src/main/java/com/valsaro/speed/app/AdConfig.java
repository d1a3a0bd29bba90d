/*
 * Drives an ad banner pager. initAdViewPager binds a list of HomeNav items through a
 * BasePageAdapter and starts the turn loop, turnTask moves one page and posts itself again, and
 * onDestory ends the loop. All of this runs on one main-looper Handler, so the loop and the pager
 * changes stay on the UI thread. The owner must call onDestory when its screen goes away; until
 * then the posted task keeps a reference to the pager.
 */
package com.valsaro.speed.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.BasePageAdapter;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;

import java.util.List;

/**
 * Fills a ViewPager with ad banners (HomeNav icon images). With more than one ad the pager turns
 * every 4 s until onDestory. A tap opens the ad's link, through HappyUtils when it has happy11.
 */
public class AdConfig {
    private static final long TURN_DELAY = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager viewPager;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Stops without posting again when onDestory has cleared the pager or the adapter has
            // one page or fewer.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                // Wraps to the first page: with 3 ads and page 2 showing, (2 + 1) % 3 = 0.
                int next = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
                viewPager.setCurrentItem(next, true);
                handler.postDelayed(this, TURN_DELAY);
            }
        }
    };

    /**
     * A null or empty list hides the pager.
     */
    public void initAdViewPager(final BaseActivity baseActivity, List<IndexCombine.HomeNav> ads, ViewPager viewPager) {
        // Cancels a loop left by an earlier call, so calling this twice doesn't run two loops that
        // turn the pager twice per period.
        handler.removeCallbacks(turnTask);
        this.viewPager = viewPager;
        if (ads == null || ads.size() == 0) {
            viewPager.setVisibility(View.GONE);
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new BasePageAdapter<IndexCombine.HomeNav>(ads) {
            @Override
            public View createItemView(final IndexCombine.HomeNav item) {
                ImageView imageView = new ImageView(baseActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page loads the item's icon with rounded corners and shows empty_image while
                // loading and on failure.
                ImageLoader.getInstance().loadImage(baseActivity, imageView, GlideImageConfig.builder()
                        .setRoundEpt(5)
                        .imageView(imageView)
                        .url(item.getIcon())
                        .placeholder(R.drawable.empty_image)
                        .errorPic(R.drawable.empty_image)
                        .build());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When happy11 is set, HappyUtils.checkShow runs first and the link opens
                        // only through its callback.
                        if (item.getHappy11() != null) {
                            HappyUtils.getInstance(baseActivity).checkShow(item.getHappy11(), new HappyUtils.OnClickCallBack() {
                                @Override
                                public void onClick() {
                                    InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.getLink()), false);
                                }
                            });
                        } else {
                            InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.getLink()), false);
                        }
                    }
                });
                return imageView;
            }
        });
        // A single ad never turns, which matches the count check in turnTask.
        if (ads.size() > 1) {
            handler.postDelayed(turnTask, TURN_DELAY);
        }
    }

    /**
     * Stops the auto-turn; the pager is not touched again.
     */
    public void onDestory() {
        handler.removeCallbacks(turnTask);
        viewPager = null;
    }
}
