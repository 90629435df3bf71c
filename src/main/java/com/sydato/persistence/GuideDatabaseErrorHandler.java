/*
 * Detects and clears up a damaged guide.db. SQLite's own corruption callback and the explicit
 * isCorrupted and resolveCorruption pair both end in removeGuide. removeGuide derives the product
 * identifier from the file's parent folder. Only the explicit path also drops the database from
 * GuideDatabase's cache. The Database overloads unwrap to the raw SQLiteDatabase and delegate.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;

import java.io.File;

import org.greenrobot.greendao.database.Database;

/**
 * Handles a corrupt guide database. The database lives at "<bundle root>/guide.db", so the
 * bundle's folder name is the guide's product identifier. Resolving corruption removes the guide:
 * its alarms are cancelled, its database closed, its bundle deleted and GuideDeleted posted, so the
 * user can download it again.
 */
public class GuideDatabaseErrorHandler implements DatabaseErrorHandler {

    private final Context context;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    public static GuideDatabaseErrorHandler newInstance(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        // Keeps the application context, so the handler holds no activity alive.
        return new GuideDatabaseErrorHandler(context.getApplicationContext(), eventAlarmReceiver);
    }

    private GuideDatabaseErrorHandler(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.context = context;
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    /**
     * Called by SQLite while the file is being opened or used, possibly before GuideDatabase has
     * cached it, so the cache is not touched here.
     */
    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        String path = dbObj.getPath();
        // A failure to close is only logged, so the removal still goes ahead.
        try {
            if (dbObj.isOpen()) {
                dbObj.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        removeGuide(path, false);
    }

    /**
     * Runs SQLite's quick check; anything but a single "ok" row, or a failure to run it, counts as
     * corrupt. A closed or missing database is not reported as corrupt.
     */
    public boolean isCorrupted(SQLiteDatabase database) {
        if (database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA quick_check", null);
            // An empty result is treated as corrupt too.
            if (!cursor.moveToFirst()) {
                return true;
            }
            // A healthy database gives exactly one row reading ok, in any case; two rows, or a
            // single row other than ok, count as corrupt.
            return !"ok".equalsIgnoreCase(cursor.getString(0)) || cursor.getCount() > 1;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isCorrupted(Database database) {
        // The cast assumes the wrapped database is Android's SQLiteDatabase.
        return database != null && isCorrupted((SQLiteDatabase) database.getRawDatabase());
    }

    public void resolveCorruption(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        // Passes true, unlike onCorruption, so GuideDatabase's cached entry is cleared too.
        removeGuide(database.getPath(), true);
    }

    public void resolveCorruption(Database database) {
        if (database != null) {
            resolveCorruption((SQLiteDatabase) database.getRawDatabase());
        }
    }

    private void removeGuide(String databasePath, boolean clearCachedDatabase) {
        if (databasePath == null) {
            return;
        }

        // For a path ending in "/abc/guide.db", the bundle root is the abc folder and the product
        // identifier is "abc".
        File bundleRoot = new File(databasePath).getParentFile();
        // A bare file name has no parent folder, so there is nothing to remove.
        if (bundleRoot == null) {
            return;
        }
        String productIdentifier = bundleRoot.getName();

        // The guide set is null while it is still being built from disk; nothing is scheduled yet
        // then.
        Guide guide = GuideSet.get() != null ? GuideSet.get().get(productIdentifier) : null;
        if (guide != null) {
            // Cancels the guide's alarms through AlarmUpdater before its bundle is deleted.
            new AlarmUpdater(context, eventAlarmReceiver, new GuideGuideProvider(guide)).cancelAll();
        }

        if (clearCachedDatabase) {
            try {
                GuideDatabase.clear(databasePath);
            } catch (RuntimeException e) {
                // Not cached, or already closed.
                e.printStackTrace();
            }
        }

        GuideBundle.deleteGuide(productIdentifier, context);
        GuideDeleted.post(productIdentifier);
    }
}
