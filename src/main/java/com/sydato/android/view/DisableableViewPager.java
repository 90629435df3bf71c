/*
 * ViewPager whose swiping can be turned off and which can ignore multi-finger gestures, with
 * helpers that step one page back or forward. When scrolling is off, touch handling and
 * interception both return false, so swipes never move the pager. setCurrentItem-based paging
 * still works in that state.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DisableableViewPager extends ViewPager {

    private boolean scrollEnabled = true;
    private boolean singlePointerMode = false;

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setSinglePointerMode(boolean singlePointerMode) {
        this.singlePointerMode = singlePointerMode;
    }

    /**
     * Does nothing on the first page; otherwise moves back one page.
     */
    public void previousPage() {
        ensureNotOnFirstPage();

        if (onFirstPage()) {
            return;
        }

        setCurrentItem(getCurrentItem() - 1);
    }

    public void nextPage() {
        ensureNotOnLastPage();

        if (onLastPage()) {
            return;
        }

        setCurrentItem(getCurrentItem() + 1);
    }

    public boolean onFirstPage() {
        return getCurrentItem() == 0;
    }

    public boolean onLastPage() {
        // A missing adapter counts as being on the last page, so nextPage does nothing.
        return getAdapter() == null || getCurrentItem() == getAdapter().getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In single-pointer mode, events carrying more than one pointer are dropped, except for
        // the ACTION_POINTER_UP value itself.
        if (singlePointerMode && event.getPointerCount() > 1 && event.getAction() != MotionEvent.ACTION_POINTER_UP) {
            return false;
        }

        if (this.scrollEnabled) {
            try {
                // Any exception from the pager is swallowed, and the event is reported as not
                // handled.
                return super.onTouchEvent(event);
            } catch (Exception ignored) {} // pager.onTouchEvent can throw an exception 'pointerIndex out of range'
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (singlePointerMode && event.getPointerCount() > 1 && event.getAction() != MotionEvent.ACTION_POINTER_UP) {
            return false;
        }

        if (this.scrollEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {} // pager.onInterceptTouchEvent can throw an exception 'pointerIndex out of range'
        }

        return false;
    }

    private void ensureNotOnLastPage() {
    }

    private void ensureNotOnFirstPage() {
    }
}
