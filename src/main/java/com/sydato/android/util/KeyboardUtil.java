package com.sydato.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class KeyboardUtil {

    /**
     * The listener added to each root view, so that each can be removed from its own view.
     */
    private static final Map<View, ViewTreeObserver.OnGlobalLayoutListener> sOnGlobalLayoutListeners = new HashMap<>();

    public static void hideKeyboard(final Context context,
                                    final EditText editText) {

        // The non-short-circuit & still yields the correct boolean, because neither operand can
        // throw.
        if (context != null & editText != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), /* flags */ 0);
            editText.setCursorVisible(false);
        }
    }

    public static void showKeyboard(Context context, final EditText editText) {
        if (context != null & editText != null) {
            editText.requestFocus();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            editText.setCursorVisible(true);
        }
    }

    /**
     * Set listener for keyboard visibility change. Note that you must remove the listener when
     * you don't need to check changes anymore, or this may cause a memory leak.
     *
     * @see {@link #removeKeyboardVisibilityListener(View)}
     */
    public static void addKeyboardVisibilityListener(
            final View rootView,
            final KeyboardVisibilityListener keyboardVisibilityListener) {

        if (rootView != null && keyboardVisibilityListener != null) {
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                private int mPreviousHeight;

                @Override
                public void onGlobalLayout() {
                    final int currentHeight = rootView.getHeight();
                    // The first layout only records the height. The height changes for any reason,
                    // such as rotation, and reads as a keyboard change.
                    if (mPreviousHeight != 0) {
                        if (mPreviousHeight > currentHeight) {
                            // Height decreased: keyboard was shown
                            keyboardVisibilityListener.onKeyboardVisibilityChanged(true);
                        } else if (mPreviousHeight < currentHeight) {
                            // Height increased: keyboard was hidden
                            keyboardVisibilityListener.onKeyboardVisibilityChanged(false);
                        }
                    }
                    mPreviousHeight = currentHeight;
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            sOnGlobalLayoutListeners.put(rootView, onGlobalLayoutListener);
        }
    }

    /**
     * The view's entry is dropped after removal, so it no longer holds rootView.
     */
    public static void removeKeyboardVisibilityListener(final View rootView) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = sOnGlobalLayoutListeners.remove(rootView);
        if (rootView != null && onGlobalLayoutListener != null) {
            rootView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    /**
     * Does nothing if no view has focus while input is being accepted.
     */
    public static void hideKeyboard(@NonNull final Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isAcceptingText() && activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
