/*
 * Loads a paginated list through Retrofit. The first page is fetched on refresh, and each further
 * page as the RecyclerView scrolls near its end. The helper is both the scroll listener and the
 * callback for every call, so currentCall is the shared state: it is set when a request starts and
 * cleared when one finishes. Scroll paging starts a request only when none is pending. attach must
 * run before scrolling, since it captures the adapter and layout manager that onScrolled reads;
 * detach releases them.
 */
package com.sydato.android.util;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.PaginatedResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaginatorHelper<T> extends RecyclerView.OnScrollListener implements Callback<PaginatedResponse<T>> {
    private PaginatorListener<T> listener;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;

    // Prefetch threshold is 5 by default.
    private int threshold = 5;

    private Call<PaginatedResponse<T>> currentCall;
    /**
     * Holds the next-page URL from the last successful response; a null or empty value stops
     * scroll paging.
     */
    private String nextUrl;
    /**
     * Stays true until a page is delivered, letting the listener tell a replacement list from an
     * append.
     */
    private boolean firstPage = true;

    private RecyclerView recyclerView;
    private boolean isAttached = false;

    public PaginatorHelper(PaginatorListener<T> listener, int threshold) {
        this.listener = listener;
        this.threshold = threshold;
    }

    public void refresh() {
        if (currentCall != null) {
            // Cancelling first stops a pending page from arriving after the refresh. Its failure
            // callback is then dropped by the check in onFailure.
            currentCall.cancel();
        }

        firstPage = true;
        currentCall = listener.getFirstPage();
        Call<PaginatedResponse<T>> finalFirstPageCall = currentCall;
        finalFirstPageCall.enqueue(this);
    }

    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int last = layoutManager.findLastVisibleItemPosition();
        int total = adapter.getItemCount();

        // With 20 items and a threshold of 5, the next page is requested once the last visible
        // position reaches 15.
        if (last >= (total - threshold)) {
            // The currentCall == null check keeps further scrolling from starting a second request
            // while one is pending.
            if (!TextUtils.isEmpty(nextUrl) && currentCall == null) {
                currentCall = listener.getNextPage(nextUrl);
                currentCall.enqueue(this);
            }
        }
    }

    @Override
    public void onResponse(Call<PaginatedResponse<T>> call, Response<PaginatedResponse<T>> response) {
        // Cleared first so that the next scroll can request again.
        currentCall = null;
        if (response.isSuccessful()) {
            // A null or empty next value ends paging until refresh.
            nextUrl = response.body().getNext();
            listener.onPageLoaded(response.body().getResults(), firstPage);
            firstPage = false;
        } else {
            listener.onPageLoadFailed(new PageLoadFailedException(response.code()));
        }
    }

    @Override
    public void onFailure(Call<PaginatedResponse<T>> call, Throwable t) {
        // Retrofit reports cancelled calls here. After refresh or cancel, the old call no longer
        // matches currentCall, so its failure is ignored.
        if (call != currentCall) {
            return;
        }
        currentCall = null;
        listener.onPageLoadFailed(new PageLoadFailedException(t));
    }

    public void attach(RecyclerView recyclerView) {
        if (isAttached) {
            return;
        }

        isAttached = true;
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this);
        adapter = recyclerView.getAdapter();
        // The adapter and layout manager must already be set on the RecyclerView. The layout
        // manager must be a LinearLayoutManager, or this cast throws.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void detach() {
        if (!isAttached) {
            return;
        }

        isAttached = false;

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
            recyclerView = null;
        }

        adapter = null;
        layoutManager = null;
    }

    public void setFetchThreshold(int threshold) {
        this.threshold = threshold;
    }

    public interface PaginatorListener<T> {
        Call<PaginatedResponse<T>> getFirstPage();

        Call<PaginatedResponse<T>> getNextPage(String nextUrl);

        void onPageLoaded(List<T> results, boolean firstPage);

        void onPageLoadFailed(Throwable t);
    }

    public static class PageLoadFailedException extends RuntimeException {
        public PageLoadFailedException(Throwable t) {
            super(t);
        }

        public PageLoadFailedException(int code) {
            // A status of 500, for example, gives the message "Received status 500 when trying to
            // load next page!".
            super("Received status " + code + " when trying to load next page!");
        }
    }
}
