/*
 * Square-cell adapter for the goods shown in a brand row. Each cell is sized once, when its holder
 * is created, to a third of the screen width less a margin. It is then filled by the shared
 * HomeAdapter binding, with the old price and sale count hidden.
 */
package com.valsaro.speed.brand;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.utils.AppUtils;

import java.util.List;

class BrandGoodsAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    BaseActivity baseActivity;
    List<GoodsInfo> lists;

    public BrandGoodsAdapter(BaseActivity baseActivity, List<GoodsInfo> data) {
        super(R.layout.item_goods_square, data);
        this.baseActivity = baseActivity;
        this.lists = data;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ImageView imageView = baseViewHolder.getView(R.id.iv_image);
        // Each cell gets a third of what is left after 50 dp is taken off the screen width. For
        // example, on a 1080 px screen where 50 dp is 150 px, the result is (1080 - 150) / 3 = 310
        // px.
        int width = (baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 50)) / 3;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A view that is not yet attached may have no layout params, so a zero-sized set is made
        // and then given the real sizes.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        layoutParams.width = width;
        layoutParams.height = width;
        imageView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams viewLayoutParams = baseViewHolder.itemView.getLayoutParams();
        if (viewLayoutParams == null) {
            viewLayoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        viewLayoutParams.width = width;
        // The image is a square of that width, while the cell keeps the width and grows in height
        // to fit its content.
        viewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        baseViewHolder.itemView.setLayoutParams(viewLayoutParams);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsInfo goodsInfo) {
        // The shared binding runs first, and hiding the two fields afterwards overrides whatever
        // visibility it set.
        HomeAdapter.initAdapterView(baseActivity, baseViewHolder, goodsInfo);
        baseViewHolder.setVisible(R.id.tv_old_price, false);
        baseViewHolder.setVisible(R.id.tv_sale_count, false);
    }
}
