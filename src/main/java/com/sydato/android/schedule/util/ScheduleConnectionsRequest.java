/*
 * Background task that downloads schedule connections and limited-session registration data for
 * one guide and copies them into local storage. execute calls the account API with the current
 * session data. persistResult then deletes every stored event connection and copies capacity,
 * attendee count and waitlist flag onto each matching local GuideEvent. It also stores the
 * attending connection ids and writes the events in one transaction unless the guide is updating.
 * The updated events become the task result, and onPostExecute uses it to post refresh events.
 */
package com.sydato.android.schedule.util;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.feed.ui.SessionCardViewHelper;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.android.util.FeedUtil;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.ApiUtil;
import com.sydato.util.CrashlyticsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import support_retrofit.RetrofitError;

public class ScheduleConnectionsRequest extends Task<List<GuideEvent>> {

    private final Context context;
    private final Guide guide;
    private final AccountApi api;
    /**
     * Connections live in the app-wide database, while events come from the guide's own session.
     */
    private final EventConnectionDao connectionDao;
    private final GuideEventDao eventDao;

    /**
     * Both DAOs are obtained once, when the task is built; the event DAO comes from the session
     * held under this guide's id in Persistence.GUIDE_SESSION.
     */
    public ScheduleConnectionsRequest(final Context context, Guide guide) {
        this.context = context;
        this.guide = guide;

        this.api = ApiUtil.newApi(context, AccountApi.class);
        this.connectionDao = new GuidebookDatabase(this.context).newAppSession().getEventConnectionDao();

        this.eventDao = Persistence.GUIDE_SESSION
                .get((long)guide.getGuideId())
                .getGuideEventDao();
    }

    @Override
    protected List<GuideEvent> execute() throws Cancelled {
        final String guideId = String.valueOf(guide.getGuideId());

        ScheduleConnectionsResponse response;
        try {
            // The guide id is sent as a string together with the current SessionState data.
            response = api.getScheduleConnections(
                guideId,
                SessionState.getInstance().getData()
            );
        }
        catch (RetrofitError e) {
            // A network failure yields a null result rather than an empty list, so onPostExecute
            // posts nothing and no local data is cleared.
            e.printStackTrace();
            return null;
        }

        // This will store updated or added events
        final List<GuideEvent> results = new ArrayList<>();

        // A null response or null event list returns an empty list and leaves stored connections
        // untouched, since deleteAll runs only inside persistResult.
        if (response != null) {
            List<EventLimitedSync> data = response.getEvents();

            if (data != null) {
                persistResult(results, data);
            }
        }

        return results;
    }

    @Override
    protected void onPostExecute() {
        final List<GuideEvent> result = getResult();
        // Refreshes are posted only when at least one event was updated and the limited-session
        // flag is not set; when the flag is set, persistResult has already posted the sticky
        // SESSION_UPDATED event.
        if (result != null && !result.isEmpty() && !FeedUtil.getIsLimitedSessionUpdated()) {
            new ScheduleFragment.Refresh().post();
            new SessionCardViewHelper.Refresh().post();
            if (FeedUtil.getIsLimitedSessionUpdated()) {
                EventBus.getDefault().postSticky(new FeedEvent(FeedEvent.EventType.SESSION_UPDATED));
            }
        }
    }

    private void persistResult(List<GuideEvent> results, List<EventLimitedSync> data) {
        // Every stored connection is deleted before new ones are inserted. Connections of events
        // missing from this response, or not found locally, are gone afterwards.
        connectionDao.deleteAll();

        for (EventLimitedSync sync : data) {
            final long eventId = sync.getId();

            GuideEvent currentEvent = null;
            try {
                currentEvent = eventDao.load(eventId);
            }
            catch (android.database.sqlite.SQLiteException ex) {
                // A failed load is reported, and the event is skipped like one that does not exist
                // locally.
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(eventDao.getDatabase(), ex, guide.getGuideId(), eventId);
            }

            if (currentEvent != null) {
                // Apply returned updates to registration information
                syncDownValues(currentEvent, sync);

                // Add the event to the results
                results.add(currentEvent);

                // Connections are stored only for events that exist in the guide's database.
                persistConnections(sync);
            }
        }

        //persist results to guide storage, else don't if guide is actively updating
        if (!results.isEmpty()) {
            try {
                // While the guide is updating, the synced values are not written, but the returned
                // events still carry them in memory.
                if (!UpdateController.isGuideUpdating(guide.getProductIdentifier())) {
                    eventDao.updateInTx(results);
                }
            } catch (android.database.sqlite.SQLiteException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        // A sticky post stays on the EventBus, so subscribers that register later still receive
        // the last SESSION_UPDATED event.
        if (FeedUtil.getIsLimitedSessionUpdated()) {
            EventBus.getDefault().postSticky(new FeedEvent(FeedEvent.EventType.SESSION_UPDATED));
        }
    }

    /**
     * Copy the synced registration values onto the local event
     *
     * @param currentEvent event to update
     * @param sync updated fields
     */
    private void syncDownValues(GuideEvent currentEvent, EventLimitedSync sync) {
        // Only these three fields are overwritten; all other event data stays as stored locally.
        currentEvent.setMaxCapacity(sync.getMaxCapacity());
        currentEvent.setRegisteredAttendees(sync.getRegisteredUsers());
        currentEvent.setWaitlist(sync.isWaitlist());
    }

    private void persistConnections(EventLimitedSync sync) {
        List<String> usersAttending = sync.getConnectionsAttendingEvent();
        // A null list stores nothing for this event, whose earlier connections deleteAll has
        // already removed.
        if (usersAttending == null) return;

        List<EventConnection> connections = new ArrayList<>();
        for (String userId : usersAttending) {
            EventConnection connection = new EventConnection();
            connection.setEventId(sync.getId());
            connection.setUserId(userId);
            connections.add(connection);
        }
        // Each event's connections are written in their own transaction.
        connectionDao.insertOrReplaceInTx(connections);
    }
}
