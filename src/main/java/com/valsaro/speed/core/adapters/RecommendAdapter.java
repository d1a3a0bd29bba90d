/*
 * Binds GoodsInfo items into square grid cells. When a holder is created, the cell width and a
 * square image are sized from the screen width. convert hands the shared fields to
 * HomeAdapter.initAdapterView and then sets the coupon badge. The nested VerticalImageSpan draws
 * an image centred on its line of text.
 */
package com.valsaro.speed.core.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;
import android.view.View;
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

public class RecommendAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    BaseActivity baseActivity;

    public RecommendAdapter(BaseActivity baseactivity, @Nullable List<GoodsInfo> data,int screenWidth) {
        super(R.layout.item_goods_square, data);
        baseActivity=baseactivity;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Sizing happens once per created holder instead of on every bind, so recycled holders
        // keep their size.
        BaseViewHolder baseviewholder = super.onCreateDefViewHolder(parent, viewType);


        // w is (screen width minus 20dp in pixels) / 5 * 2 with integer division. For example, a
        // 1080 px screen with a 60 px margin gives 1020 / 5 = 204, times 2 = 408, so the image is
        // 408 by 408.
        ImageView iv_image = baseviewholder.getView(R.id.iv_image);
        //设置每一项的width以及height
        int w = (AppUtils.getScreenSize(baseActivity).x - AppUtils.dp2px(baseActivity,20f)) / 05 * 2;
        //iv_image
        ViewGroup.LayoutParams cardViewlayoutParams = iv_image.getLayoutParams();
        // Params can be null before the view is attached. A fresh 0x0 instance gives width and
        // height somewhere to be set.
        if (cardViewlayoutParams == null)
            cardViewlayoutParams = new ViewGroup.LayoutParams(0, 0);
        cardViewlayoutParams.width = w;
        cardViewlayoutParams.height = w;
        iv_image.setLayoutParams(cardViewlayoutParams);
        //itemView
        ViewGroup.LayoutParams itemSquareLayoutParams = baseviewholder.itemView.getLayoutParams();
        if (itemSquareLayoutParams == null)
            itemSquareLayoutParams = new ViewGroup.LayoutParams(0, 0);
        itemSquareLayoutParams.width = w;
        // The item is as wide as the image, while its height wraps so the text below the image
        // fits.
        itemSquareLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        baseviewholder.itemView.setLayoutParams(itemSquareLayoutParams);
        return baseviewholder;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        HomeAdapter.initAdapterView(baseActivity,helper,item);

        // A non-zero coupon amount shows "N元券" on the coupon flag. Zero shows the fixed "有返券" text
        // on the no-coupon flag, and the badge is made visible in both cases.
        View tv_value=helper.getView(R.id.tv_value);
        //有优惠券
        if(item.getCoupon_amount()!=0){
            helper.setText(R.id.tv_value,item.getCoupon_amount()+"元券");
            tv_value.setBackgroundResource(R.drawable.ic_coupon_flag);
            tv_value.setVisibility(View.VISIBLE);
        }else {
            //无优惠券
            tv_value.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_value,"有返券");
            tv_value.setBackgroundResource(R.drawable.ic_no_coupon_flag);
        }


    }

    public static class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Drawable drawable) {
            super(drawable);
        }

        public VerticalImageSpan(Bitmap b) {
            super(b);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the drawable on the middle of the font's ascent-to-descent span. With y =
            // 100, ascent -40 and descent 10, the midpoint is (110 + 60) / 2 = 85. A drawable
            // whose bounds bottom is 30 then gives 85 - 15 = 70, so it spans 70 to 100.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);//绘制图片位置
            b.draw(canvas);
            canvas.restore();
        }
    }


}
