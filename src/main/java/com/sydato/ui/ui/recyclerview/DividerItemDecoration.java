/*
 * Item decoration that draws its drawable as a full-width divider under each row except the last
 * item, and reserves that height below the row so the divider does not overlap the next one. When
 * the adapter is Decoratable, its shouldDecorate further picks which of those rows are drawn.
 * LastDividerItemDecoration reuses drawDivider and the divider field and changes only which rows
 * qualify.
 */
package com.sydato.ui.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.bindableadapter.Decoratable;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    protected Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof Decoratable) {
            // Every row except the last item can get a divider, like its offset.
            for (int i = 0; i < parent.getChildCount(); i++) {
                int position = parent.getChildLayoutPosition(parent.getChildAt(i));
                if (position < state.getItemCount()-1 && ((Decoratable) parent.getAdapter()).shouldDecorate(position)) {
                    drawDivider(c, parent, parent.getChildAt(i));
                }
            }
            // Returning here keeps the plain loop below from drawing the same rows a second time.
            return;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildLayoutPosition(parent.getChildAt(i)) < state.getItemCount()-1) {
                drawDivider(c, parent, parent.getChildAt(i));
            }
        }
    }

    protected void drawDivider(Canvas c, RecyclerView parent, View child) {
        if (child != null) {
            // The divider starts at the row's bottom edge and is as tall as its intrinsic height,
            // matching the gap from getItemOffsets: a row ending at y=200 with a 2 px divider gets
            // bounds 200 to 202, across the whole canvas width.
            int top = child.getBottom();
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(0, top, c.getWidth(), bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares an adapter layout position with the total item count, so every row except
        // the last item gets the offset.
        if (parent.getChildLayoutPosition(view) < state.getItemCount()-1) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }
}
