/*
 * Sets per-item offsets in getItemOffsets from the item's column and whether it sits in the first
 * row. For a GridLayoutManager these come from its SpanSizeLookup, for a
 * StaggeredGridLayoutManager from the item's layout params, and any other layout manager is
 * treated as one column. Left and right offsets are split so that every gap between neighbours
 * adds up to the full space.
 */
package com.valsaro.speed.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even spacing between the cells of a grid. Items spanning the whole row (headers, load-more
 * footer) get no spacing. With includeEdge the outer edges get the same space as the gaps.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final boolean mIncludeEdge;

    /**
     * @param spacePx     gap in pixels
     * @param includeEdge also pad the outer edges of the grid
     */
    public GridItemDecoration(int spacePx, boolean includeEdge) {
        mSpace = spacePx;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An item without an adapter position keeps the offsets it was given.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = 1;
        int column = 0;
        boolean firstRow = position == 0;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            if (lookup.getSpanSize(position) >= spanCount) {
                return;
            }
            column = lookup.getSpanIndex(position, spanCount);
            // The row index counts full-width items too, so cells after a header at position 0 are
            // not in row 0.
            firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp.isFullSpan()) {
                return;
            }
            spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
            column = lp.getSpanIndex();
            // Staggered grids have no row index, so the first spanCount positions are taken as the
            // first row.
            firstRow = position < spanCount;
        }

        if (mIncludeEdge) {
            // With space 30 and 3 columns: column 0 gets left 30 and right 10, column 1 gets 20
            // and 20, column 2 gets 10 and 30, so each outer edge and each gap (10+20, 20+10) is
            // 30.
            outRect.left = mSpace - column * mSpace / spanCount;
            outRect.right = (column + 1) * mSpace / spanCount;
            if (firstRow) {
                outRect.top = mSpace;
            }
            outRect.bottom = mSpace;
        } else {
            // With space 30 and 3 columns, left/right are 0/20, 10/10 and 20/0, so each gap is 30
            // and the outer edges get none.
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
            if (!firstRow) {
                outRect.top = mSpace;
            }
        }
    }
}
