/*
 * Binds each HomeNav entry to one row of item_user_block_layout, putting its title and summary
 * into two text views and loading its icon URL into an image view through the shared ImageLoader
 * with a Glide config.
 */
package com.valsaro.speed.home;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;

import java.util.List;

public class UserBlockAdapter extends BaseQuickAdapter<IndexCombine.HomeNav, BaseViewHolder> {

    public UserBlockAdapter(BaseActivity baseActivity, List<IndexCombine.HomeNav> lists) {
        super(R.layout.item_user_block_layout, lists);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IndexCombine.HomeNav homeNav) {
        baseViewHolder.setText(R.id.titleText, homeNav.getTitle());
        baseViewHolder.setText(R.id.desText, homeNav.getSummary());
        ImageView imageView = baseViewHolder.getView(R.id.iconImage);
        // convert runs on every bind, so a recycled row always reloads the icon of the item it now
        // shows.
        ImageLoader.getInstance().loadImage(imageView, new GlideImageConfig.Builder()
                .imageView(imageView)
                .url(homeNav.getIcon())
                .build());
    }
}
