/*
 * Moves data from the legacy tasks and myalerts tables into the sync schema, then starts an
 * upload. Each table migration runs only while its legacy table still exists. Every row is
 * converted through TaskMigration or MyScheduleItemCreator and written with insertOrReplace. The
 * legacy table is dropped only after the whole loop finishes. Any exception is printed and leaves
 * that table in place, so a later run sees it again. Sync runs last so the newly written rows are
 * part of the upload.
 */
package com.sydato.persistence.migration;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.Alert;
import com.sydato.persistence.AlertDao;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoMaster;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.ScheduleReminderUtil;
import com.sydato.persistence.ScheduleSyncUtil;
import com.sydato.persistence.Task;
import com.sydato.persistence.TaskDao;
import com.sydato.persistence.TodoItemContentDao;
import com.sydato.persistence.TodoItemDao;
import com.sydato.persistence.TodoItemRankDao;
import com.sydato.persistence.TodoListDao;
import com.sydato.persistence.TodoListDetailsDao;
import com.sydato.persistence.TodoUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.sync.syncables.TimestampProvider;

import java.util.List;

import org.greenrobot.greendao.a.a_2;

public class SyncDbMigrator {
    private final Context context;
    private final BaseSessionState sessionState;
    private final a_2 database;
    private final DaoSession daoSession;
    private final GuideSetProvider guideSetProvider;
    private final TimestampProvider timestampProvider;
    private final GUIDGenerator guidGenerator;
    private final GuideEventProvider guideEventProvider;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    public SyncDbMigrator(Context context,
                          BaseSessionState sessionState,
                          a_2 database,
                          GuideSetProvider guideSetProvider,
                          final TimestampProvider timestampProvider,
                          GUIDGenerator guidGenerator,
                          GuideEventProvider guideEventProvider,
                          final Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.context = context;
        this.sessionState = sessionState;
        this.database = database;
        // One DAO session over the shared database serves both the legacy DAOs read here and the
        // sync DAOs written here.
        this.daoSession = new DaoMaster(this.database).newSession();
        this.guideSetProvider = guideSetProvider;
        this.timestampProvider = timestampProvider;
        this.guidGenerator = guidGenerator;
        this.guideEventProvider = guideEventProvider;
        this.eventAlarmReceiver = eventAlarmReceiver;
    }



    /**
     * Tasks are handled before alerts, and both before sync. Each step is skipped once its legacy
     * table is gone, so repeated calls after a completed migration only trigger the sync.
     */
    public void migrateToSyncDb() {
        if (Utils.tableExists(this.database, "tasks")) {
            this.migrateTaskTable();
        }

        if (Utils.tableExists(this.database, "myalerts")) {
            this.migrateAlertTable();
        }

        sync();
    }

    private void migrateTaskTable() {
        TaskDao taskDao = this.daoSession.getTaskDao();
        TodoListDao todoListDao = this.daoSession.getTodoListDao();
        TodoListDetailsDao todoListDetailsDao = this.daoSession.getTodoListDetailsDao();
        TodoItemDao todoItemDao = this.daoSession.getTodoItemDao();
        TodoItemContentDao todoItemContentDao = this.daoSession.getTodoItemContentDao();
        TodoItemRankDao todoItemRankDao = this.daoSession.getTodoItemRankDao();


        try {
            List<Task> tasks = taskDao.loadAll();

            // rank counts across all tasks in load order, so three tasks get ranks 0, 1 and 2
            // whatever their guides.
            int rank = 0;

            for (Task task : tasks) {
                // A fresh provider is built for every task, with no caching by product.
                GuideGuideProvider guideProvider = new GuideGuideProvider(this.guideSetProvider.get(task.getProductIdentifier()));

                // The received value 1L matches the one the alert migration passes to its items.
                TaskMigration taskMigration = new TaskMigration(task,
                                                                guideProvider,
                                                                this.timestampProvider,
                                                                this.guidGenerator,
                                                                rank,
                                                                1L);
                // Tasks from the same guide share one list id. insertOrReplace therefore
                // overwrites the list and details rows instead of failing on the duplicate key,
                // and all their items attach to that one list.
                todoListDao.insertOrReplace(taskMigration.toTodoList());
                todoListDetailsDao.insertOrReplace(taskMigration.toTodoListDetails());
                todoItemDao.insertOrReplace(taskMigration.toTodoItem());
                todoItemContentDao.insertOrReplace(taskMigration.toTodoItemContent());
                todoItemRankDao.insertOrReplace(taskMigration.toTodoItemRank());

                rank++;
            }

            // Reached only when every task was written. The true flag makes the drop tolerate a
            // table that is already gone.
            TaskDao.dropTable(this.database, true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Migrate alerts to my schedule items.
     */
    private void migrateAlertTable() {
        AlertDao alertDao = this.daoSession.getAlertDao();
        MyScheduleItemDao myScheduleItemDao = this.daoSession.getMyScheduleItemDao();
        try {
            List<Alert> alerts = alertDao.loadAll();
            // The provider is rebuilt only when the product identifier changes. This also lets the
            // DaoGuideEventProvider keep its open guide database across alerts of the same
            // product.
            String previousProductIdentifier = null;
            GuideGuideProvider guideGuideProvider = null;
            for (Alert alert : alerts) {
                if (!alert.getProductIdentifier().equals(previousProductIdentifier)) {
                    guideGuideProvider = new GuideGuideProvider(this.guideSetProvider.get(alert.getProductIdentifier()));

                    // Alerts whose guide is not downloaded get no schedule item and no alarm.
                    if (!guideGuideProvider.exists()) {
                        // The cached provider no longer matches the previous product
                        previousProductIdentifier = null;
                        continue;
                    }
                    previousProductIdentifier = alert.getProductIdentifier();
                }

                // The alert stores the event id as a string. A value that is not a number throws,
                // which ends the loop, so the table is not dropped.
                GuideEvent guideEvent = this.guideEventProvider
                        .getGuideEvent(guideGuideProvider, Long.valueOf(alert.getEventIdString()));

                // An event that the guide database does not return, including one lost to a
                // corrupt database, yields null and gets no schedule item.
                if (guideEvent != null) {
                    // The alert time is used as the reminder lead in minutes.
                    MyScheduleItem myScheduleItem = new MyScheduleItemCreator(
                            alert.getAlertTime().intValue(),
                            guideEvent,
                            guideGuideProvider,
                            timestampProvider,
                            1L).toMyScheduleItem();

                    myScheduleItemDao.insertOrReplace(myScheduleItem);

                    // An alarm is created only when the reminder is still ahead in the guide's
                    // time zone. A past reminder keeps its schedule item but gets no alarm.
                    if (ScheduleReminderUtil.isReminderInFuture(guideEvent, guideGuideProvider.getDateTimeZone(), myScheduleItem.getPrior())) {
                        ScheduleReminderUtil.createEventAlertAlarm(this.context,
                                                                   this.eventAlarmReceiver,
                                                                   alert,
                                                                   guideGuideProvider.getDateTimeZone().toTimeZone(),
                                                                   guideGuideProvider.getGuideId(),
                                                                   false);
                    }
                }
            }

            AlertDao.dropTable(this.database, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sync() {
        TodoUtil.syncUp(this.context, this.sessionState);
        ScheduleSyncUtil.syncUp(this.context, this.sessionState, this.eventAlarmReceiver);
    }
}
