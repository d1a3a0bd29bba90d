/*
 * Adapts a list to ViewPager. Each page view is built on demand from its item, added to the
 * container and used as the page key itself, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.valsaro.speed.core.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter over a list: each page is the view createItemView builds for its item.
 */
public abstract class BasePageAdapter<T> extends PagerAdapter {
    /**
     * Held, not copied; after changing the list, call notifyDataSetChanged so the pager picks up
     * the new count.
     */
    protected List<T> lists;

    public BasePageAdapter(List<T> lists) {
        this.lists = lists;
    }

    public abstract View createItemView(T item);

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for one.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createItemView(lists.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
