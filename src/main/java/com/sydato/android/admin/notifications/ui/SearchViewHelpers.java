/*
 * Declares the listener and tuning calls that a search view exposes to its screen. These are kept
 * apart from the calls the presenter makes back on the view. Implementers forward every method to
 * their presenter unchanged, so the actual behavior lives in one place, and removing a listener
 * takes the same instance that was added.
 */
package com.sydato.android.admin.notifications.ui;

/**
 * What a search field offers to the screens using it: listeners for queries, focus and query
 * length, and the debounce and minimum-length settings. SearchViewPresenter does the work, and
 * the search views hand these calls on to their presenter.
 */
public interface SearchViewHelpers {

    void addSearchListener(SearchViewPresenter.SearchListener listener);

    void removeSearchListener(SearchViewPresenter.SearchListener listener);

    void addSearchFocusListener(SearchViewPresenter.SearchFocusListener listener);

    void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener listener);

    void setQueryLengthListener(SearchViewPresenter.QueryLengthListener queryLengthListener);

    /**
     * How long typing must pause before the query goes to the listeners.
     */
    void setDebounceMillis(long debounceMillis);

    long getDebounceMillis();

    /**
     * Shorter queries are reported as cleared instead.
     */
    void setMinCharacters(int minCharacters);

    int getMinCharacters();
}
