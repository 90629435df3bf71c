/*
 * Decoration that reserves space under, and draws the inherited divider below, only the child
 * whose adapter position is the last item. It keeps DividerItemDecoration's drawable and
 * drawDivider and replaces only the row test, so with 5 items only position 4 is decorated.
 */
package com.sydato.ui.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LastDividerItemDecoration extends DividerItemDecoration {

    public LastDividerItemDecoration(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAdapterPosition(parent.getChildAt(i)) == state.getItemCount() - 1) {
                drawDivider(c, parent, parent.getChildAt(i));
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares an adapter position with the adapter item count, so the offset goes to
        // the last item in the adapter.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            // set, unlike assigning bottom alone, also resets left, top and right to 0.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
