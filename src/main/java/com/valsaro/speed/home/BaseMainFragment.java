/*
 * Gives content fragments a shared view setup: onCreateView inflates the subclass layout into
 * rootView, then calls initialize and initView in that order, so both can already find views
 * through findViewById. init stays empty here and is where subclasses do the data loading that the
 * pager triggers.
 */
package com.valsaro.speed.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.speed.app.base.BaseFragment;

/**
 * Base of the content fragments: inflates getLayoutId(), then runs initialize() and initView()
 * each time the view is created. init() is the lazy first load that pagers call on page select.
 */
public abstract class BaseMainFragment extends BaseFragment {
    protected View rootView;

    public abstract int getLayoutId();

    protected abstract void initialize();

    protected abstract void initView();

    /**
     * Called by the hosting pager when the page is selected; subclasses load their data here.
     */
    public void init() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initialize();
        initView();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Needs onCreateView to have run first, since rootView is set there.
        return rootView.findViewById(id);
    }

    public void debugError(Object msg) {
        baseActivity.debugError(msg);
    }
}
