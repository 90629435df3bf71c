/*
 * Extends the platform ScrollView so that a single registered listener hears about each scroll
 * change the view reports, receiving the view itself along with the new and previous offsets.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/*
 * A ScrollView with trackable scroll events
 * Listeners can track changes to the scroll position via the onScrollChanged method.
 */
public class GBScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(GBScrollView scrollView,
                             int currentX, int currentY,
                             int previousX, int previousY);
    }

    /**
     * Holds at most one listener. A later setScrollViewListener call replaces it, and passing null
     * stops notifications.
     */
    private ScrollViewListener scrollViewListener = null;

    public GBScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int currentX, int currentY, int previousX, int previousY) {
        // The base class runs first, so its own scroll handling is finished before the listener
        // sees the change.
        super.onScrollChanged(currentX, currentY, previousX, previousY);

        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, currentX, currentY, previousX, previousY);
        }
    }
}
