/*
 * Builds a row of placeholder LoadingViews sized like home feed guide cards. They are created once
 * in the constructor, and setLoading switches all of them on or off together.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.view.LoadingView;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideLoadingView extends LinearLayout {

    /**
     * Holds the same placeholders that are added as children, so setLoading can reach them without
     * walking the child list.
     */
    private List<LoadingView> views;

    public GuideLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        views = new ArrayList<LoadingView>();
        // One placeholder more than the feed's guide count
        int numItems = getResources().getInteger(R.integer.app_home_feed_guide_count) + 1;
        for (int i = 0; i < numItems; i++) {
            // Each placeholder receives the container's XML attributes as well.
            LoadingView v = createLoadingView(context, attrs);
            views.add(v);
            addView(v);
        }
    }

    public void setLoading(boolean loading) {
        for (LoadingView v : views) {
            v.setLoading(loading);
        }

    }

    private LoadingView createLoadingView(Context context, AttributeSet attrs) {
        LoadingView loadingView = new LoadingView(context, attrs);
        int w = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_width),
                h = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_height);
        LayoutParams lp = new LayoutParams(w, h);
        // The card margin goes only on the end side, which follows layout direction, plus 4dp
        // above and below each placeholder.
        lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_margin));
        lp.topMargin = lp.bottomMargin = DimensionUtil.dpToPx(context, 4);
        loadingView.setLayoutParams(lp);
        return loadingView;
    }
}
