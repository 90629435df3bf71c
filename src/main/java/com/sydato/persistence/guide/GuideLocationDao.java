/*
 * Maps GuideLocation objects to and from the guidebook_location table. createTable and dropTable
 * build the schema SQL. The two bindValues overloads copy id, name, locationType, latitude and
 * longitude into parameters 1 to 5. readKey and the two readEntity methods read them back from
 * cursor columns offset + 0 to offset + 4, turning SQL NULL into null. A row inserted without an
 * id takes the row id SQLite assigns through updateKeyAfterInsert, and attachEntity hands this
 * DAO's session to each entity so its own delete, update and refresh work.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_location".
 */
public class GuideLocationDao extends a_2<GuideLocation, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_location";

    /**
     * Properties of entity GuideLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f Name = new f(1, String.class, "name", false, "name");
        /**
         * The property is locationType but its SQL column is locType, so raw SQL must use locType;
         * the leading numbers 0 to 4 follow the column order in createTable.
         */
        public final static f LocationType = new f(2, String.class, "locationType", false, "locType");
        public final static f Latitude = new f(3, Float.class, "latitude", false, "latitude");
        public final static f Longitude = new f(4, Float.class, "longitude", false, "longitude");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null to
     * __setDaoSession, leaving the entity detached so its delete, update and refresh throw
     * DaoException.
     */
    private DaoSession daoSession;


    public GuideLocationDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideLocationDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true an existing guidebook_location table is left as it is, so a
        // changed column list here does not alter it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 4) and the bind indexes
        // (1 to 5). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_location\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"locType\" TEXT," + // 2: locationType
                "\"latitude\" REAL," + // 3: latitude
                "\"longitude\" REAL);"); // 4: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_location\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideLocation entity) {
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

        String locationType = entity.getLocationType();
        if (locationType != null) {
            stmt.a(3, locationType);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.a(4, latitude);
        }

        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.a(5, longitude);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideLocation entity) {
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

        String locationType = entity.getLocationType();
        if (locationType != null) {
            stmt.bindString(3, locationType);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // The Float unboxes and widens to double for the REAL column, and readEntity's
            // getFloat narrows it back, so a value such as 48.1f returns as the same float.
            stmt.bindDouble(4, latitude);
        }

        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideLocation entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only id at offset + 0; getLong returns a primitive, so the isNull test is what
        // keeps a NULL id as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideLocation readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideLocation entity = new GuideLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // locationType
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4) // longitude
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideLocation entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // locType is read back exactly as stored with no case change, so mixed-case values are
        // matched only by isGmaps ignoring case.
        entity.setLocationType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideLocation entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // SQLite makes an INTEGER PRIMARY KEY column the row id, so rowId equals the id now stored
        // in the row; it is boxed to Long for the return.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideLocation entity) {
        // Null for a null entity and for one whose id is not set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideLocation entity) {
        // True once id is set, either by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
