/*
 * Clips the drawn image to a circle: onSizeChanged builds a path for the circle inside the
 * padding, and onDraw draws the normal ImageView content into an offscreen layer and then erases
 * everything outside that path.
 */
package com.valsaro.speed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that shows its image cut to a circle (avatars). The circle is the largest one that
 * fits the view; the image is placed by the normal scaleType first.
 */
public class RoundImageView extends AppCompatImageView {
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutside = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The inverse fill makes the path cover everything outside the circle, which the CLEAR
        // paint then erases.
        mOutside.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        mOutside.reset();
        // Centred in the content area; for a 100x80 view without padding, the centre is (50, 40)
        // and the radius 40.
        mOutside.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
                Math.min(contentW, contentH) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no image or no size there is nothing to cut, so the plain drawing is used.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // Draw into a layer, then clear everything outside the circle.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // CLEAR inside the saved layer only wipes that layer's pixels; restoring then composites
        // the cut image onto what lies beneath.
        canvas.drawPath(mOutside, mClearPaint);
        canvas.restoreToCount(save);
    }
}
