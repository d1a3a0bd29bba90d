/*
 * Computes a clamped percentage in setGoodsInfo and draws it in onDraw as a pill-shaped track, a
 * fill from the left and a label. onMeasure gives the bar a default height of 14dp and takes its
 * width from the parent. The label is drawn twice, once in the dark colour and once in white
 * clipped to the fill, so the text changes colour where the fill ends.
 */
package com.valsaro.speed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valsaro.speed.R;
import com.valsaro.speed.entity.GoodsInfo;

/**
 * Seckill progress bar of a goods row: a rounded track filled by the share already taken
 * (quan_used of quan_num), with the text "已抢N%" on it.
 */
public class TimeProgress extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor;
    private int mTextOnFillColor;
    private final RectF mRect = new RectF();
    private int mPercent;

    public TimeProgress(Context context) {
        this(context, null);
    }

    public TimeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.time_progress_track));
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mTextColor = ContextCompat.getColor(context, R.color.text_deep_content);
        mTextOnFillColor = ContextCompat.getColor(context, R.color.white);
        // 10sp: scaledDensity follows the user's font size setting.
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        int total = goodsInfo.getQuan_num();
        // Example: 37 used of 120 gives 3700/120 = 30 (truncated); used above total is capped at
        // 100 and negative values at 0. The long product keeps used*100 from overflowing an int.
        int used = goodsInfo.getQuan_used();
        // No total means nothing to measure against: shown as 0%.
        mPercent = total <= 0 ? 0 : (int) Math.min(100, Math.max(0, used * 100L / total));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (14 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        // Height is 14dp unless the parent fixes or limits it; width is the parent's available
        // width for both exact and wrap_content specs.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes both ends round.
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mTrackPaint);
        String text = "已抢" + mPercent + "%";
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this puts the text's vertical middle on the view's middle.
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
        mTextPaint.setColor(mTextColor);
        // Starts one radius in, clear of the rounded left end.
        canvas.drawText(text, r, baseline, mTextPaint);
        if (mPercent > 0) {
            // Never narrower than the height, so a small share still shows as a round cap.
            float fillWidth = Math.max(h, w * mPercent / 100f);
            // Example: width 200 and height 14 at 3% computes 6, which is widened to 14 so the
            // fill is a full circle.
            mRect.set(0, 0, fillWidth, h);
            canvas.drawRoundRect(mRect, r, r, mFillPaint);
            // The part of the text over the fill is drawn again in the light colour.
            canvas.save();
            canvas.clipRect(0, 0, fillWidth, h);
            mTextPaint.setColor(mTextOnFillColor);
            canvas.drawText(text, r, baseline, mTextPaint);
            canvas.restore();
        }
    }
}
