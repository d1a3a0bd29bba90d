/*
 * Marks a view as sticky when its tag is a Boolean true, and reports 11 as the sticky view type.
 */
package com.valsaro.speed.sticky;

import android.view.View;

/**
 * 悬停 View定义类
 */
public class ExampleStickyView implements StickyView {
    @Override
    public boolean isStickyView(View view) {
        return view.getTag() == null  ? false : (boolean) view.getTag();
    }

    @Override
    public int getStickViewType() {
        return 11;
    }
}
