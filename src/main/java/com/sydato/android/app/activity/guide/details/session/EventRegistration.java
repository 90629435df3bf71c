/*
 * Reads and updates the registration status number kept on a MyScheduleItem for a session. Status
 * lookups treat a missing item or a missing status as 3. registerSession and unregisterSession
 * both read the current status first and write a new one only when their rules allow it; neither
 * method saves the item. Registrations for sessions that need no login are also reported to
 * analytics.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

public class EventRegistration {

    /**
     * Nested ternary: a null item and a null status both give 3, so callers never get null back.
     */
    public int getRegistrationStatus(MyScheduleItem ri) {
        return ri != null ? ri.getStatus() != null ? ri.getStatus() : 3 : 3;
    }

    /**
     * Opens a new GuidebookDatabase and loads the item keyed by sessionId, then applies the same
     * fallback, so an item absent from the database also yields 3.
     */
    public int getRegistrationStatus(Context context, long sessionId) {
        GuidebookDatabase db  = new GuidebookDatabase(context);

        MyScheduleItem ri = db.newAppSession().getMyScheduleItemDao().load(sessionId);

        return getRegistrationStatus(ri);
    }

    public void registerSession(Context context, MyScheduleItem ri, GuideEvent session) {
        boolean isSignedIn = SessionState.getInstance().isUserLoggedIn();
        boolean requireLogin = session.getRequireLogin() != null && session.getRequireLogin();

        int currentStatus = getRegistrationStatus(ri);

        // Signed in, login required and status 3 gives -1. A status already at 1, 2 or -1 is left
        // alone, and a signed-out user on a login-required session changes nothing.
        if (isSignedIn && requireLogin && currentStatus != 1 && currentStatus != 2 && currentStatus != -1) {
            ri.setStatus(-1);
        } else if (!requireLogin) {
            ri.setStatus(1);
            trackScheduleRegistration(ri);
        }
    }

    public void unregisterSession(Context context, MyScheduleItem ri, GuideEvent session) {
        int currentStatus = getRegistrationStatus(ri);

        // An item already at -2 is not written again.
        if (currentStatus != -2) {
            ri.setStatus(-2);
        }
    }

    private boolean getIsLimited(GuideEvent session) {
        EventLimitedData eventLimitedData = new EventLimitedData(session);

        return eventLimitedData.getIsLimited();
    }

    private void trackScheduleRegistration(MyScheduleItem ri) {
        // Sends a "ScheduleAdd" event with the item's id and guide id, flagged as not requiring
        // registration, under the guide owner id.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("ScheduleAdd")
                .addProperty("event_id", ri.getId())
                .addProperty("guide_id", ri.getGuideId())
                .addProperty("registration_required", false)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }
}
