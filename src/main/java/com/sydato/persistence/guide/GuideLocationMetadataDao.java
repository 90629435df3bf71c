/*
 * Maps GuideLocationMetadata objects to and from the guidebook_location_metadata table, whose
 * obj_type, obj_id and loc_id columns hold objectType, objectId and locationId. The two bindValues
 * overloads copy the four fields into parameters 1 to 4, skipping nulls. readKey and the
 * readEntity methods read them back from columns offset + 0 to offset + 3. Rows inserted without
 * an id take the row id SQLite assigns through updateKeyAfterInsert, and attachEntity gives each
 * entity this DAO's session so its own delete, update and refresh can work.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_location_metadata".
 */
public class GuideLocationMetadataDao extends a_2<GuideLocationMetadata, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_location_metadata";

    /**
     * Properties of entity GuideLocationMetadata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "id");
        /**
         * SQL column names differ from property names here (obj_type, obj_id and loc_id), so raw
         * SQL must use the right-hand strings; the leading numbers follow the createTable order.
         */
        public final static f ObjectType = new f(1, String.class, "objectType", false, "obj_type");
        public final static f ObjectId = new f(2, Long.class, "objectId", false, "obj_id");
        public final static f LocationId = new f(3, Long.class, "locationId", false, "loc_id");
    }

    /**
     * Null when built with the one-argument constructor, and attachEntity then leaves entities
     * detached.
     */
    private DaoSession daoSession;


    public GuideLocationMetadataDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideLocationMetadataDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // IF NOT EXISTS keeps an existing table untouched, including its old column list. obj_id
        // and loc_id are plain INTEGER columns with no foreign key, so SQLite does not check that
        // the linked object or location exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 3) and the bind indexes
        // (1 to 4). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_location_metadata\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"obj_type\" TEXT," + // 1: objectType
                "\"obj_id\" INTEGER," + // 2: objectId
                "\"loc_id\" INTEGER);"); // 3: locationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists false and no such table, SQLite reports an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_location_metadata\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideLocationMetadata entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String objectType = entity.getObjectType();
        if (objectType != null) {
            stmt.a(2, objectType);
        }

        Long objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.a(3, objectId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.a(4, locationId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideLocationMetadata entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String objectType = entity.getObjectType();
        if (objectType != null) {
            stmt.bindString(2, objectType);
        }

        Long objectId = entity.getObjectId();
        if (objectId != null) {
            // bindLong takes the Long unboxed; null values are skipped by the test above, so
            // unboxing never meets null.
            stmt.bindLong(3, objectId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(4, locationId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideLocationMetadata entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong yields a primitive, so the isNull test keeps a NULL id as null rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideLocationMetadata readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideLocationMetadata entity = new GuideLocationMetadata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectType
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // objectId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // locationId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideLocationMetadata entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // objectId and locationId come back null when their column is NULL, so a link without a
        // location reads as null, not 0.
        entity.setObjectId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLocationId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideLocationMetadata entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // INTEGER PRIMARY KEY makes id the SQLite row id, so rowId is exactly the id the row
        // received.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideLocationMetadata entity) {
        // Null for a null entity and for one not yet given an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideLocationMetadata entity) {
        // True once id is set, whether by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
