/*
 * The subclass supplies the content view and two anim resources; the base class wraps the view in
 * a borderless Dialog pinned to the bottom of the window at full width. show() builds the dialog
 * once on first use and animates the content in. dismiss() animates the content out and closes the
 * dialog only when that animation ends, with mDismissing blocking repeated calls in between. A tap
 * outside or the back key closes the Dialog directly, without the out animation.
 */
package com.valsaro.speed.widget.bottom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valsaro.speed.app.base.BaseActivity;

/**
 * Bottom sheet: create() builds it from the subclass's getView(), show() slides it in with
 * getInAnimation(), dismiss() slides it out with getOutAnimation() and then closes it.
 */
public abstract class BottomBaseMenu {
    /**
     * Protected so subclasses can use it to inflate their content in getView().
     */
    protected BaseActivity mActivity;
    private Dialog mDialog;
    private View mContentView;
    /**
     * True from the start of the out animation until the posted close has run; show() resets it.
     */
    private boolean mDismissing;

    public BottomBaseMenu(BaseActivity activity) {
        mActivity = activity;
    }

    protected abstract View getView();

    /** Anim resource id used when the sheet appears. */
    protected abstract int getInAnimation();

    /** Anim resource id used when the sheet goes away. */
    protected abstract int getOutAnimation();

    /** Builds the sheet (calls getView()); does not show it. */
    public void create() {
        // Called once per create(); show() only calls create() while no dialog exists, so the view
        // is built once.
        mContentView = getView();
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background means only the content view's own background is
            // drawn, edge to edge at the bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        if (mDialog == null) {
            create();
        }
        mDismissing = false;
        mDialog.show();
        mContentView.startAnimation(AnimationUtils.loadAnimation(mActivity, getInAnimation()));
    }

    /** Slides the sheet out and closes it; does nothing when it is not showing. */
    public void dismiss() {
        if (mDialog == null || !mDialog.isShowing() || mDismissing) {
            return;
        }
        // Set before the animation starts, so a second dismiss() during it returns early.
        mDismissing = true;
        Animation out = AnimationUtils.loadAnimation(mActivity, getOutAnimation());
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted: a view must not be removed from inside its own animation callback.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already have been closed by a tap outside or the back key
                        // during the animation.
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDismissing = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(out);
    }
}
