/*
 * Builds and fills the Banner11 promotion block: a header image, a two-column grid of body banners
 * and a footer image on a colored background. createView inflates banner_11_layout and sizes the
 * images, and must run before setBanner11, which writes to those views. setBanner11 applies the
 * background color, shows or hides the header and footer by whether each exists, and binds the
 * body to a new Banner11Adapter. Every tap goes through OnClick, which opens a banner's link
 * directly, or through HappyUtils.checkShow when the banner carries happy11.
 */
package com.valsaro.speed.home;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Banner;
import com.valsaro.speed.entity.Banner11;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.widget.GridItemDecoration;

public class Banner11Util {
    BaseActivity baseActivity;
    ImageView hearImage, bottomImage;
    RecyclerView recyclerView;
    View bgLayout;
    /**
     * Holds the last value passed to setBanner11, including null.
     */
    Banner11 banner11;

    public Banner11Util(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setBanner11(Banner11 banner11) {
        this.banner11 = banner11;
        // A null banner leaves every view as it was.
        if (banner11 != null) {
            try {
                // bg_color is expected as hex without the '#'. A missing or malformed value throws
                // in parseColor, is logged, and leaves the previous background.
                bgLayout.setBackgroundColor(Color.parseColor("#" + banner11.getBg_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (banner11.getHeader() != null) {
                ImageLoader.getInstance().loadImage(hearImage, GlideImageConfig.builder()
                        .imageView(hearImage)
                        .url(banner11.getHeader().pic_url)
                        .build());
                hearImage.setOnClickListener(new OnClick(banner11.getHeader()));
                hearImage.setVisibility(View.VISIBLE);
            } else {
                hearImage.setVisibility(View.GONE);
            }
            if (banner11.getFooter() != null) {
                ImageLoader.getInstance().loadImage(baseActivity, bottomImage,
                        GlideImageConfig.builder().setRoundEpt(5).imageView(bottomImage).url(banner11.getFooter().pic_url).build());
                bottomImage.setOnClickListener(new OnClick(banner11.getFooter()));
                bottomImage.setVisibility(View.VISIBLE);
            } else {
                bottomImage.setVisibility(View.GONE);
            }
            // Without a body, the grid keeps any adapter from an earlier call.
            if (banner11.getBody() != null) {
                recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 2));
                // The spacing decoration is added only once, so repeated calls do not add more
                // spacing.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity, 2.5f), false));
                }
                // A new adapter is created on each call, replacing the grid's previous one.
                Banner11Adapter baseQuickAdapter = new Banner11Adapter(baseActivity, banner11.getBody());
                baseQuickAdapter.bindToRecyclerView(recyclerView);
                baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads the banner this grid was bound with, so position indexes the body
                        // on screen even after a later call without a body.
                        new OnClick(banner11.getBody().get(position)).onClick(view);
                    }
                });
            }

        }


    }

    /**
     * Must run before setBanner11, because it assigns every view field that setBanner11 uses.
     */
    public View createView() {
        View adRootView = baseActivity.getLayoutView(R.layout.banner_11_layout);
        hearImage = adRootView.findViewById(R.id.hearImage);
        bgLayout = adRootView.findViewById(R.id.bgLayout);
        bottomImage = adRootView.findViewById(R.id.bottomImage);
        recyclerView = adRootView.findViewById(R.id.recyclerView);
        int wi = baseActivity.getScreenWidth();
        // Example: at width 1080, the header height is 1080/75*26 = 14*26 = 364. If dp2px(20)
        // gives 60, the footer height is 1020/71*15 = 14*15 = 210.
        hearImage.getLayoutParams().height = (wi / 75 * 26);
        bottomImage.getLayoutParams().height = ((wi - AppUtils.dp2px(baseActivity, 20)) / 71 * 15);
        return adRootView;
    }

    /**
     * Opens the link of one fixed banner. The header and footer images and the grid's item clicks
     * all share this class.
     */
    class OnClick implements View.OnClickListener {
        Banner banner;

        public OnClick(Banner banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            // With happy11 set, the link opens only from the checkShow callback; otherwise it
            // opens immediately.
            if (banner.happy11 != null) {
                HappyUtils.getInstance(baseActivity).checkShow(banner.happy11, new HappyUtils.OnClickCallBack() {
                    @Override
                    public void onClick() {
                        Uri uri = Uri.parse(banner.link);
                        InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                    }
                });
            } else {
                Uri uri = Uri.parse(banner.link);
                InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
            }
        }
    }

}
