/*
 * Attaches app facts as custom keys to Crashlytics crash reports and logs non-fatal database
 * exceptions. The key setters may be called at any time, and a value stays on later reports until
 * it is overwritten. The database report sets the guide and event keys, then the database's path,
 * its open state and, if it is open, its version. Only then does it log the throwable, so the
 * report carries all of these keys.
 */
package com.sydato.util;

import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

import org.greenrobot.greendao.database.Database;

/**
 * Adds app facts (guide, event, build) to crash reports, and reports database failures with the
 * database's state.
 */
public class CrashlyticsUtil {

    /**
     * Custom key names shown on reports. Both setKeyGuideId overloads write the same key, so the
     * last call wins.
     */
    private static final String KEY_GUIDE_ID = "guide_id";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_COMMIT_HASH = "commit_hash";
    private static final String KEY_DATABASE_PATH = "database_path";
    private static final String KEY_DATABASE_OPEN = "database_open";
    private static final String KEY_DATABASE_VERSION = "database_version";

    public static void setKeyGuideId(long guideId) {
        Crashlytics.setString(KEY_GUIDE_ID, String.valueOf(guideId));
    }

    public static void setKeyGuideId(String guideId) {
        Crashlytics.setString(KEY_GUIDE_ID, guideId);
    }

    public static void setKeyEventId(long eventId) {
        Crashlytics.setString(KEY_EVENT_ID, String.valueOf(eventId));
    }

    public static void setKeyCommitHash(String commitHash) {
        Crashlytics.setString(KEY_COMMIT_HASH, commitHash);
    }

    /**
     * Reports a failure reading a guide database, with the guide and event it happened for.
     */
    public static void sendDatabaseDebugReportForEvent(Database database, Throwable throwable, long guideId, long eventId) {
        // The greenDAO wrapper is unwrapped to its raw database. A null wrapper, or a raw object
        // that isn't an Android SQLiteDatabase, gives null, and the report is then sent without
        // any database keys.
        Object raw = database != null ? database.getRawDatabase() : null;
        sendDatabaseDebugReportForEvent(raw instanceof SQLiteDatabase ? (SQLiteDatabase) raw : null, throwable, guideId, eventId);
    }

    public static void sendDatabaseDebugReportForEvent(SQLiteDatabase database, Throwable throwable, long guideId, long eventId) {
        setKeyGuideId(guideId);
        setKeyEventId(eventId);
        if (database != null) {
            Crashlytics.setString(KEY_DATABASE_PATH, database.getPath());
            Crashlytics.setBool(KEY_DATABASE_OPEN, database.isOpen());
            // The version key is only set while the database is open; for a closed database the
            // report shows the path with the open flag false.
            if (database.isOpen()) {
                Crashlytics.setString(KEY_DATABASE_VERSION, String.valueOf(database.getVersion()));
            }
        }
        Crashlytics.logException(throwable);
    }
}
