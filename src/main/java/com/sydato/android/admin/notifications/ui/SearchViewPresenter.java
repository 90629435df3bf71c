/*
 * Turns text-input events from a search view into debounced query callbacks for any number of
 * listeners, and drives the view's clear button, active indicator and keyboard. setView must be
 * called first, since most methods use the stored View or Handler. Each text change is compared
 * with the last text seen. At or above the minimum length, it cancels and reposts one shared
 * debounce Runnable that later reports currentQuery; below it, the length and onClear are reported
 * at once. Back, done and focus events go straight to the registered listeners.
 */
package com.sydato.android.admin.notifications.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/** Search/filter via a text string */
public class SearchViewPresenter implements SearchViewHelpers {

    /**
     * Only posting and cancelling delayed runnables is needed, so any scheduler with these two
     * operations can drive the debounce.
     */
    public interface Handler {
        void postDelayed(Runnable runnable, long delay);
        void removeCallbacks(Runnable runnable);
    }

    // Interface between presenter and the view it is presenting
    public interface View {
        void refreshActiveStateIndicator(boolean isActive);

        void refreshClear(boolean isShowingClear);

        String getSearchText();

        void showKeyboard();

        void hideKeyboard();

        void setSearchText(@Nullable String text);

        void setClearVisibility(boolean isShowingClear);

        void attachTextWatcher();

        void detachTextWatcher();
    }

    // Callback of search query changes
    public interface SearchListener {
        void onQueryChanged(@NonNull String query);

        void onQuerySubmitted(@NonNull String query);

        void onClear();

        void onBack();
    }

    public interface SearchFocusListener {
        void onSearchFocused();
    }

    // Callback for how many characters the query is
    public interface QueryLengthListener {
        void onQueryLengthChanged(int length);
    }

    // Parent view
    private View view;
    private Handler handler;

    /**
     * One instance is reused, so removeCallbacks cancels the pending run. It reads currentQuery
     * when it fires, so only the last text posted before the delay ends is delivered.
     */
    private Runnable debounce = new Runnable() {
        @Override
        public void run() {
            for (SearchListener searchListener : searchListeners) {
                searchListener.onQueryChanged(currentQuery);
            }

            if (queryLengthListener != null) {
                queryLengthListener.onQueryLengthChanged(currentQuery.length());
            }
        }
    };

    private QueryLengthListener queryLengthListener;

    // --------------------------------------------------------------------
    // Settings
    // --------------------------------------------------------------------

    // Milli delay before running debounce
    private long debounceMillis = 0;

    // The minimum number of characters to enter before firing debounce
    private int minCharacters = 0;

    // Indicate whether the clear button is showing
    private boolean isShowingClear = false;

    // Indicate whether or not the search view is active or inactive
    private boolean isActive = false;

    // Text typed in the input - allows tracking of when text has actually changed, or not
    private String lastText;

    // Current query
    private String currentQuery;

    /**
     * Plain lists: a listener added twice is called twice, and listeners are notified in the order
     * they were added.
     */
    private List<SearchListener> searchListeners = new ArrayList<>();
    private List<SearchFocusListener> searchFocusListeners = new ArrayList<>();

    public SearchViewPresenter() {
        lastText = "";
    }

    // ------------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------------

    public void setView(View view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void addSearchListener(SearchListener listener) {
        searchListeners.add(listener);
    }

    @Override
    public void removeSearchListener(SearchListener listener) {
        searchListeners.remove(listener);
    }

    @Override
    public void addSearchFocusListener(SearchFocusListener listener) {
        searchFocusListeners.add(listener);
    }

    @Override
    public void removeSearchFocusListener(SearchFocusListener listener) {
        searchFocusListeners.remove(listener);
    }

    @Override
    public void setQueryLengthListener(QueryLengthListener queryLengthListener) {
        this.queryLengthListener = queryLengthListener;
    }

    public void focusEditText() {
        view.showKeyboard();
    }

    public void unfocusEditText() {
        view.hideKeyboard();
    }

    @Override
    public void setDebounceMillis(long debounceMillis) {
        this.debounceMillis = debounceMillis;
    }

    @Override
    public long getDebounceMillis() {
        return debounceMillis;
    }

    @Override
    public void setMinCharacters(int minCharacters) {
        this.minCharacters = minCharacters;
    }

    @Override
    public int getMinCharacters() {
        return minCharacters;
    }

    /**
     * The initial state is inactive, so a first call with false leaves the view untouched.
     */
    public void refreshActiveIndicator(boolean isActive) {
        if (this.isActive != isActive) {
            this.isActive = isActive;
            view.refreshActiveStateIndicator(isActive);
        }
    }

    public String getText() {
        return view.getSearchText();
    }

    public void onBackClicked() {
        for (SearchListener searchListener : searchListeners) {
            searchListener.onBack();
        }

        // The watcher is detached while the text is reset, so the reset does not loop back into
        // onTextChanged. lastText is cleared to match the now-empty field.
        view.detachTextWatcher();
        view.setSearchText("");
        lastText = "";
        view.attachTextWatcher();

        isShowingClear = false;
        view.setClearVisibility(false);
        view.hideKeyboard();
    }

    public void onClearClicked() {
        view.setSearchText(null);
    }

    // use for OnTextChanged and OnAfterTextChanged
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both text-change callbacks route here, so a repeat with identical text returns early
        // without notifying anyone.
        if (StringUtil.equals(s.toString(), lastText)) {
            return;
        }
        lastText = s.toString();

        // The clear button is refreshed only when the text crosses between empty and non-empty.
        if (isShowingClear != s.length() > 0) {
            isShowingClear = s.length() > 0;
            view.refreshClear(isShowingClear);
        }

        // Debounce listener notifications during user input
        handler.removeCallbacks(debounce);

        // Example with minCharacters 2 and debounceMillis 300: typing "a" reports length 1 and
        // onClear at once. "ab" posts a run, and "abc" within 300 ms cancels and reposts it, so
        // listeners see only "abc". With the default of 0, every change, even to empty text, goes
        // through the debounce.
        if (s.length() >= getMinCharacters()) {
            currentQuery = s.toString();
            handler.postDelayed(debounce, getDebounceMillis());
        } else {
            if (queryLengthListener != null) {
                queryLengthListener.onQueryLengthChanged(s.length());
            }

            for (SearchListener searchListener : searchListeners) {
                searchListener.onClear();
            }
        }
    }

    // Hit the done key
    public boolean onEditorAction(boolean isCancelledBackspace) {
        // Returns false after hiding the keyboard for a cancelled backspace, and true once the
        // query is submitted.
        if (isCancelledBackspace) {
            unfocusEditText();
            return false;
        } else {
            // Cancelling first stops a pending debounce from firing onQueryChanged after
            // submission. The submitted text is read from the view, not from currentQuery.
            handler.removeCallbacks(debounce);
            for (SearchListener searchListener : searchListeners) {
                searchListener.onQuerySubmitted(view.getSearchText());
            }
            return true;
        }
    }

    public void onSearchFocused() {
        for (SearchFocusListener searchFocusListener : searchFocusListeners) {
            searchFocusListener.onSearchFocused();
        }
    }
}
