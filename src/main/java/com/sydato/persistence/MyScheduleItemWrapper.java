/*
 * Wraps one My Schedule item, possibly absent, together with a MyScheduleItemDao from a fresh app
 * session. Every setter does nothing when the item is missing. Otherwise it changes one field and
 * calls store, which stamps the item and writes it with insertOrReplace. The NoSync setters leave
 * syncing to the caller.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.sync.SystemTimestampProvider;

import java.util.concurrent.TimeUnit;

/**
 * One My Schedule item, which may not exist yet. Each change stamps the item with a new edited time
 * and schedule version and stores it; only setHidden also syncs it up.
 */
public class MyScheduleItemWrapper {
    private final Context context;
    private final BaseSessionState sessionState;
    private final Class<? extends BroadcastReceiver> receiverClass;
    private final MyScheduleItemDao dao;
    private final MyScheduleItem myScheduleItem;

    /**
     * The given item may be null, in which case exists is false and every setter is a no-op.
     */
    public MyScheduleItemWrapper(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass, MyScheduleItem myScheduleItem) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.receiverClass = receiverClass;
        this.dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        this.myScheduleItem = myScheduleItem;
    }

    /**
     * Loads the item stored for the session id; exists() is false when there is none.
     */
    public MyScheduleItemWrapper(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass, long id) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.receiverClass = receiverClass;
        this.dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
        this.myScheduleItem = dao.load(id);
    }

    public boolean exists() {
        return myScheduleItem != null;
    }

    public MyScheduleItem getMyScheduleItem() {
        return myScheduleItem;
    }

    /**
     * A null hidden flag counts as visible.
     */
    public boolean getHidden() {
        return myScheduleItem != null && Boolean.TRUE.equals(myScheduleItem.getHidden());
    }

    public void setHidden(boolean hidden) {
        if (!exists()) {
            return;
        }
        // The item is stored before syncUp runs, so the sync starts from a row that already holds
        // the change.
        setHiddenNoSync(hidden);
        ScheduleSyncUtil.syncUp(context, sessionState, receiverClass);
    }

    public void setHiddenNoSync(boolean hidden) {
        if (!exists()) {
            return;
        }
        myScheduleItem.setHidden(hidden);
        store();
    }

    /**
     * The lead time is kept in milliseconds.
     */
    public void setMinutesPriorNoSync(int minutesPrior) {
        if (!exists()) {
            return;
        }
        // Minutes become milliseconds: 15 gives 900000.
        myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(minutesPrior));
        store();
    }

    private void store() {
        // Both stamps change together on every store, whichever field was edited.
        myScheduleItem.setEdited(new SystemTimestampProvider().getTimestamp());
        myScheduleItem.setReceived(ScheduleSyncUtil.getNextVersion(context));
        // insertOrReplace also covers an item not yet stored: keyed by its session id, it adds the
        // row or replaces the existing one.
        dao.insertOrReplace(myScheduleItem);
    }
}
