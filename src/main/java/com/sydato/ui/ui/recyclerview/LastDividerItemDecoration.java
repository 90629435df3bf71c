package com.sydato.ui.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a divider under the item that is last in the adapter, when that item is on screen.
 */
public class LastDividerItemDecoration extends DividerItemDecoration {

    public LastDividerItemDecoration(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAdapterPosition(parent.getChildAt(i)) == state.getItemCount() - 1) {
                // The divider is drawn under the bottom visible child, not under the matched child
                // i.
                drawDivider(c, parent, parent.getChildAt(parent.getChildCount() - 1));
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares an adapter position with the visible child count, so the offset goes to
        // whichever item's position equals that count minus one.
        if (parent.getChildAdapterPosition(view) == parent.getChildCount() - 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
