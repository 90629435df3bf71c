/*
 * Extends the drawer layout so that touch interception survives an ArrayIndexOutOfBoundsException
 * from the base class, and so that a released back key is offered to a registered listener first.
 * One setListener call stores the listener both as the drawer's event listener and as the back
 * handler.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

public class HackyDrawerLayout extends DrawerLayout {

    public interface Listener extends DrawerListener {

        /**
         * @return true if the DrawerLayout consume the back button click event
         */
        boolean onBackPressed(HackyDrawerLayout drawer);

    }

    private Listener listener;

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the base class throws this exception, returning false lets the touch go on to the
        // children instead of crashing the view.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, @NonNull final KeyEvent event) {
        // && binds tighter than ||, so the listener is asked only for KEYCODE_BACK when one is
        // set. If it returns false, or for any other key, the base onKeyUp decides the result.
        return keyCode == KeyEvent.KEYCODE_BACK && listener != null &&
                listener.onBackPressed(this) || super.onKeyUp(keyCode, event);
    }

    public void setListener(Listener listener) {
        // Passing null clears both the drawer callbacks and the back handler.
        super.setDrawerListener(listener);
        this.listener = listener;
    }

}
