/*
 * Sets up the app's own database. The constructor registers every DAO class, newSession builds a
 * DaoSession over this master's db and config map, and OpenHelper creates all the tables in
 * onCreate. createAllTables, dropAllTables and the constructor list the same DAOs, except that
 * Alert and Task are only registered. newDevSession chains these steps: it opens the database
 * through DevOpenHelper, wraps it in a master and returns a new session.
 */
package com.sydato.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.a.f;
import org.greenrobot.greendao.b.d;
import org.greenrobot.greendao.b_2;

/**
 * Master of DAO (schema version 1) for the app's own database: spaces, My Schedule, ad hoc
 * sessions, to-dos, notes, inbox messages, menu state and session connections. The guide
 * bundles have their own master in com.sydato.persistence.guide.
 */
public class DaoMaster extends b_2 {
    /**
     * Given to both OpenHelper constructors and the superclass. DevOpenHelper.onUpgrade answers
     * any version change by dropping every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs. Alert and Task are left out: they map the old
     * "myalerts" and "tasks" tables, which only an old install has and which SyncDbMigrator moves
     * into MyScheduleItem and the to-do tables and then drops.
     */
    public static void createAllTables(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // Each DAO listed here must also appear in dropAllTables and the constructor.
        GuideToSpaceRelationDao.createTable(db, ifNotExists);
        SpaceDao.createTable(db, ifNotExists);
        MyScheduleItemDao.createTable(db, ifNotExists);
        AdHocScheduleItemDao.createTable(db, ifNotExists);
        TodoListDao.createTable(db, ifNotExists);
        TodoListDetailsDao.createTable(db, ifNotExists);
        TodoItemDao.createTable(db, ifNotExists);
        TodoItemContentDao.createTable(db, ifNotExists);
        TodoItemRankDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        GuideMenuStateDao.createTable(db, ifNotExists);
        EventConnectionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. Alert and Task are left out, as above. */
    public static void dropAllTables(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists true, a table that was never created is skipped rather than making its
        // DROP fail.
        GuideToSpaceRelationDao.dropTable(db, ifExists);
        SpaceDao.dropTable(db, ifExists);
        MyScheduleItemDao.dropTable(db, ifExists);
        AdHocScheduleItemDao.dropTable(db, ifExists);
        TodoListDao.dropTable(db, ifExists);
        TodoListDetailsDao.dropTable(db, ifExists);
        TodoItemDao.dropTable(db, ifExists);
        TodoItemContentDao.dropTable(db, ifExists);
        TodoItemRankDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        GuideMenuStateDao.dropTable(db, ifExists);
        EventConnectionDao.dropTable(db, ifExists);
    }

    /**
     * Subclasses supply onUpgrade. onCreate builds all tables for the schema at SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.a.b_2 {
        /**
         * Both constructors fix the version at SCHEMA_VERSION, so callers cannot open the file at
         * another version.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false adds no IF NOT EXISTS, so a table that already exists would make its
            // CREATE fail.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // All rows are lost, not migrated.
            dropAllTables(db, true);
            // Rebuilding the empty schema after the drop leaves the database usable at the new
            // version.
            onCreate(db);
        }
    }

    /**
     * Opens the database writable through DevOpenHelper, so a schema version change there wipes
     * stored data.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // The helper is not kept; only the db it returns reaches the master and the session.
        org.greenrobot.greendao.a.a_2 db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }


    public DaoMaster(SQLiteDatabase db) {
        // Passes the platform database through f to the constructor below.
        this(new f(db));
    }

    public DaoMaster(org.greenrobot.greendao.a.a_2 db) {
        // The DaoSession constructor looks up each of these fifteen classes in daoConfigMap, so
        // removing one from this list would make that lookup return null and the session
        // constructor fail.
        super(db, SCHEMA_VERSION);
        // Alert and Task are registered although their tables are not created, so SyncDbMigrator
        // can read and drop the old tables through a session.
        registerDaoClass(GuideToSpaceRelationDao.class);
        registerDaoClass(SpaceDao.class);
        registerDaoClass(MyScheduleItemDao.class);
        registerDaoClass(AdHocScheduleItemDao.class);
        registerDaoClass(TodoListDao.class);
        registerDaoClass(TodoListDetailsDao.class);
        registerDaoClass(TodoItemDao.class);
        registerDaoClass(TodoItemContentDao.class);
        registerDaoClass(TodoItemRankDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(GuideMenuStateDao.class);
        registerDaoClass(EventConnectionDao.class);
        registerDaoClass(AlertDao.class);
        registerDaoClass(TaskDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Same as newSession(d) with d.Session. Both share this master's db and daoConfigMap.
        return new DaoSession(db, d.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(d type) {
        // type is the identity-scope kind the session applies to each of its DAO configs.
        return new DaoSession(db, type, daoConfigMap);
    }

}
