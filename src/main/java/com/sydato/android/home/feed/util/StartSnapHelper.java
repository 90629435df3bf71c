/*
 * When scrolling settles, RecyclerView calls findSnapView to pick the target child. It then calls
 * calculateDistanceToFinalSnap to get the scroll that lines that child's start up with the list's
 * start padding. Both methods measure through OrientationHelper instances cached per axis and per
 * layout manager. Layout managers that are not a LinearLayoutManager fall back to the parent
 * class's centre snapping.
 */
package com.sydato.android.home.feed.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest to the start edge (after the padding) into place, instead of the centre
 * as LinearSnapHelper does. Once the last item is fully shown nothing is snapped, so the end of
 * the list can be reached.
 */
public class StartSnapHelper extends LinearSnapHelper {

    @Nullable private OrientationHelper verticalHelper;
    @Nullable private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Any axis the layout manager cannot scroll keeps 0, so only the scrolling axis moves.
        // Example: a child starting at 40 px with 16 px start padding yields {24, 0} on a
        // horizontal list.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        return findStartView((LinearLayoutManager) layoutManager, helper);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // Negative when the child begins before the padding edge, so the list scrolls back until
        // the child's start is revealed.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Nullable
    private View findStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int firstChild = layoutManager.findFirstVisibleItemPosition();
        if (firstChild == RecyclerView.NO_POSITION) {
            return null;
        }

        // At the end of the list nothing snaps back.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }

        // Null when the first visible position has no attached view, in which case no snap
        // happens.
        View child = layoutManager.findViewByPosition(firstChild);
        if (child == null) {
            return null;
        }

        // The first item snaps when at least half of it shows, otherwise the one after it.
        int visibleWidth = helper.getDecoratedEnd(child) - helper.getStartAfterPadding();
        // Example: a 200 px item whose end lies 90 px past the start padding shows 90, which is
        // less than 100, so the next item is chosen; at 100 or more the first item snaps. The
        // check for more than zero requires some part of the item past the padding.
        if (visibleWidth >= helper.getDecoratedMeasurement(child) / 2 && visibleWidth > 0) {
            return child;
        }
        // May be null when the next position has no laid-out view, which means no snap.
        return layoutManager.findViewByPosition(firstChild + 1);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when the layout manager changes, so measurements never go through
        // a helper bound to an old manager.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
