/*
 * Maps GuideTourMedia objects to and from the guide_tour_media SQLite table. createTable and
 * dropTable build the SQL text and pass it to db.a. bindValues writes an entity's fields into a
 * statement at indexes 1 to 5, and readEntity and readKey read them back from a cursor at offset +
 * 0 to offset + 4. After an insert, updateKeyAfterInsert copies the row id into the entity, and
 * attachEntity gives the entity this DAO's session so its own delete, update and refresh work.
 * Column order must agree across createTable, Properties, both bindValues overloads and both
 * readEntity methods.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_tour_media".
 */
public class GuideTourMediaDao extends a_2<GuideTourMedia, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_tour_media";

    /**
     * Properties of entity GuideTourMedia.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each entry, 0 to 4, matches the column's position in createTable
         * and its cursor offset in readEntity. Only Id passes true as the fourth argument.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f TrackId = new f(1, Long.class, "trackId", false, "track_id");
        public final static f TourStopId = new f(2, Long.class, "tourStopId", false, "tour_stop_id");
        public final static f TourStopPointId = new f(3, Long.class, "tourStopPointId", false, "tour_stop_point_id");
        /**
         * Unlike the other columns, this column name is not snake_case; it is playsEnroute exactly
         * as createTable writes it.
         */
        public final static f PlaysEnroute = new f(4, Boolean.class, "playsEnroute", false, "playsEnroute");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then passes null to the
     * entity, which leaves it detached.
     */
    private DaoSession daoSession;


    public GuideTourMediaDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideTourMediaDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "guide_tour_media" (...), so running it against an existing table is not an error. With
        // false, SQLite rejects creating a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 4) and the bind indexes
        // (1 to 5). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_tour_media\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"track_id\" INTEGER," + // 1: trackId
                "\"tour_stop_id\" INTEGER," + // 2: tourStopId
                "\"tour_stop_point_id\" INTEGER," + // 3: tourStopPointId
                "\"playsEnroute\" INTEGER);"); // 4: playsEnroute
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "guide_tour_media". With false,
        // SQLite fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_tour_media\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideTourMedia entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        // A null id leaves index 1 as NULL. Because id is INTEGER PRIMARY KEY, SQLite then assigns
        // a new row id on insert.
        if (id != null) {
            stmt.a(1, id);
        }

        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.a(2, trackId);
        }

        Long tourStopId = entity.getTourStopId();
        if (tourStopId != null) {
            stmt.a(3, tourStopId);
        }

        Long tourStopPointId = entity.getTourStopPointId();
        if (tourStopPointId != null) {
            stmt.a(4, tourStopPointId);
        }

        Boolean playsEnroute = entity.getPlaysEnroute();
        if (playsEnroute != null) {
            // The flag is stored as an integer: true binds 1, false binds 0, and null leaves the
            // cleared index as NULL.
            stmt.a(5, playsEnroute ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTourMedia entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }

        Long tourStopId = entity.getTourStopId();
        if (tourStopId != null) {
            stmt.bindLong(3, tourStopId);
        }

        Long tourStopPointId = entity.getTourStopPointId();
        if (tourStopPointId != null) {
            stmt.bindLong(4, tourStopPointId);
        }

        Boolean playsEnroute = entity.getPlaysEnroute();
        if (playsEnroute != null) {
            stmt.bindLong(5, playsEnroute ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideTourMedia entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column. The isNull check keeps a NULL id as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideTourMedia readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideTourMedia entity = new GuideTourMedia( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tourStopId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // tourStopPointId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // playsEnroute
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideTourMedia entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTourStopId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTourStopPointId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Any nonzero stored value reads as true: a row holding 2 gives true, 0 gives false, and
        // NULL gives null.
        entity.setPlaysEnroute(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideTourMedia entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Example: an entity is inserted with a null id and SQLite picks row id 7. The entity's id
        // becomes 7, and 7 is returned as the key.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideTourMedia entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideTourMedia entity) {
        // Unlike getKey, there is no null check here, so a null entity throws
        // NullPointerException. An entity that was never inserted, with a null id, gives false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
