/*
 * Binds each brand to a row with its name, tagline, logo and a nested three-column grid of at most
 * its first three goods. Tapping a good opens it through GoodsJumpUtil. Tapping the brand header
 * opens BrandInfoActivity, with the whole BrandInfo passed as a serializable Intent extra. Images
 * load through the shared ImageLoader with a Glide config.
 */
package com.valsaro.speed.brand;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.detail.GoodsJumpUtil;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.List;

public class BrandAdapter extends BaseQuickAdapter<BrandInfo, BaseViewHolder> {
    BaseActivity baseActivity;
    List<BrandInfo> lists;

    public BrandAdapter(BaseActivity baseActivity, List<BrandInfo> data) {
        // item_brand is the row layout. data is the same list the activity fills, kept here by
        // reference.
        super(R.layout.item_brand, data);
        this.baseActivity = baseActivity;
        this.lists = data;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final BrandInfo brandInfo) {
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recyclerView);
        // convert runs on every bind. The nested grid's layout manager, adapter and listeners are
        // set up again each time a row is reused; the divider only once.
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 3));
        // subList is a view of brandInfo.goods, and Math.min caps its size: with 5 goods it holds
        // indices 0 to 2, and with 2 goods it holds both. goods must be non-null here.
        BrandGoodsAdapter brandGoodsAdapter = new BrandGoodsAdapter(baseActivity,
                brandInfo.goods.subList(0, Math.min(3, brandInfo.goods.size())));
        // a reused row already has its divider
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(baseActivity)
                    .size(AppUtils.dp2px(baseActivity, 10.0F))
                    .color(Color.TRANSPARENT)
                    .build());
        }
        // Sets this freshly made adapter on the nested grid, so the grid shows the current brand's
        // goods rather than those of an earlier bind.
        brandGoodsAdapter.bindToRecyclerView(recyclerView);
        brandGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // getItem comes from the nested adapter, so the item is a GoodsInfo and the cast
                // matches.
                GoodsJumpUtil.goGoodsInfo(baseActivity, (GoodsInfo) baseQuickAdapter.getItem(i));
            }
        });
        baseViewHolder.getView(R.id.brandInfoLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, BrandInfoActivity.class);
                // The row's BrandInfo, goods list included, travels through Java serialization, so
                // BrandInfo and GoodsInfo must both stay Serializable.
                intent.putExtra(BrandInfoActivity.EXTRA_BRAND_INFO, brandInfo);
                baseActivity.startActivity(intent);
            }
        });
        baseViewHolder.setText(R.id.brandName, brandInfo.brand_name);
        baseViewHolder.setText(R.id.brandDes, brandInfo.one_word);
        ImageView imageView = baseViewHolder.getView(R.id.brandImage);
        ImageLoader.getInstance().loadImage(baseViewHolder.itemView, new GlideImageConfig.Builder()
                .imageView(imageView)
                .url(brandInfo.brand_logo)
                .build());
    }
}
