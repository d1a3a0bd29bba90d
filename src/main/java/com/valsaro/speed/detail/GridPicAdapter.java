/*
 * Supplies the picture cells of a comment's grid. Each cell shows one image URL from the list,
 * loaded by Glide with 2dp rounded corners on all four sides and sized to 300x300. empty_image
 * serves as both the placeholder and the error image, and the disk cache keeps every form of the
 * image.
 */
package com.valsaro.speed.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;

import java.util.List;

public class GridPicAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    List<String> lists;

    public GridPicAdapter(BaseActivity baseActivity, List<String> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    /**
     * These return null and 0; the gallery click in CommentAdapter reads only the position, so
     * neither is consulted there.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is not reused: each call inflates a new cell and builds a new corner
        // transform for it.
        View v = baseActivity.getLayoutView(R.layout.item_gird_pic);
        ImageView imageView = v.findViewById(R.id.imageView);
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 2.0F));
        roundedCornersTransform.setNeedCorner(true, true, true, true);

        RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCornersTransform);
        Glide.with(v)
                .asDrawable()
                .load(lists.get(i))
                .apply(requestOptions.error(R.drawable.empty_image)
                        .override(300, 300)
                        .placeholder(R.drawable.empty_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);

        return v;
    }
}
