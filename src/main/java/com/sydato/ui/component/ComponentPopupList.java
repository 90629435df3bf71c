/*
 * Builds the adapter once in the constructor. It then measures every row off-screen to size the
 * popup to its widest option, capped at the screen width, before the popup is ever shown.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.List;

/**
 * A popup menu of text options anchored to a view. Its width fits the widest option, so it is
 * known before the popup is shown.
 */
public class ComponentPopupList extends ListPopupWindow {

    public ComponentPopupList(Context context, View anchor, List<String> options) {
        super(context);
        ListAdapter adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options);
        setAdapter(adapter);
        setAnchorView(anchor);
        // A modal popup takes touch and key input while it is showing.
        setModal(true);
        setContentWidth(measureContentWidth(context, adapter));
    }

    private static int measureContentWidth(Context context, ListAdapter adapter) {
        ViewGroup parent = new FrameLayout(context);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // One row view is reused as the convert view for every position, so measuring n options
        // inflates a single view. UNSPECIFIED specs let each row report its natural width.
        int maxWidth = 0;
        View itemView = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthSpec, heightSpec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        // Example: a widest row of 420 px on a 1080 px screen gives 420, and a 1500 px row gives
        // 1080. An empty list gives 0.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return Math.min(maxWidth, screenWidth);
    }
}
