/*
 * Spaces the cells of a grid evenly for a RecyclerView. getItemOffsets treats three cases. A
 * non-grid layout gets the gap left, right and below, a full-span row gets nothing, and a grid
 * cell splits the horizontal gaps so every column ends up the same width.
 */
package com.valsaro.speed.home;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps around the cells of a grid. Full-width rows (header, load-more footer) get no gap.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels; callers convert from dp.
     */
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            // No top offset is ever set; rows are separated by each row's bottom gap.
            outRect.set(space, 0, space, space);
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-span rows such as headers and footers stay flush.
        if (params.getSpanSize() == spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = params.getSpanIndex();
        // Each cell gives up the same width: the outer edges keep a full gap, inner edges share one.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}
