/*
 * Binds a map search view to Google map results: each setDatabase call builds a new
 * GoogleMapSearchResultsView over the given database and attaches it to this view.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.persistence.GuideDatabase;

public class GoogleMapSearchView extends BaseMapSearchView<GoogleMapSearchResultsView> {

    public GoogleMapSearchView(Context context) {
        super(context);
    }

    public GoogleMapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDatabase(GuideDatabase database) {
        searchResultsView = new GoogleMapSearchResultsView(database, getContext());
        searchResultsView.attach(this);
    }
}
