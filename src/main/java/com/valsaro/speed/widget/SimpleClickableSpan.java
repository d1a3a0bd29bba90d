/*
 * Holds a colour, an underline flag and an optional listener; the text layout calls
 * updateDrawState to style the spanned text, and onClick on a tap.
 */
package com.valsaro.speed.widget;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan drawn in a given colour, with or without underline, that forwards taps to a
 * listener. The TextView needs a LinkMovementMethod for taps to arrive.
 */
public class SimpleClickableSpan extends ClickableSpan {
    private final int mColor;
    private final boolean mUnderline;
    private final OnClickListener mListener;

    /**
     * @param color     colour int (not a resource id)
     * @param underline whether the span is underlined
     */
    public SimpleClickableSpan(int color, boolean underline, OnClickListener listener) {
        mColor = color;
        mUnderline = underline;
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With a null listener the span is only styled and taps are ignored.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so the TextView's link colour and default underline are replaced by
        // these two values.
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }

    public interface OnClickListener {
        void onClick(View widget);
    }
}
