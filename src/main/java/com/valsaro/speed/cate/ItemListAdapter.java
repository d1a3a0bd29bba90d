/*
 * Renders the sub-category grid cells. A normal cell shows the category name and loads its pic
 * through ImageLoader at 50dp square. A cell with isMore == 1 shows a fixed label and a local icon
 * at 29dp.
 */
package com.valsaro.speed.cate;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;

import java.util.List;

public class ItemListAdapter extends BaseQuickAdapter<Category,BaseViewHolder>{

    BaseActivity baseActivity;
    public ItemListAdapter(BaseActivity baseActivity,List<Category> data) {
        super(R.layout.item_cate_item_layout, data);
        this.baseActivity = baseActivity;
    }
    @Override
    protected void convert(BaseViewHolder helper, Category item) {

        ImageView cateImage = helper.getView(R.id.cateImage);
        // Only the value 1 marks the "more" cell; any other value renders a normal category.
        if(item.isMore==1){

           helper.setText(R.id.cateName,"查看更多");
           cateImage.setImageResource(R.drawable.cate_more_icon);
            // The size is set in both branches because cells are recycled; a cell that once held
            // the more icon would otherwise keep its 29dp size.
            cateImage.getLayoutParams().width = AppUtils.dp2px(baseActivity,29);
            cateImage.getLayoutParams().height = AppUtils.dp2px(baseActivity,29);

        }else{

            cateImage.getLayoutParams().width = AppUtils.dp2px(baseActivity,50);
            cateImage.getLayoutParams().height = AppUtils.dp2px(baseActivity,50);
            helper.setText(R.id.cateName,item.name);
        // Only normal cells load from a url; the more cell uses a bundled drawable instead.
        ImageLoader.getInstance()
                .loadImage(helper.itemView, GlideImageConfig.builder()
                        .imageView(cateImage)
                        .url(item.pic)
                        .build());
        }


    }
}
