/*
 * Maps GuideTourStopImage objects to the guide_tour_stop_image table, which has id, stop_id and a
 * REAL rank column. createTable and dropTable compose the SQL and pass it to db.a. Both bindValues
 * overloads write id, stopId and rank at indexes 1 to 3, and readKey and both readEntity methods
 * read them at offset + 0 to offset + 2. After an insert, updateKeyAfterInsert puts the row id
 * into the entity, and attachEntity gives the entity the session its own delete, update and
 * refresh depend on.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_tour_stop_image".
 */
public class GuideTourStopImageDao extends a_2<GuideTourStopImage, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_tour_stop_image";

    /**
     * Properties of entity GuideTourStopImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading 0 to 2 match the column positions in createTable and the cursor offsets in
         * readEntity. Only Id passes true as the fourth argument.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f StopId = new f(1, Long.class, "stopId", false, "stop_id");
        /**
         * Declared as Float here; createTable gives its column the REAL type.
         */
        public final static f Rank = new f(2, Float.class, "rank", false, "rank");
    }

    /**
     * Null when the one-argument constructor is used, so attachEntity then leaves entities
     * detached.
     */
    private DaoSession daoSession;


    public GuideTourStopImageDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideTourStopImageDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "guide_tour_stop_image" (...), so calling it when the table exists is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 2) and the bind indexes
        // (1 to 3). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_tour_stop_image\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"stop_id\" INTEGER," + // 1: stopId
                "\"rank\" REAL);"); // 2: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "guide_tour_stop_image". With
        // false, SQLite fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_tour_stop_image\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideTourStopImage entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 NULL, so SQLite picks the row id on insert because id is
            // INTEGER PRIMARY KEY.
            stmt.a(1, id);
        }

        Long stopId = entity.getStopId();
        if (stopId != null) {
            // A null stopId is left unbound and so ends up NULL after the clear above.
            stmt.a(2, stopId);
        }

        Float rank = entity.getRank();
        if (rank != null) {
            // rank is the third value. A null rank stays NULL because the bindings were cleared
            // above.
            stmt.a(3, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourStopImage entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long stopId = entity.getStopId();
        if (stopId != null) {
            stmt.bindLong(2, stopId);
        }

        Float rank = entity.getRank();
        if (rank != null) {
            // The Float is unboxed and widened to double for bindDouble; for example, 0.5f binds
            // 0.5.
            stmt.bindDouble(3, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideTourStopImage entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset + 0. A NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideTourStopImage readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideTourStopImage entity = new GuideTourStopImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stopId
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2) // rank
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideTourStopImage entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStopId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // getFloat narrows the stored REAL back to float. A NULL rank sets null rather than 0.
        entity.setRank(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideTourStopImage entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Example: an entity inserted with a null id gets SQLite row id 9. Its id becomes 9, and 9
        // is returned.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideTourStopImage entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideTourStopImage entity) {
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
