/*
 * A coordinator layout that counts scroll-blocking requests arriving as HomeEvents on the
 * EventBus, and drops drag moves while the count is positive. Its background is app_bgd adjusted
 * by 0.03 through ColorUtil.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeEvent;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.chameleon.core.ColorUtil;

import de.greenrobot.event.EventBus;

public class HomeCoordinatorLayout extends CoordinatorLayout {

    /**
     * Raised by events that block scrolling and lowered by the others; only a positive count
     * blocks.
     */
    private int scrollBlockCount = 0;

    public HomeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        int bgd = ContextCompat.getColor(context, R.color.app_bgd);
        int bgd_dark = ColorUtil.lightenOrDarkenColorByAmount(bgd, 0.03f, true);
        this.setBackgroundColor(bgd_dark);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sticky registration also delivers the latest sticky events at once, so a loading start
        // posted before attach is still counted.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(HomeEvent event) {
        scrollBlockCount += (event.shouldBlockScrolling()) ? 1 : -1;
    }

    public void onEventMainThread(HomeLoadingStartedEvent event) {
        onEventMainThread((HomeEvent) event);
    }

    public void onEventMainThread(HomeLoadingCompleteEvent event) {
        // Removes the sticky start event so a later registration does not count a load that has
        // already finished.
        EventBus.getDefault().removeStickyEvent(HomeLoadingStartedEvent.class);
        onEventMainThread((HomeEvent) event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is swallowed, so down and up events still reach the children while
        // drags are blocked.
        if (scrollBlockCount > 0 && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
