/*
 * Maps EventConnection objects to the EVENT_CONNECTION table and back. createTable builds the
 * table together with its unique (EVENT_ID, USER_ID) index. The bindValues overloads write an
 * entity's fields into statement parameters 1 to 3, and readKey and the readEntity methods read
 * them back from cursor columns starting at an offset. updateKeyAfterInsert and attachEntity
 * complete an entity after it is stored or loaded. Column positions must agree across all of
 * these.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "EVENT_CONNECTION".
 */
public class EventConnectionDao extends a_2<EventConnection, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "EVENT_CONNECTION";

    /**
     * Properties of entity EventConnection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 2 here follow the column order of createTable, the bindValues parameter
         * numbers minus one and the cursor offsets in readEntity; reordering one means reordering
         * all.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f EventId = new f(1, Long.class, "eventId", false, "EVENT_ID");
        public final static f UserId = new f(2, String.class, "userId", false, "USER_ID");
    }

    /**
     * Handed to each attached entity so that its delete, update and refresh work. It stays null
     * with the one-argument constructor, so entities attached by such a DAO remain detached.
     */
    private DaoSession daoSession;


    public EventConnectionDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public EventConnectionDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists set, both the table statement and the index statement get IF NOT
        // EXISTS, so calling this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, which is why an
        // unbound id gets a fresh number on insert.
        db.a("CREATE TABLE " + constraint + "\"EVENT_CONNECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"EVENT_ID\" INTEGER," + // 1: eventId
                "\"USER_ID\" TEXT);"); // 2: userId
        // Add Indexes
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_EVENT_CONNECTION_EVENT_ID_USER_ID ON \"EVENT_CONNECTION\"" +
                " (\"EVENT_ID\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_CONNECTION\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, EventConnection entity) {
        // Uses the same parameter numbering as the SQLiteStatement overload below; a null field is
        // skipped rather than bound.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.a(2, eventId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(3, userId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventConnection entity) {
        // Clearing first matters if the statement is reused: without it, a null field would keep
        // the previous entity's value instead of being written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert lets SQLite pick the row id.
            stmt.bindLong(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(EventConnection entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so that its active delete, update and refresh calls
        // work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the id column is NULL, not 0, so callers can tell a missing key from
        // row id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EventConnection readEntity(Cursor cursor, int offset) {
        // Reads column offset+0 as id, offset+1 as eventId and offset+2 as userId; with offset 3
        // these are columns 3, 4 and 5. A NULL column becomes null rather than 0.
        EventConnection entity = new EventConnection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventConnection entity, int offset) {
        // Overwrites every field of an existing instance, nulls included, so nothing from its
        // previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EventConnection entity, long rowId) {
        // rowId is the id SQLite assigned; writing it back lets later update, delete and refresh
        // calls find the same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EventConnection entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EventConnection entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
