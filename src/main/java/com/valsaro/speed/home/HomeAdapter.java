/*
 * Binds GoodsInfo items to goods cells. HomeAdapter shows them as a grid through convert, and
 * other adapters call the static initAdapterView overloads, such as TickBuyUtils' seckill strip.
 * Every path ends in bind, which looks up each known view id, skips any id the layout lacks, and
 * fills the image, title, prices, sales, coupon and commission. bind sets visibility on every call
 * because cells are recycled. getPlaformTip supplies the title's platform icon and initNum the
 * sales text.
 */
package com.valsaro.speed.home;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.play.ReferVideoAdapter;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.MoneyUtil;

import java.util.List;

/**
 * Two-column goods grid (item type 0). The cell binding is shared with other goods lists through
 * initAdapterView, which fills these ids when the layout has them: iv_image, tv_title,
 * tv_new_price, tv_old_price, tv_sale_count, tv_value (coupon) and tv_commission.
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<GoodsInfo, BaseViewHolder> {
    /**
     * The only view type registered; the constructor maps it to item_home_goods.
     */
    private static final int TYPE_GOODS = 0;

    /**
     * Context for colours, dp conversion and image loading; it is held for the adapter's lifetime.
     */
    BaseActivity baseActivity;
    /**
     * isCard: each cell is a white rounded card, for grids laid out with SpacesItemDecoration on a
     * grey background. roundDp: corner radius of the card and its image, in dp.
     */
    boolean isCard;
    int roundDp;

    /**
     * Flat cells (isCard false) with the default 5dp radius.
     */
    public HomeAdapter(BaseActivity baseActivity, List<GoodsInfo> data) {
        this(baseActivity, data, false);
    }

    public HomeAdapter(BaseActivity baseActivity, List<GoodsInfo> data, boolean isCard) {
        // Keeps the 5dp default radius.
        this(baseActivity, data, isCard, 5);
    }

    public HomeAdapter(BaseActivity baseActivity, List<GoodsInfo> data, boolean isCard, int roundDp) {
        super(data);
        this.baseActivity = baseActivity;
        this.isCard = isCard;
        this.roundDp = roundDp;
        // BaseMultiItemQuickAdapter picks a layout by each item's type, and only type 0 has one
        // registered here.
        addItemType(TYPE_GOODS, R.layout.item_home_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        // The layout draws a rounded card; plain grids get a flat white cell instead.
        if (!isCard) {
            // isCard is fixed per adapter, so every recycled cell gets the same background. Card
            // grids keep the layout's own background.
            helper.itemView.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.white));
        }
        // isRoundAll is false, so only the image's top corners are rounded. The radius is this
        // adapter's roundDp, not the fixed 5dp of initAdapterView.
        bind(baseActivity, helper, item, false, false, roundDp);
    }

    public static void initAdapterView(BaseActivity baseActivity, BaseViewHolder helper, GoodsInfo item) {
        // Grid-style binding: top corners only, platform icon before the title, 5dp radius.
        initAdapterView(baseActivity, helper, item, false);
    }

    /**
     * @param isRoundAll rows (image beside the text) round all four image corners; grid cells
     *                   (image above the text) only the top two.
     */
    public static void initAdapterView(BaseActivity baseActivity, BaseViewHolder helper, GoodsInfo item, boolean isRoundAll) {
        initAdapterView(baseActivity, helper, item, isRoundAll, false);
    }

    /**
     * @param isHideTitleTip the title is shown without the platform icon in front (for rows that
     *                       show the icon elsewhere, e.g. before the shop name).
     */
    public static void initAdapterView(BaseActivity baseActivity, BaseViewHolder helper, GoodsInfo item, boolean isRoundAll, boolean isHideTitleTip) {
        // External callers always get a 5dp radius; only HomeAdapter's own cells pass a custom
        // roundDp.
        bind(baseActivity, helper, item, isRoundAll, isHideTitleTip, 5);
    }

    private static void bind(BaseActivity baseActivity, BaseViewHolder helper, GoodsInfo item, boolean isRoundAll, boolean isHideTitleTip, int roundDp) {
        // Each view is fetched and null-checked, so one bind serves layouts that lack some of
        // these ids; a missing id only skips its own part.
        ImageView imageView = helper.getView(R.id.iv_image);
        if (imageView != null) {
            // A new transform is built on each bind. Its equals and hashCode come from radius and
            // corners, so Glide still matches cache entries across binds with the same settings.
            RoundedCornersTransform transform = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, roundDp));
            // Top-left and top-right are always rounded; bottom-right and bottom-left only when
            // isRoundAll.
            transform.setNeedCorner(true, true, isRoundAll, isRoundAll);
            // DiskCacheStrategy.ALL keeps both the downloaded original and the rounded result on
            // disk.
            Glide.with(imageView)
                    .asDrawable()
                    .load(item.getPict_url())
                    .apply(RequestOptions.bitmapTransform(transform)
                            .error(R.drawable.empty_image)
                            .placeholder(R.drawable.empty_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
        }

        TextView titleText = helper.getView(R.id.tv_title);
        if (titleText != null) {
            if (isHideTitleTip) {
                titleText.setText(item.getTitle());
            } else {
                // The first space is replaced by the platform icon, the second keeps a gap.
                SpannableString spannableString = new SpannableString("  " + item.getTitle());
                // The span covers index 0 only. For example, title "Tea" becomes "  Tea" with the
                // icon drawn in place of the first space, at the bounds getPlaformTip set.
                spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(getPlaformTip(baseActivity, item.getUser_type())),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(spannableString);
            }
        }

        TextView newPriceText = helper.getView(R.id.tv_new_price);
        if (newPriceText != null) {
            newPriceText.setText(AppUtils.makeGoodsPriceSpannableString("￥" + item.getZk_final_price(), 15));
        }

        TextView oldPriceText = helper.getView(R.id.tv_old_price);
        if (oldPriceText != null) {
            // INVISIBLE rather than GONE keeps the old price's space, so the row lays out the same
            // with or without it.
            if (TextUtils.isEmpty(item.getOrigin_price())) {
                oldPriceText.setVisibility(View.INVISIBLE);
            } else {
                // VISIBLE is set again because an earlier item may have hidden this recycled cell.
                oldPriceText.setVisibility(View.VISIBLE);
                oldPriceText.setText("￥" + item.getOrigin_price());
                // setFlags replaces all paint flags with exactly strike-through and anti-aliasing.
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }

        TextView saleCountText = helper.getView(R.id.tv_sale_count);
        if (saleCountText != null) {
            // Forced visible on each bind. For example, volume 15000 shows "已售1.50万" through
            // initNum.
            saleCountText.setVisibility(View.VISIBLE);
            saleCountText.setText("已售" + initNum(item.getVolume()));
        }

        TextView couponText = helper.getView(R.id.tv_value);
        if (couponText != null) {
            String coupon = null;
            // The string amount in coupon_info wins unless it is empty or "0"; otherwise the
            // numeric coupon_amount is used if it is positive. For example, a coupon_info amount
            // of "0" with coupon_amount 5 gives "5元券", and neither source gives no tag.
            if (item.getCoupon_info() != null && !TextUtils.isEmpty(item.getCoupon_info().getCoupon_amount())
                    && !"0".equals(item.getCoupon_info().getCoupon_amount())) {
                coupon = item.getCoupon_info().getCoupon_amount();
            } else if (item.getCoupon_amount() > 0) {
                coupon = String.valueOf(item.getCoupon_amount());
            }
            if (coupon == null) {
                // GONE, unlike the old price, so an absent coupon takes no room.
                couponText.setVisibility(View.GONE);
            } else {
                couponText.setVisibility(View.VISIBLE);
                couponText.setText(coupon + "元券");
            }
        }

        TextView commissionText = helper.getView(R.id.tv_commission);
        if (commissionText != null) {
            // Only a positive commission is shown; zero or less hides the tag.
            if (item.getCommission_fee() > 0) {
                commissionText.setVisibility(View.VISIBLE);
                commissionText.setText("赚￥" + MoneyUtil.formatMoney(item.getCommission_fee()));
            } else {
                commissionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The platform icon for a goods' user_type (0 Taobao, 1 Tmall, 2 JD, 3 PDD; anything else
     * Taobao), with its bounds set (14dp high) so it can go straight into an ImageSpan.
     */
    public static Drawable getPlaformTip(Context context, int userType) {
        int drawableId;
        if (userType == GoodsInfo.TYPE_TAMLL) {
            drawableId = R.drawable.tm_tip_icon;
        } else if (userType == GoodsInfo.TYPE_JD) {
            drawableId = R.drawable.jd_tip_icon;
        } else if (userType == GoodsInfo.TYPE_PDD) {
            drawableId = R.drawable.pdd_tip_icon;
        } else {
            drawableId = R.drawable.tb_tip_icon;
        }
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // Scaled to a 14dp line icon whatever the art's own size.
        int height = AppUtils.dp2px(context, 14);
        // Width keeps the art's aspect ratio at the 14dp height. At density 3 the height is 42px,
        // so a 60x30 drawable gets width 60*42/30 = 84. A drawable reporting no intrinsic height
        // (0 or less) becomes a 42x42 square.
        int width = drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : height;
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Sales count in short form: 9999, 1.50万, 2.50亿.
     */
    public static String initNum(int volume) {
        // Delegates so this list and ReferVideoAdapter format counts identically.
        return ReferVideoAdapter.initNum(volume);
    }
}
