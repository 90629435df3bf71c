/*
 * Maps GuideTourMediaTrack objects to the two-column guide_tour_media_track table. createTable and
 * dropTable compose the SQL and pass it to db.a. The two bindValues overloads put id and tourId at
 * indexes 1 and 2, and readKey and both readEntity methods read them at offset + 0 and offset + 1.
 * updateKeyAfterInsert writes the new row id back into the entity, and attachEntity passes the
 * session on so the entity's own delete, update and refresh can run.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_tour_media_track".
 */
public class GuideTourMediaTrackDao extends a_2<GuideTourMediaTrack, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_tour_media_track";

    /**
     * Properties of entity GuideTourMediaTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading 0 and 1 match the column positions in createTable and the cursor offsets in
         * readEntity. Only Id passes true as the fourth argument.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f TourId = new f(1, Long.class, "tourId", false, "tour_id");
    }

    /**
     * Null when the DAO is built with the one-argument constructor. Entities attached by such a
     * DAO stay detached.
     */
    private DaoSession daoSession;


    public GuideTourMediaTrackDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideTourMediaTrackDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeated
        // calls on an existing table do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 1) and the bind indexes
        // (1 to 2). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_tour_media_track\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"tour_id\" INTEGER);"); // 1: tourId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "guide_tour_media_track". With
        // false, dropping a missing table fails in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_tour_media_track\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideTourMediaTrack entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so SQLite assigns the row id on insert because id is
        // INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.a(1, id);
        }

        Long tourId = entity.getTourId();
        // A null tourId is left unbound, and the cleared binding makes it NULL in the row.
        if (tourId != null) {
            stmt.a(2, tourId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourMediaTrack entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long tourId = entity.getTourId();
        if (tourId != null) {
            stmt.bindLong(2, tourId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideTourMediaTrack entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column, at offset + 0, is read. A NULL id becomes null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideTourMediaTrack readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideTourMediaTrack entity = new GuideTourMediaTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // tourId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideTourMediaTrack entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL tour_id sets tourId back to null, replacing whatever value the entity held.
        entity.setTourId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideTourMediaTrack entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Example: an entity inserted with a null id gets SQLite row id 12. It ends up with id 12,
        // and 12 is returned.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideTourMediaTrack entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideTourMediaTrack entity) {
        // Unlike getKey, there is no null check, so a null entity throws NullPointerException. An
        // entity with a null id gives false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
