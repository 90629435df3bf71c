/*
 * Runs paginated location searches over Retrofit on top of the location adapter. Only the call
 * held in currentCall is acted on. A new search cancels the previous call, and responses or
 * failures from older calls are ignored. A first page, one with no previous link, clears earlier
 * results and reports the empty state. Each page with a next link enqueues the following page as
 * the new current call.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.persistence.SessionState;
import com.sydato.models.PaginatedResponse;

import retrofit2.Call;
import retrofit2.Response;

public class LocationSearchAdapter extends LocationAdapter {

    private Call<PaginatedResponse<Location>> currentCall;

    public LocationSearchAdapter(Context context, int guideId) {
        super(context, guideId);
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Location>> call, Response<PaginatedResponse<Location>> response) {
        // Drops responses from calls that have been replaced, e.g. results for "abc" arriving
        // after a search for "abcd" started.
        if(call != currentCall) {
            return;
        }

        if(response.isSuccessful()) {
            // even if page does not contain any data, reset the adapter in the event the previous search returned data
            if(TextUtils.isEmpty(response.body().getPrevious())) {
                clear();

                // Emptiness is judged by the total count across all pages, not by this page's
                // results.
                if(response.body().getCount() == 0) {
                    if(onEmptyListener != null) {
                        onEmptyListener.onEmpty(true);
                    }
                } else if(onEmptyListener != null) {
                    onEmptyListener.onEmpty(false);
                }
            }

            if(response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                addItems(response.body().getResults());
            }

            if(!TextUtils.isEmpty(response.body().getNext())) {
                // The next page becomes currentCall so that its response passes the check above.
                currentCall = api.searchLocations(response.body().getNext(), SessionState.getInstance().getData());
                currentCall.enqueue(this);
            }

            // Loading is reported as finished after each successful page, even while further pages
            // are still queued.
            if(onLoadingListener != null) {
                onLoadingListener.onLoading(false);
            }
        }
    }

    @Override
    public void onFailure(Call<PaginatedResponse<Location>> call, Throwable t) {
        // Cancelled or replaced calls skip the base failure handling.
        if(call == currentCall) {
            super.onFailure(call, t);
        }
    }

    public void search(String query) {
        if(onLoadingListener != null) {
            onLoadingListener.onLoading(true);
        }

        // The old call is cancelled before being replaced, so its results cannot be appended to
        // the new search.
        if(currentCall != null) {
            currentCall.cancel();
        }

        currentCall = api.searchLocations(guideId, query);
        currentCall.enqueue(this);
    }
}
