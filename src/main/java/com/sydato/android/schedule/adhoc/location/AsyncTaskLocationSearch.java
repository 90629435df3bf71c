/*
 * Runs LocationUtil.searchForLocations for one query off the main thread and delivers the list to
 * onPostExecute. Callers such as LocationSearchActivity subclass it and override onPostExecute to
 * use the results. Each instance keeps the client, query, bounds and optional filter from its
 * constructor, and as an AsyncTask it can be executed only once.
 */
package com.sydato.android.schedule.adhoc.location;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.d;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sydato.android.model.Location;
import com.sydato.android.util.LocationUtil;

import java.util.List;

public class AsyncTaskLocationSearch extends AsyncTask<Void, Void, List<Location>> {

    d googleApiClient;
    String query;
    LatLngBounds bounds;
    /**
     * May be null; LocationSearchActivity passes null.
     */
    AutocompleteFilter placeFilter;

    public AsyncTaskLocationSearch(@NonNull d googleApiClient,
                                   @NonNull String query,
                                   @NonNull LatLngBounds bounds,
                                   AutocompleteFilter placeFilter) {
        this.googleApiClient = googleApiClient;
        this.query = query;
        this.bounds = bounds;
        this.placeFilter = placeFilter;
    }

    @Override
    protected List<Location> doInBackground(Void... params) {
        return LocationUtil.searchForLocations(googleApiClient, query, bounds, placeFilter);
    }
}
