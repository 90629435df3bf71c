/*
 * Maps GuideMap objects to and from the guide_map table, with columns id, name, image, mapType and
 * rank. createTable and dropTable build the schema SQL from their flags. The two bindValues
 * overloads copy the fields into parameters 1 to 5 and leave nulls unbound, and readKey and the
 * readEntity methods rebuild them from cursor columns offset + 0 to offset + 4. A row inserted
 * without an id takes the row id SQLite assigns via updateKeyAfterInsert, and attachEntity passes
 * this DAO's session to each entity for its own delete, update and refresh.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_map".
 */
public class GuideMapDao extends a_2<GuideMap, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_map";

    /**
     * Properties of entity GuideMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f Name = new f(1, String.class, "name", false, "name");
        public final static f Image = new f(2, String.class, "image", false, "image");
        public final static f MapType = new f(3, String.class, "mapType", false, "mapType");
        /**
         * Column names equal property names here; the leading 0 to 4 follow createTable's column
         * order, and only Id carries true, matching its PRIMARY KEY.
         */
        public final static f Rank = new f(4, Integer.class, "rank", false, "rank");
    }

    /**
     * Null with the one-argument constructor, so attachEntity then gives entities no DAO and their
     * delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;


    public GuideMapDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideMapDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // IF NOT EXISTS leaves an existing guide_map table as it is, so a column added here does
        // not reach it. Column names are double-quoted, so SQLite takes them as identifiers.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 4) and the bind indexes
        // (1 to 5). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_map\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"image\" TEXT," + // 2: image
                "\"mapType\" TEXT," + // 3: mapType
                "\"rank\" INTEGER);"); // 4: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error for a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_map\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideMap entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(2, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.a(3, image);
        }

        String mapType = entity.getMapType();
        if (mapType != null) {
            stmt.a(4, mapType);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.a(5, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideMap entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }

        String mapType = entity.getMapType();
        if (mapType != null) {
            stmt.bindString(4, mapType);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // The Integer unboxes to int and widens to long, and readEntity reads it back with
            // getInt: a rank of 3 binds as 3L and returns as 3.
            stmt.bindLong(5, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideMap entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull test keeps a NULL id as null, since getLong itself returns a primitive.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideMap readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideMap entity = new GuideMap( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mapType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // rank
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideMap entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMapType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A NULL rank becomes null rather than 0, so an unset rank survives a round trip.
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideMap entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Because id is declared INTEGER PRIMARY KEY, SQLite uses it as the row id, so rowId is
        // the id the row now has.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideMap entity) {
        // Null for a null entity and for an entity with no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideMap entity) {
        // True once id is set, by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
