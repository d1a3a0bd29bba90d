package com.valsaro.speed.widget.listvideo;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /**
     * A page left the screen.
     *
     * @param isNext true when the list moved forward (the released page is above / before)
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * A page snapped into place.
     *
     * @param isBottom true for the last page
     */
    void onPageSelected(int position, boolean isBottom);
}
