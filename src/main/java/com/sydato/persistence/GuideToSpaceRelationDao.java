/*
 * Maps GuideToSpaceRelation entities to a three-column table: an integer row id, a unique product
 * identifier, and the space uids as one text value. Properties, createTable, both bindValues
 * overloads and both readEntity methods list the columns in one order. Bind positions count from
 * 1; cursor columns count from the offset plus the property ordinal. An entity with no id is
 * inserted with a NULL key, and updateKeyAfterInsert copies the new row id back into it.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "GUIDE_TO_SPACE_RELATION".
 */
public class GuideToSpaceRelationDao extends a_2<GuideToSpaceRelation, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "GUIDE_TO_SPACE_RELATION";

    /**
     * Properties of entity GuideToSpaceRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f ProductIdentifier = new f(1, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static f SpaceUids = new f(2, String.class, "spaceUids", false, "SPACE_UIDS");
    }

    /**
     * Null when the one-argument constructor is used, so attached entities then receive a null
     * session.
     */
    private DaoSession daoSession;


    public GuideToSpaceRelationDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideToSpaceRelationDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite a UNIQUE text column still admits many NULLs, but a second row with the same
        // non-null product identifier fails the constraint.
        db.a("CREATE TABLE " + constraint + "\"GUIDE_TO_SPACE_RELATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PRODUCT_IDENTIFIER\" TEXT UNIQUE," + // 1: productIdentifier
                "\"SPACE_UIDS\" TEXT);"); // 2: spaceUids
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_TO_SPACE_RELATION\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideToSpaceRelation entity) {
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.a(2, productIdentifier);
        }

        String spaceUids = entity.getSpaceUids();
        if (spaceUids != null) {
            stmt.a(3, spaceUids);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideToSpaceRelation entity) {
        // Clearing first matters when the statement holds values from an earlier entity: a field
        // skipped below because it is null then binds as NULL, not as that older value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, so SQLite assigns a new row id on insert; _id, an
            // INTEGER PRIMARY KEY, is that row id.
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String spaceUids = entity.getSpaceUids();
        if (spaceUids != null) {
            stmt.bindString(3, spaceUids);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideToSpaceRelation entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so the entity ends up holding this DAO's session, possibly
        // null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read: with offset 2, for instance, the id comes from cursor
        // column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideToSpaceRelation readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the three-argument constructor in column order, and a NULL
        // column gives a null field. With offset 0 the id is column 0, productIdentifier column 1
        // and spaceUids column 2.
        GuideToSpaceRelation entity = new GuideToSpaceRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // spaceUids
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideToSpaceRelation entity, int offset) {
        // Overwrites every field of the existing entity, so a field that is NULL in the row is
        // cleared rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpaceUids(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideToSpaceRelation entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so getKey returns it and
        // hasKey turns true; a row id of 7 sets id to 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideToSpaceRelation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideToSpaceRelation entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
