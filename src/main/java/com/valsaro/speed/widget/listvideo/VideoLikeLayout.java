/*
 * Turns clicks on this layer into either a like or a delayed single click, using one flag and one
 * Runnable posted on the main thread. The first click sets the flag and schedules mSingleClick. A
 * second click before that Runnable runs cancels it and reports the like instead, so each pair of
 * taps yields one callback.
 */
package com.valsaro.speed.widget.listvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layer over a feed video that tells a single tap from a double tap. It is its own click
 * listener (the adapter calls setOnClickListener(likeLayout)): a second click within the
 * double-tap timeout reports onLike; a click with no second one reports onSingClick once the
 * timeout has passed.
 */
public class VideoLikeLayout extends FrameLayout implements View.OnClickListener {
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnLikeLayoutListener mOnLikeLayoutListener;
    private OnSingClickListener mOnSingClickListener;
    /**
     * True from a first click until mSingleClick runs, a second click arrives, or the view
     * detaches.
     */
    private boolean mWaitingSecondTap;

    private final Runnable mSingleClick = new Runnable() {
        @Override
        public void run() {
            mWaitingSecondTap = false;
            if (mOnSingClickListener != null) {
                mOnSingClickListener.onSingClick();
            }
        }
    };

    public VideoLikeLayout(Context context) {
        super(context);
    }

    public VideoLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLikeLayoutListener(OnLikeLayoutListener listener) {
        mOnLikeLayoutListener = listener;
    }

    public void setOnSingClickListener(OnSingClickListener listener) {
        mOnSingClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mWaitingSecondTap) {
            // Removing the pending Runnable is what stops a double tap from also reporting a
            // single click.
            mHandler.removeCallbacks(mSingleClick);
            mWaitingSecondTap = false;
            if (mOnLikeLayoutListener != null) {
                mOnLikeLayoutListener.onLike();
            }
        } else {
            mWaitingSecondTap = true;
            // Example with a 300 ms timeout: clicks at 0 and 200 ms give one onLike. Clicks at 0
            // and 400 ms give onSingClick at 300 ms, and the second click starts a new wait.
            mHandler.postDelayed(mSingleClick, DOUBLE_TAP_TIMEOUT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending single click, so no listener call arrives after the view has left the
        // window.
        mHandler.removeCallbacks(mSingleClick);
        mWaitingSecondTap = false;
        super.onDetachedFromWindow();
    }

    public interface OnLikeLayoutListener {
        void onLike();
    }

    public interface OnSingClickListener {
        void onSingClick();
    }
}
