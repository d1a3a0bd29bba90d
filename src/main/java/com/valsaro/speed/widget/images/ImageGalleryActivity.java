/*
 * Image viewer in which a ViewPager shows one ImageView per entry of the images extra, each loaded
 * by Glide. initView reads the extras, sets up the pager and label, then jumps to the requested
 * page. Each page change rewrites the "n/total" label. A tap on any image finishes the activity; a
 * long press opens SaveImageDialog only when can_operate is true.
 */
package com.valsaro.speed.widget.images;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.widget.dialog.SaveImageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of the "images" extra (URLs or local paths), opened at "show_position", with
 * "n/total" shown below. A tap closes it; with "can_operate" a long press offers to save the image.
 */
public class ImageGalleryActivity extends BaseActivity {
    /**
     * Callers pass the images extra as a string ArrayList. show_position is zero-based and
     * defaults to 0; can_operate defaults to false.
     */
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_SHOW_POSITION = "show_position";
    public static final String EXTRA_CAN_OPERATE = "can_operate";

    private List<String> mImages;
    private boolean mCanOperate;
    private TextView mPositionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.black;
    }

    @Override
    protected void initView() {
        setDarkStatusBar();
        mImages = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // Without an images extra the pager is empty and the label stays blank.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mCanOperate = getIntent().getBooleanExtra(EXTRA_CAN_OPERATE, false);
        int position = getIntent().getIntExtra(EXTRA_SHOW_POSITION, 0);
        mPositionView = findViewById(R.id.gallery_position);
        ViewPager pager = findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // Position 0 is already the first page. An out-of-range position, e.g. 7 with 5 images, is
        // ignored and the viewer opens on the first page.
        if (position > 0 && position < mImages.size()) {
            pager.setCurrentItem(position, false);
        }
        // The label is set here because the page listener does not fire for the starting page.
        showPosition(pager.getCurrentItem());
    }

    private void showPosition(int position) {
        // The zero-based index is shown one-based, e.g. position 2 of 5 images reads "3/5".
        mPositionView.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String image = mImages.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (mCanOperate) {
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The dialog receives the same string Glide loaded, whether a URL or a
                        // local path.
                        SaveImageDialog.create(image).show(getSupportFragmentManager(), "save_image");
                        return true;
                    }
                });
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide loads the image after the view is attached and ties the request to this
            // activity's lifecycle.
            Glide.with(ImageGalleryActivity.this).load(image).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed when the pager drops the page, and instantiateItem builds a new
            // one if it returns.
            container.removeView((View) object);
        }
    }
}
