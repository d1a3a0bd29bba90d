/*
 * Binds a go-top button to a RecyclerView: a scroll listener shows or hides it by comparing the
 * scroll offset with the list height, and a tap jumps to the first item.
 */
package com.valsaro.speed.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the "back to top" button once the list has scrolled more than a screen, and scrolls the
 * list back to the top when it is tapped.
 */
public class GoTopUtil {

    public static void initGoTop(final RecyclerView recyclerView, final View goTopBtn) {
        goTopBtn.setVisibility(View.GONE);
        goTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopScroll halts a fling first, or the ongoing scroll would carry the list away
                // from the top again.
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
                goTopBtn.setVisibility(View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // E.g. for a list 1000 px tall, the button shows once the offset reaches 1001 px.
                boolean show = rv.computeVerticalScrollOffset() > rv.getHeight();
                goTopBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
