/*
 * Entry point for the sync migration, plus small SQLite schema queries. migrateToSyncDb wires the
 * production collaborators into SyncDbMigrator and runs it at once: the app database, the guide
 * set, system time, UUIDs and a DAO-backed event provider. The table helpers count entries in
 * sqlite_master.
 */
package com.sydato.persistence.migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.sync.SystemTimestampProvider;

import org.greenrobot.greendao.a.a_2;
import org.greenrobot.greendao.a.f;

public class Utils {

    public static void migrateToSyncDb(Context context,
                                       BaseSessionState baseSessionState,
                                       Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        new SyncDbMigrator(
                context,
                baseSessionState,
                new GuidebookDatabase(context).newAppSession().getDatabase(),
                GuideSet.get(),
                new SystemTimestampProvider(),
                new UUIDGenerator(),
                new DaoGuideEventProvider(context, eventAlarmReceiver),
                eventAlarmReceiver)
            .migrateToSyncDb();
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // A null name, a null database or a closed database counts as having no such table, and no
        // query is run.
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // Counting matching rows in sqlite_master, with the type and name bound as parameters,
        // gives 1 when the table exists and 0 otherwise.
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    public static boolean tableExists(a_2 db, String tableName) {
        // Lets callers that hold the wrapped database type reuse the SQLiteDatabase check through
        // the cast.
        return tableExists(((f) db).f(), tableName);
    }

    /**
     * Counts every table, so an empty schema gives 0. A null or closed database also gives 0.
     */
    public static int tableCount(SQLiteDatabase db) {
        if (db == null || !db.isOpen()) {
            return 0;
        }
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ?",
                new String[]{"table"});
        if (!cursor.moveToFirst()) {
            return 0;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }
}
