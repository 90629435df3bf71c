/*
 * Grid view that measures itself at the full height of all its rows and writes that height into
 * its layout params. This lets it sit inside another scrolling container without scrolling on its
 * own. It can draw a mask overlay over its contents, and it keeps focus from moving into its
 * cells.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sydato.android.R;

import java.util.ArrayList;

public class ExpandedGridView extends GridView {

    private boolean useOverlay = false;

    public ExpandedGridView(Context context) {
        super(context);

        this.setVerticalScrollBarEnabled(false);
    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setVerticalScrollBarEnabled(false);
    }

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setVerticalScrollBarEnabled(false);
    }

    public void setUseOverlay(boolean useOverlay) {
        this.useOverlay = useOverlay;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (useOverlay) {
            // Drawn after super.draw so the mask sits on top of the cells; the bounds start at -5
            // so it overhangs the top-left edge.
            NinePatchDrawable overlay = (NinePatchDrawable)getResources().getDrawable(R.drawable.guide_card_mask);
            overlay.setBounds(-5, -5, getMeasuredWidth(), getMeasuredHeight());
            overlay.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 gives the largest size that fits in a MeasureSpec,
        // whose top two bits hold the mode. As a result GridView lays out every row instead of a
        // scrolling window.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = getMeasuredHeight();
    }

    @SuppressWarnings("Whitespace")
    @Override
    public ArrayList<View> getFocusables(int direction) {
        // An empty focusable list, together with returning true below, stops focus from moving
        // into the grid's children.
        return new ArrayList<>();
    }

    @SuppressWarnings("Whitespace")
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }
}
