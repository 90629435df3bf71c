/*
 * Bridges the field's focus changes to SearchViewPresenter.onSearchFocused.
 */
package com.sydato.android.admin.notifications.ui;

import android.view.View;

/**
 * Tells the presenter when the search field gains focus, so its focus listeners can react.
 */
public class SearchViewPresenterOnFocusChangeListener implements View.OnFocusChangeListener {

    private final SearchViewPresenter presenter;

    public SearchViewPresenterOnFocusChangeListener(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is reported; losing it calls nothing.
        if (hasFocus) {
            presenter.onSearchFocused();
        }
    }
}
