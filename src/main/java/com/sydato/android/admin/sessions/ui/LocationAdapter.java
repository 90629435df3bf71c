/*
 * Adapter that fills BindableAdapter rows from a guide's locations in the locations API. refresh
 * signals loading and requests the first page. Each successful response appends its results and,
 * when a next link exists, enqueues that page with this same adapter as callback, so pages chain
 * until one has no next link or a call fails. Loading and empty listeners are optional and are
 * checked for null on each use.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationsApi;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationAdapter extends BindableAdapter<Location, LocationListItemView>
        implements Callback<PaginatedResponse<Location>> {

    protected Context context;
    protected OnLoadingListener onLoadingListener;
    protected OnEmptyListener onEmptyListener;
    protected int guideId;
    protected LocationsApi api = RetrofitProvider.newBuilderApi(LocationsApi.class);

    public LocationAdapter(Context context,
                           int guideId) {
        // Each row is inflated from view_admin_location_list_item.
        super(R.layout.view_admin_location_list_item);
        this.context = context;
        this.guideId = guideId;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void refresh() {
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(true);
        }

        Call<PaginatedResponse<Location>> service = api.getLocations(guideId);
        service.enqueue(this);
    }

    /**
     * Counts only rows already added, so it reflects the pages loaded so far.
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Location>> call, Response<PaginatedResponse<Location>> response) {
        // Failed responses and network failures clear the loading flag set by refresh and
        // report the current empty state.
        if (!response.isSuccessful()) {
            onLoadFailed();
            return;
        }

        // First page: start over
        if (TextUtils.isEmpty(response.body().getPrevious())) {
            // Only a page without a previous link clears earlier rows and sets the empty state
            // from the server's total count. Later pages just append, so a repeated refresh starts
            // over instead of duplicating rows.
            clear();

            if (response.body().getCount() == 0) {
                if (onEmptyListener != null) {
                    onEmptyListener.onEmpty(true);
                }
            } else if (onEmptyListener != null) {
                onEmptyListener.onEmpty(false);
            }
        }

        if (response.body().getResults() != null && !response.body().getResults().isEmpty()) {
            addItems(response.body().getResults());
        }

        if (!TextUtils.isEmpty(response.body().getNext())) {
            // The next link is requested as given, and its response comes back to this same
            // method.
            Call<PaginatedResponse<Location>> nextCall = api.getLocations(response.body().getNext());
            nextCall.enqueue(this);
        }

        // Loading is reported finished after every page, even while a following page is still on
        // its way.
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
    }

    @Override
    public void onFailure(Call<PaginatedResponse<Location>> call, Throwable t) {
        onLoadFailed();
    }

    private void onLoadFailed() {
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
        if (onEmptyListener != null) {
            // A failure on a later page reports empty only when no earlier page added rows.
            onEmptyListener.onEmpty(isEmpty());
        }
    }

    public interface OnLoadingListener {
        void onLoading(boolean val);
    }

    public interface OnEmptyListener {
        void onEmpty(boolean val);
    }
}
