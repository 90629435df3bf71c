/*
 * Shows the signed-in user's activity feed alerts in a RecyclerView. The events come from the
 * network when the cached copy is stale and from ActivityFeedEventCache otherwise. onFinishInflate
 * wires the list, the cache and the Retrofit FeedApi, then calls refresh. refresh shows a loading
 * overlay, and either the network callback or a background cache load hides it again after handing
 * the events to UserProfileAlertsAdapter. A successful fetch that updates the cache records the
 * check time and unread count and posts EventNotificationUpdate on EventBus. While attached to a
 * window, the view also drives the same overlay from EventBus loading messages that carry one
 * specific id.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.android.messaging.event.LoadingFinished;
import com.sydato.android.messaging.event.LoadingStarted;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.ComparisonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileAlertsView extends FrameLayout implements AppThemeThemeable {

    /**
     * One minute, or 60000 ms: a refresh 90 s after the last check goes to the network, while one
     * 30 s after it reads the cache.
     */
    protected static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private View loadingOverlay;

    private UserProfileAlertsAdapter adapter;
    private RecyclerView alertsList;

    private FeedApi api;
    /**
     * Null when no user was signed in at inflation; refresh then always loads from the cache, and
     * the null result becomes the empty row.
     */
    private ActivityFeedEventCache cache;
    /**
     * Kept so that a newer cache load can cancel the pending one before it starts.
     */
    private AsyncTask<Void, Void, List<ActivityFeedEvent>> asyncTaskCacheLoad;
    private Callback<GetFeedActivityListResponse> callback = new Callback<GetFeedActivityListResponse>() {
        @Override
        public void onResponse(Call<GetFeedActivityListResponse> call, Response<GetFeedActivityListResponse> response) {
            if (response.isSuccessful()) {
                // The check time and unread count are stored only when updateCache returns true;
                // otherwise the list is filled from the cache as it stands.
                if (response.body() != null && null != cache && cache.updateCache(response.body())) {
                    cache.updateLastTimeChecked();
                    cache.setNumUnread(response.body().getNumUnread());
                    adapter.setAllItems(cache.getActivityFeedEvents());
                    // Posted after the cache holds the new unread count, so listeners that read
                    // the cache see the updated number.
                    EventBus.getDefault().post(new EventNotificationUpdate());
                } else {
                    loadFromCache();
                }

                // Only this branch hides the overlay directly; the other paths hide it when
                // loadFromCache finishes.
                toggleLoadingOverlay(false);
            } else {
                // On an error response the cached events are still shown, and the response's
                // status message is shown as a toast.
                loadFromCache();

                Toast.makeText(
                        getContext(),
                        response.message(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        @Override
        public void onFailure(Call<GetFeedActivityListResponse> call, Throwable t) {
            // A transport failure falls back to the cache as well, with a generic error toast.
            loadFromCache();

            Toast.makeText(
                    getContext(),
                    R.string.UNKNOWN_ERROR,
                    Toast.LENGTH_SHORT
            ).show();
        }
    };

    public UserProfileAlertsView(Context context) {
        super(context);
    }

    public UserProfileAlertsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        toggleLoadingOverlay(true);

        // The network is used only when a cache exists and its last check is older than
        // UPDATE_INTERVAL_MS; -1 is sent as the user id when nobody is signed in.
        if (cache != null && (System.currentTimeMillis() - cache.getLastTimeChecked()) > UPDATE_INTERVAL_MS) {
            api.getActivityList(
                    SessionState.getInstance().getData(),
                    GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1
            ).enqueue(callback);
        } else {
            loadFromCache();
        }
    }

    /**
     * Called by EventBus on the main thread while the view is registered; only messages with this
     * id affect the overlay.
     */
    public void onEventMainThread(LoadingStarted message) {
        if (message != null && ComparisonUtil.equals(message.getId(), "loading_event_post_details")) {
            toggleLoadingOverlay(true);
        }
    }

    public void onEventMainThread(LoadingFinished message) {
        if (message != null && ComparisonUtil.equals(message.getId(), "loading_event_post_details")) {
            toggleLoadingOverlay(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlay = findViewById(R.id.loadingOverlayUserProfileAlertsView);

        // The adapter, cache and api must be set before the refresh call at the end, because
        // refresh and its callbacks use all three.
        adapter = new UserProfileAlertsAdapter();

        alertsList = (RecyclerView) findViewById(R.id.userProfileAlertsList);
        // The list size changes with each load, so the RecyclerView must not assume a fixed size.
        alertsList.setHasFixedSize(false);
        alertsList.setAdapter(adapter);
        alertsList.setLayoutManager(new LinearLayoutManager(getContext()));

        if (GlobalsUtil.CURRENT_USER != null) {
            cache = new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId());
        }

        api = RetrofitProvider.newMarieApi(FeedApi.class);

        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is tied to window attachment, and the matching unregister in
        // onDetachedFromWindow stops events once the view leaves the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    private void toggleLoadingOverlay(boolean on) {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(on ? VISIBLE : GONE);
        }
    }

    private void loadFromCache() {
        // Cancelling the previous task first means a superseded load does not overwrite the
        // adapter with older results.
        cancelAsyncTaskCacheLoad();

        asyncTaskCacheLoad = new AsyncTask<Void, Void, List<ActivityFeedEvent>>() {
            @Override
            protected List<ActivityFeedEvent> doInBackground(Void... params) {
                List<ActivityFeedEvent> result = null;
                if (cache != null) {
                    // The cache is read off the main thread; onPostExecute then updates the
                    // adapter on the main thread.
                    result = cache.getActivityFeedEvents();
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<ActivityFeedEvent> result) {
                // A null result, as when there is no cache, becomes the adapter's single empty
                // row.
                adapter.setAllItems(result);
                toggleLoadingOverlay(false);
            }
        };

        asyncTaskCacheLoad.execute();
    }

    private void cancelAsyncTaskCacheLoad() {
        if (asyncTaskCacheLoad != null) {
            asyncTaskCacheLoad.cancel(true);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
