/*
 * Maps GuideRegion objects to rows of the guide_region table and back. The table has seven
 * nullable columns: an INTEGER PRIMARY KEY id and six integers. The static createTable and
 * dropTable build the schema statements, and the instance methods override the inherited class. On
 * a write, bindValues copies fields into 1-based statement slots and updateKeyAfterInsert writes
 * the row id back into the entity. On a read, readKey and readEntity take 0-based cursor columns
 * starting at an offset, and attachEntity hands this DAO's session to each entity. One column
 * order ties createTable, Properties, both bindValues overloads and both readEntity methods
 * together.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_region".
 */
public class GuideRegionDao extends a_2<GuideRegion, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_region";

    /**
     * Properties of entity GuideRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 6 here follow the column order in createTable, and each last argument is
         * the column name used there. Only Id carries true, matching the single PRIMARY KEY
         * column.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f MapId = new f(1, Integer.class, "mapId", false, "map_id");
        public final static f LocationId = new f(2, Long.class, "locationId", false, "location_id");
        public final static f Left = new f(3, Integer.class, "left", false, "left");
        public final static f Top = new f(4, Integer.class, "top", false, "top");
        public final static f Width = new f(5, Integer.class, "width", false, "width");
        public final static f Height = new f(6, Integer.class, "height", false, "height");
    }

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * attachEntity passes null on, and the attached entity's delete, update and refresh throw
     * DaoException.
     */
    private DaoSession daoSession;


    public GuideRegionDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    /**
     * Keeps the session here as well as in the superclass, because attachEntity needs it to hand
     * to each entity.
     */
    public GuideRegionDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // Example: ifNotExists true gives CREATE TABLE IF NOT EXISTS "guide_region" (...), which
        // can be run again on a database that already has the table. Every name is quoted, which
        // keeps left, an SQL keyword, read as a column name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 6) and the bind indexes
        // (1 to 7). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_region\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"map_id\" INTEGER," + // 1: mapId
                "\"location_id\" INTEGER," + // 2: locationId
                "\"left\" INTEGER," + // 3: left
                "\"top\" INTEGER," + // 4: top
                "\"width\" INTEGER," + // 5: width
                "\"height\" INTEGER);"); // 6: height
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "guide_region", which does nothing
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_region\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideRegion entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        // Bind slots are 1-based, so cursor column n goes to slot n + 1: id is 1, left is 4,
        // height is 7. A null field skips its bind and stays NULL after the clear above, and a
        // null id lets SQLite choose the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Integer mapId = entity.getMapId();
        if (mapId != null) {
            stmt.a(2, mapId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.a(3, locationId);
        }

        Integer left = entity.getLeft();
        if (left != null) {
            stmt.a(4, left);
        }

        Integer top = entity.getTop();
        if (top != null) {
            stmt.a(5, top);
        }

        Integer width = entity.getWidth();
        if (width != null) {
            stmt.a(6, width);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.a(7, height);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideRegion entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Integer fields are unboxed and widened to long for bindLong, so a mapId of 5 binds
            // as 5L. Every column of this table goes through bindLong.
            stmt.bindLong(1, id);
        }

        Integer mapId = entity.getMapId();
        if (mapId != null) {
            stmt.bindLong(2, mapId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }

        Integer left = entity.getLeft();
        if (left != null) {
            stmt.bindLong(4, left);
        }

        Integer top = entity.getTop();
        if (top != null) {
            stmt.bindLong(5, top);
        }

        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(6, width);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(7, height);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideRegion entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset. isNull is checked first because a bare getLong
        // cannot tell a NULL id from a stored one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideRegion readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideRegion entity = new GuideRegion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mapId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // locationId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // left
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // top
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // width
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // height
        );
        // The entity is returned without a session; this method does not call attachEntity.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideRegion entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Same columns and types as the constructor call in the other readEntity, so a refreshed
        // entity matches a newly read one. With offset 3, mapId is read at 4 and height at 9.
        entity.setMapId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLeft(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTop(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWidth(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideRegion entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Example: inserting with id 42 gives rowId 42, because an INTEGER PRIMARY KEY column is
        // SQLite's row id. Inserting with a null id gives the id SQLite assigned.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideRegion entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideRegion entity) {
        // Unlike getKey, there is no null check here, so entity must be non-null. An id of 0 still
        // counts as a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true. Every column has a setter, so a stored entity can be rewritten in place.
        return true;
    }

}
