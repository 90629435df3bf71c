/*
 * A linear layout manager whose smooth scrolls align the target item with the start edge and run
 * faster than the base scroller. It also adds instant moves. jumpToPosition first moves close to
 * the target instantly, then schedules a smooth scroll. That scroll passes through
 * smoothScrollToPosition here, so it also uses the top-snapped scroller.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Convenience class that allows for custom scrolling (jumping, snapping) behavior
 */
public class LinearLayoutManagerWithCustomScrollers extends LinearLayoutManager {

    /**
     * Divided by densityDpi: at 480 dpi this gives 15 / 480 = 0.03125 ms per pixel, so 1000 pixels
     * scroll in about 31 ms.
     */
    private static final float MILLISECONDS_PER_INCH = 15f;
    /**
     * A negative offset puts the target's start 100 pixels before the list's start edge. The
     * following smooth scroll then covers only those last pixels.
     */
    private static final int JUMP_INITIAL_PIXEL_OFFSET = -100;
    /**
     * The delay lets the instant jump lay out before the smooth scroll begins.
     */
    private static final int JUMP_DELAY_MS = 10;

    public LinearLayoutManagerWithCustomScrollers(Context context) {
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWithCustomScrollers(Context context, int orientation,
                                                  boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(
                recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    // Jumps near the target first, then smooth scrolls the rest of the way
    public void jumpToPosition(final RecyclerView recyclerView, final int position) {
        scrollToPositionWithOffset(position, JUMP_INITIAL_PIXEL_OFFSET);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through the layout manager's smoothScrollToPosition, so the top-snapped
                // scroller is used.
                recyclerView.smoothScrollToPosition(position);
            }
        }, JUMP_DELAY_MS);
    }

    public void snapToPosition(int position) {
        // An offset of 0 puts the item's start at the start edge, with no animation.
        scrollToPositionWithOffset(position, 0);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager so the direction respects its orientation and
            // reverseLayout.
            return LinearLayoutManagerWithCustomScrollers.this.computeScrollVectorForPosition(
                    targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target's top with the list's top edge when the scroll ends.
            return SNAP_TO_START;
        }
    }

}
