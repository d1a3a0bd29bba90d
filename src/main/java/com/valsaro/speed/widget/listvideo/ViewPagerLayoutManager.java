/*
 * A LinearLayoutManager that snaps page by page and turns RecyclerView events into page callbacks.
 * Three hooks feed one listener: a child attaching gives the first page, scrolling reaching idle
 * gives the selection, and a child detaching gives the release. mLastSelected is shared between
 * them. Its NO_POSITION value means nothing has started, which lets the attach hook fire
 * onInitComplete once and keeps the idle hook from reporting the same page twice. mDrift, set by
 * every scroll call, tells a release which way the list moved. The snap helper and child listener
 * are installed only while attached to a RecyclerView.
 */
package com.valsaro.speed.widget.listvideo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that moves one full page per fling (PagerSnapHelper) and reports page
 * events to an OnViewPagerListener: onInitComplete once the first page is attached,
 * onPageSelected when a scroll settles on a new page, onPageRelease when a page is detached.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Held only between onAttachedToWindow and onDetachedFromWindow and null otherwise, which the
     * detach listener checks.
     */
    private RecyclerView mRecyclerView;
    /** Sign of the last scroll: >= 0 forward, < 0 backward. */
    private int mDrift;
    /**
     * The last page reported. NO_POSITION until the first page attaches, and again after the list
     * empties.
     */
    private int mLastSelected = RecyclerView.NO_POSITION;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    /** Adapter position of the page the snap helper would settle on, or NO_POSITION. */
    public int findSnapPosition() {
        View snapView = mSnapHelper.findSnapView(this);
        // getPosition turns the view the snap helper picked into its adapter position.
        return snapView == null ? RecyclerView.NO_POSITION : getPosition(snapView);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // Attaching installs the helper's own fling and scroll handling on this RecyclerView,
        // which is what makes each fling move one page.
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
        // Passing null detaches the helper, so a later reattach starts clean.
        mSnapHelper.attachToRecyclerView(null);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // An emptied list starts over: the next first page reports onInitComplete again.
        if (state.getItemCount() == 0) {
            mLastSelected = RecyclerView.NO_POSITION;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Only the idle state is checked, so a fling across several pages reports just the
            // page it settles on.
            int position = findSnapPosition();
            // Example: a short drag that settles back on page 3 leaves mLastSelected at 3 and
            // reports nothing.
            if (position != RecyclerView.NO_POSITION && position != mLastSelected) {
                mLastSelected = position;
                if (mOnViewPagerListener != null) {
                    // isBottom compares against the item count; with 5 items, position 4 is the
                    // last page.
                    mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the sign is used later, and 0 counts as forward.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // The first page attached to an empty list starts the feed.
                    if (mOnViewPagerListener != null && getChildCount() == 1 && mLastSelected == RecyclerView.NO_POSITION) {
                        // Set to 0 at once so that other children attaching during the same layout
                        // do not post again. The first page is not sent to onPageSelected here.
                        mLastSelected = 0;
                        // Posted so the page's holder is laid out and findable when the listener asks.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnViewPagerListener != null) {
                                    mOnViewPagerListener.onInitComplete();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (mOnViewPagerListener != null && mRecyclerView != null) {
                        int position = mRecyclerView.getChildAdapterPosition(view);
                        // A detached view can lack an adapter position, for example when its item
                        // was removed, so its layout position is used instead.
                        if (position == RecyclerView.NO_POSITION) {
                            position = mRecyclerView.getChildLayoutPosition(view);
                        }
                        // isNext comes from the sign of the last scroll, not from comparing
                        // positions.
                        mOnViewPagerListener.onPageRelease(mDrift >= 0, position);
                    }
                }
            };
}
