/*
 * Binds each GoodsInfo into an item_fav row: a selection box shown only in select mode, a check
 * image from isSelect, a commission label, a platform badge before the shop name, a coupon tag, a
 * price and a rounded image. Items whose state is not 1 are drawn greyed out, with no price block
 * or coupon tag. The data field is the same list given to the base adapter, used to hide the
 * divider on the last row. Rows are recycled, so every branch sets each view's visibility
 * explicitly rather than relying on defaults.
 */
package com.valsaro.speed.fav;

import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.List;

public class FavAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    BaseActivity baseActivity;
    /**
     * Same list object passed to super; the owner mutates it in place and then notifies, so its
     * size always matches the shown rows.
     */
    List<GoodsInfo> data;
    private boolean isShowSelect;


    /**
     * Rebinds all rows so the checkbox area appears or disappears at once.
     */
    public void setShowSelect(boolean isShowSelect) {
        this.isShowSelect = isShowSelect;
        notifyDataSetChanged();
    }

    public boolean isShowSelect() {
        return isShowSelect;
    }

    public FavAdapter(BaseActivity baseActivity, @Nullable List<GoodsInfo> data) {
        super(R.layout.item_fav, data);
        this.baseActivity = baseActivity;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        // setGone with true makes the view visible and with false makes it gone, so the checkbox
        // area exists only in select mode.
        if (isShowSelect) {
            helper.setGone(R.id.checkBoxLayout, true);
        } else {
            helper.setGone(R.id.checkBoxLayout, false);
        }

        View lineView = helper.getView(R.id.lineView);
        // Only the last row drops its divider: with 3 items, position 2 equals size minus 1 and
        // hides lineView.
        if (data.size() - 1 == helper.getAdapterPosition()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        ImageView selectImage = helper.getView(R.id.selectImage);

        // An isSelect of 1 shows the checked image; any other value shows the unchecked one.
        if (item.getIsSelect() == 1) {
            selectImage.setImageResource(R.drawable.cb_cache_checked);
        } else {
            selectImage.setImageResource(R.drawable.check_select_false);
        }

        helper.setText(R.id.tv_title, item.getTitle());

        View tvValue = helper.getView(R.id.tv_value);


        TextView tv_title = helper.getView(R.id.tv_title);

        View stateText = helper.getView(R.id.stateText);

        View moneyLayout = helper.getView(R.id.moneyLayout);


      View purView = helper.getView(R.id.purView);


        TextView backFeeText = helper.getView(R.id.backFeeText);
        // The label may be absent from the layout, hence the null check; a commission of 0 hides
        // it, otherwise it shows the amount formatted by MoneyUtil.
        if (backFeeText != null) {
            if(item.getCommission_fee() == 0){
                backFeeText.setVisibility(View.GONE);
            }else{
                backFeeText.setVisibility(View.VISIBLE);
                backFeeText.setText("赚￥" + MoneyUtil.formatMoney(item.getCommission_fee()));
            }
        }


        // The image span covers index 0 to 1, replacing the first of the two leading spaces with
        // the badge for user_type, while the second space separates it from the shop title.
        SpannableString sp = new SpannableString("  " + item.getShop_title());

        sp.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(baseActivity, item.getUser_type())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_name, sp);

        // Both branches make tvValue visible; the state check below runs afterwards and may hide
        // it again, so this order must be kept.
        if (item.getCoupon_amount() > 0) {
            helper.setText(R.id.tv_value, item.getCoupon_amount() + "元券");
            tvValue.setBackgroundResource(R.drawable.ic_coupon_flag);
            tvValue.setVisibility(View.VISIBLE);
        } else {
            tvValue.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_value, "有返券");
            tvValue.setBackgroundResource(R.drawable.ic_no_coupon_flag);
        }

        // State 1 is drawn normally; any other state shows the purView and stateText overlays,
        // hides the price block and coupon tag, and greys the title.
        if (item.getState() == 1) {
            purView.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);
            tvValue.setVisibility(View.VISIBLE);
            tv_title.setTextColor(baseActivity.getResources().getColor(R.color.text_deep_content));
        } else {
            purView.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);

            tv_title.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content_666));
        }


        String priceString = "￥" + item.getZk_final_price();
        helper.setText(R.id.tv_new_price, AppUtils.makeGoodsPriceSpannableString(priceString, 14));

        ImageView imageView = helper.getView(R.id.iv_image);

        // Rounds all four corners by 5 dp, decodes at 300 by 300 pixels, and uses empty_image both
        // while loading and on error.
        RoundedCornersTransform transform = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 5.0F));
        transform.setNeedCorner(true, true, true, true);
        RequestOptions cropOptions = RequestOptions.bitmapTransform(transform);
        Glide.with(helper.itemView).asDrawable().load(item.getPict_url()).
                apply(cropOptions.error(R.drawable.empty_image).override(300,300).placeholder(R.drawable.empty_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }
}
