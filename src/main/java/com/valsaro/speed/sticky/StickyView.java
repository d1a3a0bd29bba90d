/*
 * Contract for deciding which views stick and which view type they use.
 */
package com.valsaro.speed.sticky;

import android.view.View;

public interface StickyView {
    boolean isStickyView(View view);
    int getStickViewType();
}
