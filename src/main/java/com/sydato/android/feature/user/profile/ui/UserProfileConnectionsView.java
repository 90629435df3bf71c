/*
 * Shows the user's connections in a RecyclerView, filled by an AsyncTaskNetworkingDataFetch, with
 * a loading overlay shown while each fetch runs. After inflation it sets up the list, adapter,
 * layout manager and header decoration, then starts the first fetch. While attached it takes
 * sticky event-bus events. Connection changes update one user in the adapter, and request-view
 * changes expand or collapse the requests and then snap to the top. Header collapse and expand
 * events attach or detach the alphabet scroller. The last non-null fetch result is kept so that a
 * later null result can show it again.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AdjustIncomingRequestsEvent;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.feature.user.profile.misc.HeaderCollapsedEvent;
import com.sydato.android.feature.user.profile.misc.HeaderExpandedEvent;
import com.sydato.android.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserProfileConnectionsView extends FrameLayout implements AppThemeThemeable {
    private UserProfileConnectionsAdapter connectionsAdapter;
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastNetworkingDataFetchResult;
    private RecyclerView connectionsList;
    private View loadingOverlayConnections;
    private AlphabetScroller scroller;
    private LinearLayoutManagerWithCustomScrollers layoutManager;

    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter position is read from the clicked row view, so one listener serves every
            // row.
            int position = connectionsList.getChildAdapterPosition(view);
            User user = connectionsAdapter.getItem(position);
            PublicProfileActivity.start(view.getContext(), user);
        }
    };

    private boolean shouldShowScroller = false;

    public UserProfileConnectionsView(Context context) {
        super(context);
    }

    public UserProfileConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<AttendeeAdapterItem> getAllConnections() {
        // Returns null, not an empty list, until onFinishInflate has created the adapter.
        return null != connectionsAdapter ? connectionsAdapter.getAllItems() : null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sticky registration delivers the latest posted event of each handled type at once, so a
        // header state or connection change posted before attach is still applied.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from delivering events to, and holding, a view
        // that is off screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlayConnections = findViewById(R.id.loadingOverlayUserProfileConnectionsView);
        connectionsList = (RecyclerView) findViewById(R.id.userProfileConnectionsList);
        scroller = (AlphabetScroller) findViewById(R.id.fastScroller);
        // The adapter and layout manager exist only once inflation has finished, which is why the
        // event handlers check the adapter before using it.
        connectionsAdapter = new UserProfileConnectionsAdapter(getContext(), connectionClickListener);
        connectionsList.setHasFixedSize(false);
        connectionsList.setAdapter(connectionsAdapter);
        layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        connectionsList.setLayoutManager(layoutManager);
        // The header decoration comes from the adapter, so section headers follow its items.
        connectionsList.addItemDecoration(connectionsAdapter.getHeaderDecor());
        // The first load starts right away, and the overlay found above is shown while it runs.
        refreshConnections();

    }

    /**
     * onPostExecute runs on the main thread and picks the data in three cases. A non-null result
     * is stored and shown. A null result after an earlier success shows the stored result again. A
     * null result with nothing stored calls setAllItems(null).
     */
    public void refreshConnections() {
        if (null != loadingOverlayConnections) {
            loadingOverlayConnections.setVisibility(View.VISIBLE);
        }

        (new AsyncTaskNetworkingDataFetch(getContext(), false, null) {
            @Override
            protected void onPostExecute(NetworkingDataFetchResult networkingDataFetchResult) {
                super.onPostExecute(networkingDataFetchResult);
                // Keep the previous result so a failed fetch can fall back to it
                if (null != networkingDataFetchResult) {
                    lastNetworkingDataFetchResult = networkingDataFetchResult;
                }
                if (null != connectionsAdapter) {
                    if (null != networkingDataFetchResult) {
                        connectionsAdapter.setAllItems(
                                networkingDataFetchResult.getAttendees(),
                                networkingDataFetchResult.getConnections(),
                                networkingDataFetchResult.getInvitations()
                        );
                    } else if (null != lastNetworkingDataFetchResult) {
                        connectionsAdapter.setAllItems(
                                lastNetworkingDataFetchResult.getAttendees(),
                                lastNetworkingDataFetchResult.getConnections(),
                                lastNetworkingDataFetchResult.getInvitations()
                        );
                    } else {
                        connectionsAdapter.setAllItems(null);
                    }
                }

                // The overlay is hidden whichever case was taken, including the empty one.
                if (null != loadingOverlayConnections) {
                    loadingOverlayConnections.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        // Events without a user are ignored; otherwise only that user's entry is updated and
        // nothing is fetched again.
        if (null != event && null != event.getUser()) {
            if (null != connectionsAdapter) {
                if (null != connectionsAdapter) {
                    connectionsAdapter.updateUser(event.getUser());
                }
            }
        }
    }

    public void onEventMainThread(AdjustIncomingRequestsEvent event) {
        if (null != connectionsAdapter) {
            if (null != connectionsAdapter) {
                // VIEW_ALL shows all incoming requests, and any other action shows fewer.
                switch(event.getViewAction()) {
                    case VIEW_ALL:
                        connectionsAdapter.showAllRequests();
                        break;
                    default:
                        connectionsAdapter.showLessRequests();
                        break;
                }

                // Snap to the top once the requests have been expanded or collapsed
                snapToTopOfConnections();
            }
        }
    }

    public void onEventMainThread(HeaderCollapsedEvent event) {
        // With the header collapsed, the alphabet scroller is bound to the list; an expanded
        // header detaches it.
        scroller.setRecyclerView(connectionsList);
    }

    public void onEventMainThread(HeaderExpandedEvent event) {
        scroller.detach();
    }

    public boolean isEmpty() {
        return connectionsAdapter.isEmpty();
    }

    private void snapToTopOfConnections() {
        // Position 0 is the first adapter item, so after the request section changes size the user
        // sees its start.
        layoutManager.snapToPosition(0);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
