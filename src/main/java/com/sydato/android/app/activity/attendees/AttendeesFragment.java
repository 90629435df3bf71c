/*
 * Fragment that ties the attendee list together. onCreateView builds the list, adapter and
 * alphabet scroller. onStart registers with the event bus and the host activity's result
 * observable, then loads data; onStop undoes both and cancels any fetch, so registrations live
 * only between start and stop. refresh runs an AsyncTaskNetworkingDataFetch whose result refills
 * the adapter. Event-bus events update one user, expand or collapse the requests, or force a
 * reload.
 */
package com.sydato.android.app.activity.attendees;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.feature.user.search.UserSearchActivity;
import com.sydato.android.messaging.event.AttendeeDataUpdatedEvent;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The attendees of the guide, with the signed-in user's incoming connection requests on top
 * (accept or ignore them in place). A tap opens the attendee's public profile; search looks
 * through the loaded attendees.
 */
public class AttendeesFragment extends ModuleFragment {

    /**
     * Id of the search menu item, tested in onOptionsItemSelected.
     */
    private static final int MENU_SEARCH = 1;

    private RecyclerView attendeesList;
    private AlphabetScroller scroller;
    private View loadingOverlay;
    private AttendeesAdapter adapter;
    /**
     * The fetch in flight, if any; a new refresh or onStop cancels it.
     */
    private AsyncTaskNetworkingDataFetch fetchTask;
    /**
     * Kept so onStop unregisters from the same activity it registered with in onStart.
     */
    private ObservableActivity observableActivity;

    private final View.OnClickListener attendeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = attendeesList.getChildAdapterPosition(v);
            // A view whose adapter position is unknown gives NO_POSITION and opens nothing.
            User user = position == RecyclerView.NO_POSITION ? null : adapter.getItem(position);
            if (user != null) {
                PublicProfileActivity.start(v.getContext(), user);
            }
        }
    };

    /**
     * The search screen is started from the activity, so its result comes back through it.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == UserSearchActivity.USER_SEARCH_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    User user = data.getParcelableExtra(UserSearchActivity.KEY_USER);
                    if (user != null && getActivity() != null) {
                        PublicProfileActivity.start(getActivity(), user);
                    }
                }
                // The search result is consumed here even when it is cancelled or carries no user,
                // so it is not passed on to the superclass.
                return true;
            }
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_attendees, container, false);

        attendeesList = (RecyclerView) root.findViewById(R.id.attendeesList);
        scroller = (AlphabetScroller) root.findViewById(R.id.fastScroller);
        loadingOverlay = root.findViewById(R.id.loadingOverlayAttendees);

        // Flags: alphabet headers, incoming requests and the check-in banner are all on;
        // "attendee_list" is the connection method sent with requests accepted in this list.
        adapter = new AttendeesAdapter(getContext(), attendeeClickListener, true, true, true, "attendee_list");
        LinearLayoutManagerWithCustomScrollers layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        attendeesList.setLayoutManager(layoutManager);
        attendeesList.setAdapter(adapter);
        attendeesList.addItemDecoration(adapter.getHeaderDecor());
        // The fast scroller follows this RecyclerView, so it needs the layout manager and adapter
        // set above.
        scroller.setRecyclerView(attendeesList);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are not received.
        EventBus.getDefault().register(this);
        if (getActivity() instanceof ObservableActivity) {
            observableActivity = (ObservableActivity) getActivity();
            observableActivity.activityObservable.register(activityObserver);
        }
        // Not forced, so cached data is used while it is fresh.
        refresh(false);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (observableActivity != null) {
            observableActivity.activityObservable.unregister(activityObserver);
            observableActivity = null;
        }
        // cancel(true) may interrupt the background work, and a cancelled AsyncTask does not call
        // onPostExecute, so no result lands after stop.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.SEARCH_HINT)
                .setIcon(R.drawable.ic_search_24)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEARCH) {
            if (getActivity() instanceof AppCompatActivity) {
                // A person with a connection request has two rows (the request and the attendee);
                // the search lists each person once.
                ArrayList<AttendeeAdapterItem> people = new ArrayList<>();
                Set<Object> seen = new HashSet<>();
                for (AttendeeAdapterItem row : adapter.getAllItems()) {
                    // HashSet.add returns false for an object already seen, so only the first row
                    // for each User is kept; sameness follows the User's equals.
                    if (row.getObject() instanceof User && seen.add(row.getObject())) {
                        people.add(row);
                    }
                }
                UserSearchActivity.startForResult((AppCompatActivity) getActivity(), people);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads attendees, connections and invitations (from the caches while they are fresh, unless
     * forced) and rebuilds the list.
     */
    private void refresh(boolean force) {
        // Cancelling first stops an older, slower fetch from overwriting the newer result.
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        // The overlay covers the list only when it has no rows yet; rows already shown stay
        // visible while new data loads.
        loadingOverlay.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        fetchTask = new AsyncTaskNetworkingDataFetch(getContext(), force, getGuide()) {
            @Override
            protected void onPostExecute(NetworkingDataFetchResult result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the task ran, and its views and
                // adapter must not be touched then.
                if (!isAdded()) {
                    return;
                }
                loadingOverlay.setVisibility(View.GONE);
                if (result != null) {
                    adapter.setAllItems(result.getAttendees(), result.getConnections(), result.getInvitations());
                } else {
                    // A failed fetch still calls setAllItems, which clears the old rows, instead
                    // of leaving them as they were.
                    adapter.setAllItems(null, null, null);
                }
            }
        };
        fetchTask.execute();
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        // Updates the one changed user in place, without fetching again.
        if (event != null && event.getUser() != null) {
            adapter.updateUser(event.getUser());
        }
    }

    public void onEventMainThread(AdjustIncomingRequestsEvent event) {
        // Any action other than VIEW_ALL collapses the requests.
        if (event.getViewAction() == AdjustIncomingRequestsEvent.IncomingRequestViewAction.VIEW_ALL) {
            adapter.showAllRequests();
        } else {
            adapter.showLessRequests();
        }
    }

    /**
     * A check-in adds the user to the attendees, so they are fetched again.
     */
    public void onEventMainThread(AttendeeDataUpdatedEvent event) {
        refresh(true);
    }

    /**
     * Connections and requests belong to the signed-in user, so they are fetched again.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        refresh(true);
    }
}
