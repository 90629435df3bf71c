/*
 * Spacing decoration for a list laid out along one axis: each item gets margin after it, the first
 * item also gets marginEnds before it, and the last gets marginEnds after it in place of margin.
 * Vertical lists use top and bottom offsets, horizontal ones left and right; the single-argument
 * constructor means vertical with no end margins.
 */
package com.sydato.ui.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    protected int marginEnds;
    protected int margin;
    protected Orientation orientation;

    public MarginItemDecoration(int margin) {
        this(margin, Orientation.VERTICAL);
    }
    public MarginItemDecoration(int margin, Orientation orientation) {
        this(margin, 0, orientation);
    }

    public MarginItemDecoration(int margin, int marginEnds, Orientation orientation) {
        this.margin = margin;
        this.marginEnds = marginEnds;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example, vertical, margin 8, marginEnds 16, three items: item 0 gets top 16 and bottom
        // 8, item 1 bottom 8, item 2 bottom 16. A single item gets marginEnds on both sides.
        if (orientation == Orientation.VERTICAL) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = marginEnds;
            }

            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = marginEnds;
            } else {
                outRect.bottom = margin;
            }
        } else {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = marginEnds;
            }

            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = marginEnds;
            } else {
                outRect.right = margin;
            }
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
