/*
 * Syncs personal sessions between the local AdHocScheduleItem table and the
 * personal-schedule-items endpoints. getInstance keeps one edge whose node wraps the DAO, matches
 * incoming rows by id and broadcasts stored changes. AsyncEdge decides when doSyncUp and
 * doSyncDown run. The up marker is a local node version and the down marker a server version, and
 * AdHocScheduleItemVersionManager keeps both.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.ScheduleReminderUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.syncables.Node;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Syncs the personal (ad hoc) sessions. Stored changes are announced under
 * "AD_HOC_SCHEDULE_ITEM", and their reminder alarms are rebuilt after the server's changes are
 * stored.
 */
public class AdHocScheduleItemAsyncEdge extends AsyncEdge {
    public static final String MESSAGE_KEY = "AD_HOC_SCHEDULE_ITEM";

    private static AdHocScheduleItemAsyncEdge instance;

    private final Class<? extends BroadcastReceiver> receiverClass;
    private final AdHocScheduleItemVersionManager versionManager = new AdHocScheduleItemVersionManager();
    private final Node<List<AdHocScheduleItem>> node;

    /**
     * One edge for the process; the session state given last is the one used.
     */
    public static synchronized AdHocScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass) {
        if (instance == null) {
            instance = new AdHocScheduleItemAsyncEdge(context, sessionState, receiverClass);
        } else {
            // A later caller's context and receiver class are ignored; only the session state is
            // replaced.
            instance.setSessionState(sessionState);
        }
        return instance;
    }

    private AdHocScheduleItemAsyncEdge(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass) {
        super(context, sessionState);
        this.receiverClass = receiverClass;
        AdHocScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
        this.node = new KeyMatchingNodeBuilder(item -> ((AdHocScheduleItem) item).getId())
                .setMessageManager(new BroadcastMessageManager(context))
                .build(dao, AdHocScheduleItemDao.Properties.Received, MESSAGE_KEY);
    }

    @Override
    protected void doSyncUp() throws IOException {
        // Read before the updates are gathered, so a row changed during the post falls after the
        // saved version and goes out again next time.
        long version = node.getVersion();
        List<AdHocScheduleItem> updates = node.getUpdates(versionManager.getLastSyncedUp(context));
        if (updates.isEmpty()) {
            return;
        }

        Response<SyncResponse<AdHocScheduleItem>> response = getApi().postAdHocScheduleItems(updates).execute();
        // A failed post keeps the old marker, so the same rows are sent again on the next sync.
        if (response.isSuccessful()) {
            versionManager.setLastSyncedUp(context, version);
        }
    }

    @Override
    protected void doSyncDown() throws IOException {
        Response<SyncResponse<AdHocScheduleItem>> response = getApi()
                .getAdHocScheduleItems(versionManager.getLastSyncedDown(context))
                .execute();
        SyncResponse<AdHocScheduleItem> body = response.body();
        // When the call fails or has no body, nothing is stored and the down marker stays, so the
        // next sync asks from the same version.
        if (!response.isSuccessful() || body == null) {
            return;
        }

        if (body.getResults() != null && !body.getResults().isEmpty()) {
            node.update(body.getResults());
            if (GuideSet.get() != null) {
                // Only the ad hoc reminder alarms are rebuilt, and only while a guide set is
                // loaded.
                ScheduleReminderUtil.updateAdHocScheduleAlarms(context, receiverClass);
            }
        }
        // Moves forward even when no rows came back, to the version the server reported.
        versionManager.setLastSyncedDown(context, body.getVersion());
    }
}
