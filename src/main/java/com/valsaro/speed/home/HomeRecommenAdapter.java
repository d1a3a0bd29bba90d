/*
 * Binds each GoodsInfo to an item_hor_goods row. HomeAdapter.initAdapterView does the shared
 * goods-row setup, then this adapter hides the divider on the last row and puts a platform icon in
 * front of the shop title.
 */
package com.valsaro.speed.home;

import android.text.SpannableString;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.entity.GoodsInfo;

import java.util.List;

public class HomeRecommenAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    BaseActivity baseActivity;
    List<GoodsInfo> lists;

    public HomeRecommenAdapter(BaseActivity baseActivity, List<GoodsInfo> data) {
        super(R.layout.item_hor_goods, data);
        this.baseActivity = baseActivity;
        this.lists = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsInfo item) {
        HomeAdapter.initAdapterView(baseActivity, holder, item, true, true);
        View lineView = holder.getView(R.id.lineView);
        // lists is the same list handed to super, so size()-1 is the last row. The VISIBLE branch
        // is needed because a recycled holder that was once the last row would otherwise keep its
        // divider hidden.
        if (lists.size() - 1 == holder.getAdapterPosition()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        if (item.getPresale() != null) {
        }
        // The two leading spaces are placeholders. The span over index 0 to 1 draws the platform
        // image over the first space, and the second space stays as a gap before the title.
        SpannableString sp = new SpannableString("  " + item.getShop_title());
        sp.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(baseActivity, item.getUser_type())), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_name, sp);
    }
}
