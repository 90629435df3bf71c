/*
 * Turns editor actions from the search field into one presenter call and returns the presenter's
 * answer, so the presenter decides whether the action is consumed.
 */
package com.sydato.android.admin.notifications.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Submits the query when the keyboard's search (or enter) key is pressed; a cancelled key press
 * only takes the focus away from the field.
 */
public class SearchViewPresenterOnEditorActionListener implements TextView.OnEditorActionListener {

    private final SearchViewPresenter presenter;

    public SearchViewPresenterOnEditorActionListener(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A soft keyboard's action comes with a null event, so it goes straight to the presenter
        // as not cancelled. actionId is never examined, so any action submits.
        boolean isCancelled = event != null && event.isCanceled();
        // A hardware enter key reports both its press and its release; only the press submits.
        if (event != null && !isCancelled && event.getAction() != KeyEvent.ACTION_DOWN) {
            // Returning true consumes the release, so the field takes no further action for it.
            return true;
        }
        return presenter.onEditorAction(isCancelled);
    }
}
