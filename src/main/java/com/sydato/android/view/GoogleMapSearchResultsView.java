/*
 * Fills the three query hooks it overrides, for locations, event names for a guide and POIs in a
 * category, with the GuideDatabase queries limited to the Google map. Each passes the typed text
 * straight through and returns the database's cursor unchanged.
 */
package com.sydato.android.view;

import android.content.Context;
import android.database.Cursor;

import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The search rows of the guide's Google map: only places located on it.
 */
public class GoogleMapSearchResultsView extends MapSearchResultsView {

    public GoogleMapSearchResultsView(GuideDatabase database, Context context) {
        super(database, context);
    }

    @Override
    protected Cursor queryLocations(GuideDatabase database, String text) {
        return database.queryGoogleMapLocations(text);
    }

    @Override
    protected Cursor queryEvents(GuideDatabase database, String text, Guide guide) {
        return database.queryGoogleMapEventNames(text, guide);
    }

    @Override
    protected Cursor queryPois(GuideDatabase database, String text, long categoryId) {
        return database.queryGoogleMapPoiCategory(text, categoryId);
    }
}
