/*
 * Auto-complete field whose drop-down rows come from a results view that subclasses build in
 * setDatabase. Each filtering pass first asks the results view to search the typed text, and then
 * lets the normal filtering run.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.sydato.persistence.GuideDatabase;

/**
 * The search field of a map. Its drop-down lists what matches the typed text, as filled by the
 * results view set up in {@link #setDatabase}; picking a row posts that row's click on the event
 * bus.
 *
 * @param <T> the results view filling the drop-down
 */
public abstract class BaseMapSearchView<T extends BaseMapSearchView.SearchResults> extends AppCompatAutoCompleteTextView {

    /**
     * Fills the drop-down of the search field it is attached to.
     */
    public interface SearchResults {
        void attach(AutoCompleteTextView view);

        /**
         * Replaces the rows with those matching the text.
         */
        void search(String text);
    }

    protected T searchResultsView;

    public BaseMapSearchView(Context context) {
        super(context);
        // A threshold of 1 starts a search from the first typed character, instead of the default
        // of two.
        setThreshold(1);
    }

    public BaseMapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    /**
     * Makes the results view reading the given guide database and attaches it.
     */
    public abstract void setDatabase(GuideDatabase database);

    /**
     * The rows are searched before the drop-down filters them, so it shows the new matches.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (searchResultsView != null) {
            // Null text is searched as "". With no results view yet, only the normal filtering
            // runs.
            searchResultsView.search(text == null ? "" : text.toString());
        }
        super.performFiltering(text, keyCode);
    }

    /**
     * A picked row is handled by its section; the field keeps the typed text.
     */
    @Override
    protected void replaceText(CharSequence text) {
    }

    /**
     * Empties the field and closes the drop-down.
     */
    public void clear() {
        // The drop-down is dismissed as well, so a list that is already open does not stay on
        // screen over an empty field.
        setText("");
        dismissDropDown();
    }
}
