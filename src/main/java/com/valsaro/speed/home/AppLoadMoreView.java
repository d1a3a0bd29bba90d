/*
 * Gives BaseQuickAdapter's load-more footer the app's list_load_layout and the ids of the loading,
 * failed and end views, which the library switches between by load state.
 */
package com.valsaro.speed.home;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.valsaro.speed.R;

public class AppLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.list_load_layout;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loadView;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.loadFaildView;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.loadEndView;
    }
}
