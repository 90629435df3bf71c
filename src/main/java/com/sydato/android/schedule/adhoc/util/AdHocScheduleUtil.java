/*
 * Every write goes through the same steps: cancel the old reminder if there is one, stamp the item
 * with a fresh edited time and the next sync version, store or hide it, then post a schedule
 * refresh and call syncUpDown. The three sync entry points share one guard, so nothing reaches the
 * edge without a session state whose user is signed in. The edge is fetched again on each call
 * from the application context, the session state and the alarm receiver class.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.ScheduleSyncUtil;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.sync.SystemTimestampProvider;

import java.util.UUID;

/**
 * Personal (ad hoc) sessions: saving and deleting them locally with their reminders, and syncing
 * them with the server through AdHocScheduleItemAsyncEdge. Syncing needs a signed-in user; items
 * saved while signed out are kept and sent once the user signs in.
 */
public class AdHocScheduleUtil {

    /**
     * Only static members, so no instances are made.
     */
    private AdHocScheduleUtil() {
    }

    /**
     * Sends the local changes to the server.
     */
    public static void syncUp(Context context) {
        BaseSessionState sessionState = SessionState.getInstance();
        // A missing session state counts as signed out, and the call returns without touching the
        // edge.
        if (sessionState == null || !sessionState.isUserLoggedIn()) {
            return;
        }
        getEdge(context, sessionState).syncUp();
    }

    /**
     * Fetches the server's changes; their reminders are rebuilt once stored.
     */
    public static void syncDown(Context context) {
        BaseSessionState sessionState = SessionState.getInstance();
        if (sessionState == null || !sessionState.isUserLoggedIn()) {
            return;
        }
        getEdge(context, sessionState).syncDown();
    }

    /**
     * Sends and fetches in one edge call; save and delete use this one through onChanged.
     */
    public static void syncUpDown(Context context) {
        BaseSessionState sessionState = SessionState.getInstance();
        if (sessionState == null || !sessionState.isUserLoggedIn()) {
            return;
        }
        getEdge(context, sessionState).syncUpDown();
    }

    private static AdHocScheduleItemAsyncEdge getEdge(Context context, BaseSessionState sessionState) {
        // The application context is passed rather than the caller's, which may be an activity.
        return AdHocScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), sessionState, EventAlertAlarm.class);
    }

    /**
     * A new, unsaved item for the guide, owned by the signed-in user (none when signed out). The
     * client id lets the item be matched with the copy the server sends back.
     */
    public static AdHocScheduleItem newItem(int guideId, String productIdentifier) {
        AdHocScheduleItem item = new AdHocScheduleItem();
        // Each call gets a new random id, so two items made from the same input still differ.
        item.setClientId(UUID.randomUUID().toString());
        item.setGuideId(guideId);
        item.setProductIdentifier(productIdentifier);
        // Null when signed out, so the item has no owner until one is set.
        item.setUserId(GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : null);
        item.setHidden(false);
        item.setAllDay(false);
        // Zero means no reminder: save schedules an alarm only for a value above 0.
        item.setReminderMinutesBefore(0);
        return item;
    }

    /**
     * Stores a new or edited item, stamped as a local change so the next sync sends it, replaces
     * its reminder and starts a sync. Returns the item's id.
     */
    public static long save(@NonNull Context context, AdHocScheduleItem item) {
        // A fresh database session is opened for every save.
        AdHocScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();

        // The reminder of the stored version (its old title and time) is cancelled first.
        if (item.getId() != null) {
            // The id may point at a row that is gone; then load gives null and nothing is
            // cancelled.
            AdHocScheduleItem stored = dao.load(item.getId());
            if (stored != null) {
                ScheduleUtil.cancelEventAlertAlarm(context, stored.getId(), stored.getTitle(), stored.getProductIdentifier());
            }
        }

        // Stamped before the insert, so the stored row carries the new edited time and version.
        stamp(context, item);
        long id = dao.insertOrReplace(item);
        // The returned row id is written back, so a new item has its id before its alarm is made
        // and before any later save.
        item.setId(id);

        Integer reminder = item.getReminderMinutesBefore();
        // For example, 15 minutes on a visible item schedules an alarm; null, 0 or a hidden item
        // schedules none, and the old alarm stays cancelled.
        if (reminder != null && reminder > 0 && !Boolean.TRUE.equals(item.getHidden())) {
            ScheduleUtil.createAdHocScheduleAlarm(context, item);
        }

        onChanged(context);
        return id;
    }

    /**
     * Hides the item (a deletion the server learns of at the next sync) and cancels its reminder.
     */
    public static void delete(@NonNull Context context, AdHocScheduleItem item) {
        item.setHidden(true);
        // Stamped after hiding, so the hidden state carries a newer edited time and version than
        // the last synced copy.
        stamp(context, item);
        // true: the reminder is cancelled rather than scheduled again.
        ScheduleUtil.updateAdHocScheduleItem(context, item, true);
        onChanged(context);
    }

    private static void stamp(Context context, AdHocScheduleItem item) {
        // The edited time comes from the system clock; the received value is the next ad hoc
        // version, not a time.
        item.setEdited(new SystemTimestampProvider().getTimestamp());
        item.setReceived(ScheduleSyncUtil.getAdHocScheduleItemNextVersion(context));
    }

    private static void onChanged(Context context) {
        new ScheduleFragment.Refresh().post();
        // When signed out the sync returns at once, but the refresh has already been posted, so
        // the list still shows the change.
        syncUpDown(context);
    }
}
