/*
 * A scroll listener registered in the constructor hides the soft keyboard whenever the user starts
 * dragging the list.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

/**
 * The My Guides list. Dragging the list hides the keyboard, so results typed into the search field
 * can be seen in full.
 */
public class MyGuidesRecyclerView extends GuidebookRecyclerView {

    public MyGuidesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a finger drag counts. Flings settling and programmatic scrolls leave the
                // keyboard as it is.
                if (newState == SCROLL_STATE_DRAGGING) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService may return null, in which case nothing is hidden.
                    if (inputMethodManager != null) {
                        // Uses this list's window token, so it closes whatever keyboard is open in
                        // the list's window.
                        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            }
        });
    }
}
