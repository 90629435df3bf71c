/*
 * Adapts Android's three TextWatcher callbacks to the presenter's single onTextChanged method.
 */
package com.sydato.android.admin.notifications.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the search field's text changes to its presenter, which drops repeats of the same text.
 */
public class SearchViewPresenterTextWatcher implements TextWatcher {

    private final SearchViewPresenter presenter;

    public SearchViewPresenterTextWatcher(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Nothing here needs the text from before the change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        presenter.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports the whole text as if it had replaced a range starting at 0 with nothing removed.
        // As a result, each edit reaches the presenter twice with the same text.
        presenter.onTextChanged(s, 0, 0, s.length());
    }
}
