/*
 * Loads attendees, connections and invitations for the networking screens on a background thread
 * and returns them together in one result holder. For each list it picks between a local cache and
 * a blocking network call, based on the force flag, how fresh the cache is and whether it holds
 * anything. Attendees are loaded only when a guide with a product identifier is present;
 * connections and invitations are keyed by the current user and fetched from the network only when
 * a session token exists. The cache fields are opened in doInBackground, read or rewritten through
 * the private load and cache helpers, then closed. Loaded data is then annotated with connection
 * statuses, invitations are filtered to the current guide, and the lists are sorted.
 */
package com.sydato.android.feature.networking;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.cache.AttendeeCache;
import com.sydato.android.cache.ConnectionCache;
import com.sydato.android.cache.InvitationCache;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.NetworkingApi;
import com.sydato.android.rest.response.GetAttendeesResponse;
import com.sydato.android.util.ConnectionUserFactory;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.AttendeeConnection.ConnectionStatus;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class AsyncTaskNetworkingDataFetch extends AsyncTask<Void, Void, AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult> {

    /**
     * Freshness window shared by all three caches: a cache last checked less than 60,000 ms ago
     * counts as fresh.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private Context context;
    private Guide guide;
    /**
     * Set to -1 when no guide is given, which turns off the invitation guide filter further down.
     */
    private long guideId;
    private String productIdentifier;
    private boolean force;

    private NetworkingApi api;

    private AttendeeCache attendeeCache;
    private ConnectionCache connectionCache;
    private InvitationCache invitationCache;

    /**
     * One instance is used both to convert connections and to sort them, so both steps read
     * connection users the same way.
     */
    private ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public AsyncTaskNetworkingDataFetch(Context context, boolean force, Guide guide) {
        this.context = context;
        this.force = force;

        this.guide = guide;
        this.guideId = guide != null ? guide.getGuideId() : -1;
        this.productIdentifier = guide != null ? guide.getProductIdentifier() : null;

        this.api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    @Override
    protected NetworkingDataFetchResult doInBackground(Void... params) {
        List<Attendee> attendees = null;
        List<Connection> connections = null;
        List<Invitation> invitations = null;

        // Without a guide and a product identifier the attendee step is skipped, and attendees
        // stay null in the result.
        if (this.guide != null && this.productIdentifier != null) {
            attendeeCache = new AttendeeCache(context, this.guide.getProductIdentifier());

            // Example: not forced, 10 cached attendees, last checked 30 s ago gives 30,000 <
            // 60,000, so the cache is used; at 90 s the network is called instead.
            if (!this.force && attendeeCache.count() > 0 && System.currentTimeMillis() - attendeeCache.getLastTimeChecked() < UPDATE_INTERVAL_MS) {
                attendees = loadAttendeesFromCache();
            } else {
                try {
                    Call<GetAttendeesResponse> attendeesCall = api.getAttendees(this.productIdentifier);
                    // With Retrofit, body() is null for an unsuccessful response, and that case
                    // falls back to the cache below.
                    GetAttendeesResponse attendeeResponse = attendeesCall.execute().body();

                    if (attendeeResponse != null) {
                        attendees = attendeeResponse.getAttendees();
                        cacheAttendees(attendeeResponse);
                    } else {
                        attendees = loadAttendeesFromCache();
                    }
                } catch (IOException e) {
                    // A network failure also falls back to whatever is cached, which may be null.
                    attendees = loadAttendeesFromCache();
                }
            }

            // This close also runs after cacheAttendees has already closed the cache on a
            // successful write.
            if (attendeeCache != null) {
                attendeeCache.close();
            }
        }


        // An empty or null token blocks the connection and invitation network calls, so those
        // lists can then come only from cache.
        String token = SessionState.getInstance().getData();

        // Keyed by the current user's legacy id, or by null when no user is set.
        connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getIdLegacy() : null);

        // A fresh cache is read first; an empty cache yields null, which forces the fetch below.
        if (connectionCache != null && System.currentTimeMillis() - connectionCache.getLastTimeChecked() < UPDATE_INTERVAL_MS) {
            connections = loadConnectionsFromCache();
        }
        // Fetches when a token exists and the call is forced or nothing usable was cached.
        // Example: fresh cache with 5 connections and no force means no call.
        if (!TextUtils.isEmpty(token) && (force || connections == null || connections.isEmpty())) {
            // Cleared so that a failed call leaves null and reloads from cache, rather than
            // keeping a stale cached list.
            connections = null;
            try {
                Call<List<Connection>> connectionsCall = api.getConnections();

                connections = connectionsCall.execute().body();
            } catch (IOException e) {
            }

            if (connections != null) {
                cacheConnections(connections);
            } else {
                connections = loadConnectionsFromCache();
            }
        }

        if (connectionCache != null) {
            connectionCache.close();
        }

        // convert Connections into AttendeeConnections before sending to UI
        if (connections != null && !connections.isEmpty()) {
            // Each non-null connection that yields a connection user gets the connection id, its
            // guide name (or "" when there is no guide) and ACTIVE status.
            for (Connection connection : connections) {
                if (connection != null && connectionUserFactory.getConnectionUser(connection) != null) {
                    AttendeeConnection connectionUser = connectionUserFactory.getConnectionUser(connection);
                    connectionUser.setConnectionId(connection.getId());
                    connectionUser.setConnectionGuideName(connection.getConnectionGuide() != null ? connection.getConnectionGuide().getName() : "");
                    connectionUser.setConnectionStatus(ConnectionStatus.ACTIVE);

                    connectionUser.setConnectionStatus(ConnectionStatus.ACTIVE);
                }
            }
        }

        // Keyed the same way as the connection cache.
        invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getIdLegacy() : null);

        if (invitationCache != null && System.currentTimeMillis() - invitationCache.getLastTimeChecked() < UPDATE_INTERVAL_MS) {
            invitations = loadInvitationsFromCache();
        }
        // Same fetch rule as for connections: a token is required, plus force or an empty or
        // missing cached list.
        if (!TextUtils.isEmpty(token) && (force || invitations == null || invitations.isEmpty())) {
            invitations = null;
            try {
                Call<List<Invitation>> invitationsCall = api.getInvitations();

                invitations = invitationsCall.execute().body();
            } catch (IOException e) { }

            if (invitations != null) {
                // A ClassCastException while caching is logged to Crashlytics instead of ending
                // the task; the fetched invitations are still returned.
                try { // crashlytics error
                    // The update event is posted only after caching completes without throwing.
                    cacheInvitations(invitations);
                    // notify listeners that invitations were fetched
                    EventBus.getDefault().post(new EventConnectInvitationUpdated());
                } catch (ClassCastException e) {
                    Crashlytics.logException(e);
                }
            } else {
                invitations = loadInvitationsFromCache();
            }
        }

        if (invitationCache != null) {
            invitationCache.close();
        }

        // tag up the inviter and/or invitee from Invitations to get fed to UI
        if (invitations != null && !invitations.isEmpty()) {
            for (Invitation invitation : invitations) {
                // Both sides need to be present: each gets the invitation id, then the other
                // party's status is set from the current user's role.
                if (invitation != null && invitation.getInvitee() != null && invitation.getInviter() != null) {
                    invitation.getInvitee().setInvitationId(invitation.getId());
                    invitation.getInviter().setInvitationId(invitation.getId());

                    // user is an invitee, which makes the inviter's connection status INBOUND
                    if (invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                        // If the current user is the invitee, the inviter becomes INBOUND; if the
                        // current user is the inviter, the invitee becomes OUTBOUND; otherwise
                        // neither status changes.
                        invitation.getInviter().setConnectionStatus(ConnectionStatus.INBOUND);
                    } else if (invitation.getInviter().equals(GlobalsUtil.CURRENT_USER)) {
                        invitation.getInvitee().setConnectionStatus(ConnectionStatus.OUTBOUND);
                    }
                }
            }
        }

        // Filtering out the Invitations that do not correspond to the current guide
        if (guideId != -1 && invitations != null && !invitations.isEmpty()) {
            // Removes invitations whose guide id string differs from guideId and keeps those with
            // no guide. Example: with guideId 42, guide "42" is kept and "7" is removed. The list
            // must support Iterator.remove.
            Iterator<Invitation> iter = invitations.iterator();

            while (iter.hasNext()) {
                Invitation invitation = iter.next();

                if (invitation != null && invitation.getConnectionGuide() != null && !invitation.getConnectionGuide().getId().equals(String.valueOf(guideId))) {
                    iter.remove();
                }
            }
        }

        // Only attendees and connections are sorted; invitations keep their fetched or cached
        // order.
        UserUtil.sortUserList(this.context, attendees);
        UserUtil.sortConnectionList(this.context, connections, connectionUserFactory);

        return constructResultObject(attendees, connections, invitations);
    }

    /**
     * Returns null, not an empty list, when the cache is missing or empty, so callers treat both
     * cases as nothing cached.
     */
    private List<Attendee> loadAttendeesFromCache() {
        if (attendeeCache != null && attendeeCache.count() > 0) {
            return attendeeCache.getAttendees();
        }
        return null;
    }

    private List<Connection> loadConnectionsFromCache() {
        if (connectionCache != null && connectionCache.count() > 0) {
            return connectionCache.getConnections();
        }
        return null;
    }

    private List<Invitation> loadInvitationsFromCache() {
        if (invitationCache != null && invitationCache.count() > 0) {
            return invitationCache.getInvitations();
        }
        return null;
    }

    /**
     * Old entries are replaced only if deleteAll succeeds, but the timestamp is updated either
     * way. An empty response leaves the cache and timestamp untouched, so the next run will not
     * treat the cache as refreshed.
     */
    private void cacheAttendees(GetAttendeesResponse attendeeResponse) {
        if (attendeeResponse != null) {
            if (attendeeCache != null && attendeeResponse.getAttendees() != null && !attendeeResponse.getAttendees().isEmpty()) {
                if (attendeeCache.deleteAll()) {
                    attendeeCache.write(attendeeResponse.getAttendees());
                }
                attendeeCache.updateLastTimeChecked();
                attendeeCache.close();
            }
        }
    }

    /**
     * Follows the same replace, stamp and close pattern as cacheAttendees, and skips null or empty
     * lists.
     */
    private void cacheConnections(List<Connection> connections) {
        if (connectionCache != null) {
            if (connections != null && !connections.isEmpty()) {
                if (connectionCache.deleteAll()) {
                    connectionCache.write(connections);
                }
                connectionCache.updateLastTimeChecked();
                connectionCache.close();
            }
        }
    }

    /**
     * Follows the same pattern; the caller catches a ClassCastException thrown from here.
     */
    private void cacheInvitations(List<Invitation> invitations) {
        if (invitationCache != null && invitations != null && !invitations.isEmpty()) {
            if (invitationCache.deleteAll()) {
                invitationCache.write(invitations);
            }
            invitationCache.updateLastTimeChecked();
            invitationCache.close();
        }
    }

    private NetworkingDataFetchResult constructResultObject(List<Attendee> attendees, List<Connection> connections, List<Invitation> invitations) {
        NetworkingDataFetchResult dataHolder = new NetworkingDataFetchResult();
        dataHolder.setAttendees(attendees);
        dataHolder.setConnections(connections);
        dataHolder.setInvitations(invitations);
        return dataHolder;
    }

    /**
     * Plain holder for the three lists, any of which may be null; as a non-static inner class,
     * each instance holds a reference to its task.
     */
    public class NetworkingDataFetchResult {
        private List<Attendee> mAttendees;
        private List<Connection> mConnections;
        private List<Invitation> mInvitations;

        public List<Attendee> getAttendees() {
            return mAttendees;
        }

        public void setAttendees(List<Attendee> attendees) {
            mAttendees = attendees;
        }

        public List<Connection> getConnections() {
            return mConnections;
        }

        public void setConnections(List<Connection> connections) {
            mConnections = connections;
        }

        public List<Invitation> getInvitations() {
            return mInvitations;
        }

        public void setInvitations(List<Invitation> invitations) {
            mInvitations = invitations;
        }
    }
}
