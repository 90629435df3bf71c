/*
 * Opens the app database file once per process and hands out sessions over it. Every
 * GuidebookDatabase constructor call runs initialize, which does nothing after the first success.
 * The private open helper creates tables both at open and at upgrade.
 */
package com.sydato.persistence;

import android.content.Context;

import org.greenrobot.greendao.a.a_2;

/**
 * The app's own database (spaces, My Schedule, ad hoc sessions, to-dos, notes, messages, menu
 * state). One open helper and master are shared by the whole process; each newAppSession call
 * hands out a fresh session over them.
 */
public class GuidebookDatabase {
    private static final String DATABASE_NAME = "app.db";

    /**
     * Set together with master under the class lock; a non-null master means both are ready.
     */
    private static AppOpenHelper helper;
    private static DaoMaster master;

    /**
     * Opens the database once; later calls keep the first helper.
     */
    public static synchronized void initialize(Context context) {
        if (master != null) {
            return;
        }
        // The application context keeps the process-wide helper from holding on to the caller's
        // activity or service.
        helper = new AppOpenHelper(context.getApplicationContext(), DATABASE_NAME);
        master = new DaoMaster(helper.getWritableDb());
    }

    public GuidebookDatabase(Context context) {
        initialize(context);
    }

    public DaoSession newAppSession() {
        // No identity scope, as the guide databases' sessions: a query reads the stored row, so
        // callers that compare an edited entity with its stored state (GuideToSpaceRelationWrapper)
        // see the difference.
        return master.newSession(org.greenrobot.greendao.b.d.None);
    }

    /**
     * Keeps stored rows across upgrades: missing tables are added, none are dropped. An install
     * from before the sync tables existed still holds "tasks" and "myalerts", which SyncDbMigrator
     * moves over and drops.
     */
    private static class AppOpenHelper extends DaoMaster.OpenHelper {

        AppOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(a_2 db, int oldVersion, int newVersion) {
            DaoMaster.createAllTables(db, true);
        }

        @Override
        public void onOpen(a_2 db) {
            // Runs on every open, so a table missing from the file is created even when the schema
            // version has not changed.
            DaoMaster.createAllTables(db, true);
        }
    }
}
