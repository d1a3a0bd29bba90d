/*
 * Wraps SwipeRefreshLayout's OnRefreshListener in its own single-method callback, so pages set
 * their refresh handling through OnRefreshCallBack.
 */
package com.valsaro.speed.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container; a pull calls the OnRefreshCallBack. The spinner is stopped by the
 * caller with setRefreshing(false).
 */
public class ReferLayout extends SwipeRefreshLayout {

    public ReferLayout(Context context) {
        super(context);
    }

    public ReferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * callBack must not be null; it is captured and called on every pull, replacing any listener
     * set before.
     */
    public void setOnRefreshCallBack(final OnRefreshCallBack callBack) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                callBack.onRefresh();
            }
        });
    }

    public interface OnRefreshCallBack {
        void onRefresh();
    }
}
