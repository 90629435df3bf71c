/*
 * Syncs My Schedule rows between the local MyScheduleItem table and the my-schedule-items
 * endpoints. A single edge wraps the DAO in a node that matches rows by id and broadcasts what it
 * stores, and AsyncEdge decides when doSyncUp and doSyncDown run. Up posts rows changed since the
 * last node version sent. Down stores rows changed since the last server version received, then
 * rebuilds the reminder alarms.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.ScheduleReminderUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.syncables.Node;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Syncs My Schedule. Stored changes are announced under "MY_SCHEDULE_ITEM", and the reminder alarms
 * are rebuilt after the server's changes are stored.
 */
public class MyScheduleItemAsyncEdge extends AsyncEdge {
    public static final String MESSAGE_KEY = "MY_SCHEDULE_ITEM";

    private static MyScheduleItemAsyncEdge instance;

    private final Class<? extends BroadcastReceiver> receiverClass;
    private final MyScheduleItemVersionManager versionManager = new MyScheduleItemVersionManager();
    private final Node<List<MyScheduleItem>> node;

    /**
     * One edge for the process; the session state given last is the one used.
     */
    public static synchronized MyScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass) {
        if (instance == null) {
            instance = new MyScheduleItemAsyncEdge(context, sessionState, receiverClass);
        } else {
            // A later caller's context and receiver class are ignored.
            instance.setSessionState(sessionState);
        }
        return instance;
    }

    private MyScheduleItemAsyncEdge(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass) {
        super(context, sessionState);
        this.receiverClass = receiverClass;
        MyScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        this.node = new KeyMatchingNodeBuilder(item -> ((MyScheduleItem) item).getId())
                .setMessageManager(new BroadcastMessageManager(context))
                .build(dao, MyScheduleItemDao.Properties.Received, MESSAGE_KEY);
    }

    @Override
    protected void doSyncUp() throws IOException {
        // Taken before the updates are read, so rows that change during the post fall after this
        // version and are sent again.
        long version = node.getVersion();
        List<MyScheduleItem> updates = node.getUpdates(versionManager.getLastSyncedUp(context));
        // When nothing has changed, no request is made and the marker stays.
        if (updates.isEmpty()) {
            return;
        }

        Response<SyncResponse<MyScheduleItem>> response = getApi().postMyScheduleItems(updates).execute();
        // A failed post keeps the old marker, so the same rows are retried.
        if (response.isSuccessful()) {
            versionManager.setLastSyncedUp(context, version);
        }
    }

    @Override
    protected void doSyncDown() throws IOException {
        Response<SyncResponse<MyScheduleItem>> response = getApi()
                .getMyScheduleItems(versionManager.getLastSyncedDown(context))
                .execute();
        SyncResponse<MyScheduleItem> body = response.body();
        // When the call fails or has no body, nothing is stored and the down marker stays.
        if (!response.isSuccessful() || body == null) {
            return;
        }

        if (body.getResults() != null && !body.getResults().isEmpty()) {
            node.update(body.getResults());
            if (GuideSet.get() != null) {
                // Every alarm is rebuilt, not only the My Schedule ones, and only while a guide
                // set is loaded.
                ScheduleReminderUtil.updateAllAlarms(context, receiverClass);
            }
        }
        // Moves forward even when no rows arrived, to the version the server reported.
        versionManager.setLastSyncedDown(context, body.getVersion());
    }
}
