/*
 * Maps GuideEventTrack to the guidebook_event_scheduletrack table, whose name differs from the
 * class name. The trackId field is stored in the schedule_id column. createTable and dropTable
 * manage the schema, the two bindValues overloads write an entity into a statement, and readKey
 * and the readEntity overloads rebuild it from a cursor row, all in the same order: id, event_id,
 * schedule_id at offsets 0 to 2 and indexes 1 to 3. attachEntity passes the constructor's session
 * on, so entities can delete, update and refresh themselves.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_event_scheduletrack".
 */
public class GuideEventTrackDao extends a_2<GuideEventTrack, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_event_scheduletrack";

    /**
     * Properties of entity GuideEventTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f EventId = new f(1, Long.class, "eventId", false, "event_id");
        public final static f TrackId = new f(2, Long.class, "trackId", false, "schedule_id");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then passes null, and
     * those entities throw DaoException from delete, update and refresh.
     */
    private DaoSession daoSession;


    public GuideEventTrackDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideEventTrackDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true, the text reads CREATE TABLE IF NOT EXISTS
        // "guidebook_event_scheduletrack" (...), which SQLite skips when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 2) and the bind indexes
        // (1 to 3). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_event_scheduletrack\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"event_id\" INTEGER," + // 1: eventId
                "\"schedule_id\" INTEGER);"); // 2: trackId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "guidebook_event_scheduletrack".
        // Without it, SQLite reports an error for a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_event_scheduletrack\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideEventTrack entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        // Statement indexes start at 1, one above the column positions in createTable, so id is
        // bound at 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.a(2, eventId);
        }

        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.a(3, trackId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEventTrack entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, which SQLite treats as NULL. For an INTEGER PRIMARY
        // KEY column, that lets SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        // trackId goes to index 3, which is the schedule_id column in createTable.
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(3, trackId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideEventTrack entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong cannot report a NULL column, so a missing id
        // comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideEventTrack readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideEventTrack entity = new GuideEventTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // trackId
        );
        // This method gives the new entity no session, so its own delete, update and refresh throw
        // until attachEntity has run for it.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideEventTrack entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTrackId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideEventTrack entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // rowId is a primitive long, so after this call the entity's id is never null.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideEventTrack entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideEventTrack entity) {
        // Only id decides this; eventId and trackId may both be null on a keyed entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
