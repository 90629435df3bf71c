/*
 * Builds a header-shaped placeholder: a horizontal, vertically centered row with a 24dp square
 * icon placeholder, an 8dp gap and a 16dp tall text placeholder. setLoading switches both
 * together.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.sydato.android.view.LoadingView;
import com.sydato.util.DimensionUtil;

public class HeaderLoadingView extends LinearLayout {
    LoadingView icon;
    LoadingView text;

    public HeaderLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both placeholders are built from the container's XML attributes; their size comes only
        // from the params made below.
        icon = createLoadingView(context, attrs);
        text = createLoadingView(context, attrs);
        addView(icon, createIconParams(context));
        addView(text, createTextParams(context));
    }

    private LoadingView createLoadingView(Context context, AttributeSet attrs) {
        LoadingView loadingView = new LoadingView(context, attrs);
        return loadingView;
    }

    private LayoutParams createIconParams(Context context) {
        int size = DimensionUtil.dpToPx(context, 24);
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMarginEnd(DimensionUtil.dpToPx(context, 8));
        return lp;
    }

    private LayoutParams createTextParams(Context context) {
        int height = DimensionUtil.dpToPx(context, 16);
        // A MATCH_PARENT width inside a horizontal LinearLayout takes the width left after the
        // icon and its margin, so the text bar fills the rest of the row.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                height
        );
        return lp;
    }

    public void setLoading(boolean loading) {
        this.icon.setLoading(loading);
        this.text.setLoading(loading);
    }
}
