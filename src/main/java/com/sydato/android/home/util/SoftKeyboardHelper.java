/*
 * Watches every global layout of a root view and estimates the soft keyboard height as the part of
 * the root below the window's visible frame. It reports to the listener only when that height
 * changes: a positive height means the keyboard is shown, and zero or less means it is hidden. The
 * listener is registered in the constructor.
 */
package com.sydato.android.home.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {


    public interface Listener {
        void onKeyboardDeployed();
        void onKeyboardDismissed();
    }

    private final Activity activity;
    private final ViewGroup rootLayout;
    private final Listener listener;
    
    /**
     * Null until the first layout pass. The first measured height becomes the baseline and fires
     * no callback.
     */
    private Integer lastKeyboardHeight = null;

    public SoftKeyboardHelper(Activity activity, ViewGroup rootLayout, Listener listener) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.listener = listener;

        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // Uses onGlobalLayout to detect keyboard status changes.
    @Override
    public void onGlobalLayout() {
        // The part of the root layout below the visible display frame is taken as the keyboard height.
        final Rect rect = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(rect);

        int keyboardHeight = rootLayout.getHeight() - rect.bottom;
        if (this.lastKeyboardHeight == null) {
            this.lastKeyboardHeight = keyboardHeight;
            return;
        }

        // Repeated layouts with an unchanged height produce no callback, so each state change is
        // reported once.
        if (this.lastKeyboardHeight == keyboardHeight) {
            return;
        }

        this.lastKeyboardHeight = keyboardHeight;

        // For example, a height going from 0 to 800 gives onKeyboardDeployed, and going back to 0
        // gives onKeyboardDismissed.
        if (this.lastKeyboardHeight > 0) {
            listener.onKeyboardDeployed();
        } else {
            listener.onKeyboardDismissed();
        }
    }
}
