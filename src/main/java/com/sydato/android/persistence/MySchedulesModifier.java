/*
 * Adds and removes sessions from the user's schedule off the UI thread, then updates alarms, feed
 * ids and sync. Each public static method starts an AsyncTask and returns at once; the two bulk
 * methods also edit the MyScheduleData alarm text on the calling thread and show a toast while the
 * task runs. Each task loads the stored schedule item keyed by event id, or creates one, registers
 * or unregisters it, sets its hidden flag, cancels or schedules the alert alarm, updates the
 * feed's session ids, syncs and posts a MyScheduleUpdateEvent. Only the bulk tasks share
 * AsyncScheduleModifier, whose onPostExecute also refreshes the feed and the schedule list.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.sync.SystemTimestampProvider;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class MySchedulesModifier {

    /**
     * The insert task starts before this loop edits the alarm text, so the task and this loop work
     * on the same MyScheduleData object. Positions that already have alarm text are left as they
     * are and are not counted.
     */
    public static void addMySchedules(MyScheduleData data, Context context, GuideProvider guideProvider, int minutesPrior) {
        new AsyncAdd(data, context, guideProvider, minutesPrior).execute();

        // Attach alarm text to positions that don't have one yet
        int added = 0;
        for (Integer position : data.getPositions()) {
            if (!data.hasAlarm(position)) {
                data.addAlarmString(position, ScheduleUtil.getAlarmText(minutesPrior, context));
                ++added;
            }
        }

        // More than one newly marked position gives the plural message with the count, so 3 gives
        // ITEMS_ADDED with 3. Zero or one gives the singular ITEM_ADDED.
        Toast.makeText(
            context,
            added > 1
                ? context.getString(R.string.ITEMS_ADDED, added)
                : context.getString(R.string.ITEM_ADDED),
            Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * The single-item task extends AsyncTask directly, so unlike the bulk methods there is no
     * toast, no alarm-text change and no onPostExecute refresh.
     */
    public static void addMySchedule(MyScheduleItem myScheduleItem, GuideEvent guideEvent, Context context, GuideProvider guideProvider, int minutesPrior) {
        new AsyncMyScheduleItemAdd(context, myScheduleItem, guideEvent, guideProvider, minutesPrior).execute();
    }

    /**
     * Mirrors addMySchedules: the remove task starts before the alarm text is stripped, and only
     * positions that had alarm text count toward the toast number.
     */
    public static void removeSchedules(MyScheduleData data, Context context, String productIdentifier) {
        new AsyncRemove(data, context, productIdentifier).execute();

        // Drop alarm text from positions that have one
        int removed = 0;
        for (Integer position : data.getPositions()) {
            if (data.hasAlarm(position)) {
                data.removeAlarmString(position);
                ++removed;
            }
        }

        Toast.makeText(
            context,
            removed > 1
                ? context.getString(R.string.ITEMS_REMOVED, removed)
                : context.getString(R.string.ITEM_REMOVED),
            Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Removes the one stored item named by the conflict response, with no toast and no
     * post-execute refresh.
     */
    public static void removeConflict(ConflictingSessionResponse data, Context context, String productIdentifier) {
        new AsyncMyScheduleItemRemove(data, context, productIdentifier).execute();
    }

    // Do async stuff that shouldn't block the UI.
    private static abstract class AsyncScheduleModifier extends AsyncTask<Void, Void, Void> {

        /**
         * Supplies the positions, event ids, titles and start dates that subclasses iterate over
         * in doInBackground. The public methods also edit its alarm text on the UI thread.
         */
        protected final MyScheduleData data;
        protected final Context context;

        public AsyncScheduleModifier(MyScheduleData data, Context context) {
            this.data = data;
            this.context = context;
        }

        /**
         * Runs on the UI thread after doInBackground returns. The sticky SESSION_UPDATED event is
         * posted only while FeedUtil reports the limited session update as not done, and because
         * it is sticky it also reaches subscribers that register later.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (!FeedUtil.getIsLimitedSessionUpdated()) {
                EventBus.getDefault().postSticky(new FeedEvent(FeedEvent.EventType.SESSION_UPDATED));
            }

            // Posted again here after the post made in doInBackground, so subscribers receive the
            // update event twice per bulk task.
            EventBus.getDefault().post(new MyScheduleUpdateEvent());

            (new ScheduleFragment.NotifyDataSetChanged()).post();
        }

    }

    private static class AsyncRemove extends AsyncScheduleModifier {

        private final GuideEventDao guideEventDao;
        private final String productIdentifier;

        /**
         * The guide DAO is resolved on the constructing thread, from the guide registered under
         * productIdentifier, before the task runs.
         */
        public AsyncRemove(MyScheduleData mData, Context context, String productIdentifier) {
            super(mData, context);
            this.productIdentifier = productIdentifier;

            guideEventDao = GuideSet.get()
                .get(productIdentifier)
                .getDatabase(context)
                .getSession()
                .getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Opens a fresh app-database session for each run. Schedule items are loaded with the
            // event id as their key.
            MyScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();

            for (Integer position : data.getPositions()) {

                // unregister, set hidden, cancel alarm

                MyScheduleItem myScheduleItem = dao.load(data.getEventId(position));
                // A missing item is skipped, so the remaining positions are still handled and the
                // final sync and update event still run.
                if (myScheduleItem == null) {
                    continue;
                }

                GuideEvent guideEvent = guideEventDao.load(data.getEventId(position));
                (new EventRegistration()).unregisterSession(context, myScheduleItem, guideEvent);

                // Saves what unregisterSession changed before the wrapper marks the item hidden.
                // The NoSync setter leaves uploading to the single syncUpDown after the loop.
                dao.updateInTx(myScheduleItem);
                (new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, myScheduleItem))
                    .setHiddenNoSync(true);

                // The alarm is cancelled by event id and title under the product identifier given
                // to this task.
                ScheduleUtil.cancelEventAlertAlarm(context, data.getEventId(position), data.getEventTitle(position), productIdentifier);

                // The feed list is keyed by the item's id narrowed to int.
                FeedUtil.removeMyScheduleSessionId(myScheduleItem.getId().intValue());

            }

            // One two-way sync covers all positions, and it runs even when every position was
            // skipped.
            ScheduleUtil.syncUpDown(context, SessionState.getInstance());
            EventBus.getDefault().post(new MyScheduleUpdateEvent());
            return null;
        }
    }

    private static class AsyncAdd extends AsyncScheduleModifier {

        private final GuideEventDao guideEventDao;
        private final GuideProvider guideProvider;
        private final int alertValue;
        private final Context context;

        /**
         * Unlike AsyncRemove, the guide DAO comes from the downloaded guide whose id matches
         * guideProvider. alertValue is the lead time in minutes.
         */
        public AsyncAdd(MyScheduleData data, Context context, GuideProvider guideProvider, int alertValue) {
            super(data, context);
            this.guideProvider = guideProvider;
            this.alertValue = alertValue;
            this.context = context;

            guideEventDao = GuideSet.get()
                .getDownloadedWithId(guideProvider.getGuideId())
                .getDatabase(context)
                .getSession()
                .getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MyScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();

            // Read once, so every item created in this run gets the same version number.
            long nextVersion = ScheduleUtil.getNextVersion(context);

            for (Integer position : data.getPositions()) {

                // create/update programmatically

                MyScheduleItem myScheduleItem = dao.load(data.getEventId(position));

                EventRegistration eventRegistration = new EventRegistration();
                GuideEvent guideEvent = guideEventDao.load(data.getEventId(position));

                // Only the insert path changes this value. On the update path it stays 0, so the
                // alarm check below passes there.
                Long insertId = 0L;
                // No stored item for this event: one is built from the lead time, event id, guide,
                // current timestamp and shared version, then registered and inserted.
                if (myScheduleItem == null) {
                    myScheduleItem = new MyScheduleItemCreator(
                        alertValue,
                        data.getEventId(position),
                        guideProvider,
                        new SystemTimestampProvider(),
                        nextVersion
                    ).toMyScheduleItem();

                    eventRegistration.registerSession(context, myScheduleItem, guideEvent);
                    insertId = dao.insertOrReplace(myScheduleItem);
                } else {

                    // An existing item, which may be hidden from an earlier removal, is registered
                    // again, saved, unhidden and given the new lead time. Its current alarm is
                    // cancelled so the alarm created below replaces it.
                    eventRegistration.registerSession(context, myScheduleItem, guideEvent);
                    dao.updateInTx(myScheduleItem);

                    MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, myScheduleItem);
                    wrapper.setHiddenNoSync(false);
                    wrapper.setMinutesPriorNoSync(alertValue);

                    ScheduleUtil.cancelEventAlertAlarm(context, data.getEventId(position), data.getEventTitle(position), guideProvider.getProductIdentifier());
                }

                // A new alarm is scheduled unless the insert returned -1. The event id is narrowed
                // to int for the alarm call.
                if (insertId != -1) {
                    ScheduleUtil.createEventAlarm(
                        context,
                        (int) data.getEventId(position),
                        data.getEventTitle(position),
                        guideProvider.getProductIdentifier(),
                        data.getStartDate(position),
                        alertValue,
                        guideProvider.getGuideId(),
                        false
                    );
                }

                // update feed
                FeedUtil.addMyScheduleSessionId(context, myScheduleItem.getId().intValue());

            }

            // Pushes local changes once after the loop; unlike the remove tasks, this does not
            // pull down.
            ScheduleUtil.syncUp(context, SessionState.getInstance());
            EventBus.getDefault().post(new MyScheduleUpdateEvent());
            return null;
        }
    }

    private static class AsyncMyScheduleItemAdd extends AsyncTask<Void, Void, Void> {

        private final GuideEventDao guideEventDao;
        private final GuideProvider guideProvider;
        private final int alertValue;
        private final MyScheduleItem myScheduleItem;
        private final GuideEvent event;
        private final Context context;
        private final MyScheduleItemDao myScheduleItemDao;

        /**
         * Both DAOs are resolved on the constructing thread. The item, event and provider are
         * marked non-null.
         */
        public AsyncMyScheduleItemAdd(
            Context context,
            @NonNull MyScheduleItem myScheduleItem,
            @NonNull GuideEvent event,
            @NonNull GuideProvider guideProvider,
            int alertValue) {
            this.context = context;
            this.myScheduleItem = myScheduleItem;
            this.event = event;
            this.guideProvider = guideProvider;

            guideEventDao = GuideSet.get()
                .getDownloadedWithId(guideProvider.getGuideId())
                .getDatabase(context)
                .getSession()
                .getGuideEventDao();

            myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();

            this.alertValue = alertValue;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            EventRegistration eventRegistration = new EventRegistration();

            Long insertId = 0L;
            if (myScheduleItem == null) {
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));
                eventRegistration.registerSession(context, myScheduleItem, event);
                insertId = myScheduleItemDao.insertOrReplace(myScheduleItem);

                new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, myScheduleItem)
                    .setMinutesPriorNoSync(alertValue);

            } else {

                // On this path the item is unhidden and its lead time stored in milliseconds (15
                // minutes gives 900000). It is then registered and saved, and only after that does
                // the wrapper unhide it and the old alarm get cancelled.
                myScheduleItem.setHidden(false);
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));
                eventRegistration.registerSession(context, myScheduleItem, event);
                myScheduleItemDao.insertOrReplace(myScheduleItem);

                (new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, myScheduleItem))
                    .setHiddenNoSync(false);

                ScheduleUtil.cancelEventAlertAlarm(context, event.getId(), event.getName(), guideProvider.getProductIdentifier());
            }

            // On the update path insertId stays 0, so the alarm is always rescheduled, timed from
            // the event's local start time.
            if (insertId != -1) {
                ScheduleUtil.createEventAlarm(
                    context,
                    event.getId().intValue(),
                    event.getName(),
                    guideProvider.getProductIdentifier(),
                    event.getLocalStartTime().toDate(),
                    alertValue,
                    guideProvider.getGuideId(),
                    false
                );
            }

            // update feed
            FeedUtil.addMyScheduleSessionId(context, myScheduleItem.getId().intValue());

            // A positive lead time syncs both ways; zero or less pushes up, then pulls down.
            if (alertValue > 0) {
                ScheduleUtil.syncUpDown(context, SessionState.getInstance());
            } else {
                ScheduleUtil.syncUp(context, SessionState.getInstance());
                ScheduleUtil.syncDown(context, SessionState.getInstance());
            }

            // Posted from the background thread. This task has no onPostExecute, so no sticky feed
            // event is posted and the list is not refreshed.
            EventBus.getDefault().post(new MyScheduleUpdateEvent());
            return null;
        }
    }


    private static class AsyncMyScheduleItemRemove extends AsyncTask<Void, Void, Void> {

        private final GuideEventDao guideEventDao;
        private final ConflictingSessionResponse conflict;
        private final String productIdentifier;
        private final Context context;

        /**
         * The guide DAO is resolved on the constructing thread by product identifier, as in
         * AsyncRemove.
         */
        public AsyncMyScheduleItemRemove(@NonNull ConflictingSessionResponse conflict, Context context, String productIdentifier) {
            this.context = context;
            this.conflict = conflict;
            this.productIdentifier = productIdentifier;

            guideEventDao = GuideSet.get()
                .get(productIdentifier)
                .getDatabase(context)
                .getSession()
                .getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            MyScheduleItemDao dao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();

            // Loaded by the conflicting session's id. When nothing is stored, the task ends
            // without unregistering, syncing or posting the update event.
            MyScheduleItem myScheduleItem = dao.load(conflict.getId());
            if (myScheduleItem == null) {
                return null;
            }

            GuideEvent guideEvent = guideEventDao.load(conflict.getId());
            (new EventRegistration()).unregisterSession(context, myScheduleItem, guideEvent);

            // Follows the same order as AsyncRemove: save what unregisterSession changed, hide
            // without sync, cancel the alarm, drop the feed id, then run one two-way sync.
            dao.updateInTx(myScheduleItem);
            (new MyScheduleItemWrapper(context, SessionState.getInstance(), EventAlertAlarm.class, myScheduleItem))
                .setHiddenNoSync(true);

            ScheduleUtil.cancelEventAlertAlarm(context, conflict.getId(), conflict.getName(), productIdentifier);

            FeedUtil.removeMyScheduleSessionId(myScheduleItem.getId().intValue());

            ScheduleUtil.syncUpDown(context, SessionState.getInstance());
            EventBus.getDefault().post(new MyScheduleUpdateEvent());
            return null;
        }
    }
}
