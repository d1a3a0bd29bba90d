/*
 * A list adapter for share images, each with a select toggle and a rounded thumbnail. Tapping a
 * row's button flips its isSelect between 1 and 0, redraws every row, and then calls the optional
 * listener so the host can react to the new selection.
 */
package com.valsaro.speed.detail;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;

import java.util.List;

class ShareImageAdapter extends BaseQuickAdapter<ShareImageInfo, BaseViewHolder> {
    /**
     * Used as the context for the dp-to-pixel conversion and the corner transform.
     */
    BaseActivity baseActivity;
    OnSelectClickListener onSelectClickListener;

    public ShareImageAdapter(BaseActivity baseActivity, List<ShareImageInfo> list, OnSelectClickListener onSelectClickListener) {
        super(R.layout.item_share_image_layout, list);
        this.baseActivity = baseActivity;
        this.onSelectClickListener = onSelectClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShareImageInfo item) {
        final ImageView selectImage = helper.getView(R.id.selectImage);
        ImageView imageView = helper.getView(R.id.imageView);
        View selectBtn = helper.getView(R.id.selectBtn);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than 1 becomes 1; for example 0 becomes 1 and 1 becomes 0.
                if (item.getIsSelect() == 1) {
                    item.setIsSelect(0);
                } else {
                    item.setIsSelect(1);
                }
                // Rebinds every row, so the checkbox images refresh before the listener runs.
                notifyDataSetChanged();
                if (onSelectClickListener != null) {
                    onSelectClickListener.onSelect();
                }
            }
        });
        // The checkbox image is set from isSelect on every bind, because recycled views keep the
        // previous row's image otherwise.
        if (item.getIsSelect() == 1) {
            selectImage.setImageResource(R.drawable.cb_cache_checked);
        } else {
            selectImage.setImageResource(R.drawable.cb_cache_uncheck);
        }
        // A new 5dp transform, converted to pixels, is built on each bind with all four corners
        // rounded.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 5));
        roundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = RequestOptions.bitmapTransform(roundedCornersTransform);

        // empty_image serves as both the placeholder and the error image, and
        // DiskCacheStrategy.ALL caches loaded images on disk.
        Glide.with(helper.itemView).asDrawable().load(item.getUrl()).apply(
                options.error(R.drawable.empty_image).placeholder(R.drawable.empty_image).diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(imageView);
    }


    public interface OnSelectClickListener {
        void onSelect();
    }
}
