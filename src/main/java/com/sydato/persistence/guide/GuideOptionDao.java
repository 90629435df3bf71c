/*
 * Maps GuideOption objects to the three-column table guidebook_options and back. bindValues writes
 * id, key and value into statement parameters 1 to 3, and readEntity reads them from cursor
 * columns offset + 0 to offset + 2. attachEntity gives each entity this DAO's session so it can
 * act on itself. id is the INTEGER PRIMARY KEY, so an insert with a null id receives a key from
 * SQLite, which updateKeyAfterInsert stores in the entity.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_options".
 */
public class GuideOptionDao extends a_2<GuideOption, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_options";

    /**
     * Properties of entity GuideOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indexes 0 to 2 and the column names id, key and value follow the order in createTable.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f Key = new f(1, String.class, "key", false, "key");
        public final static f Value = new f(2, String.class, "value", false, "value");
    }

    /**
     * Null when built with the one-argument constructor; entities attached then stay detached.
     */
    private DaoSession daoSession;


    public GuideOptionDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideOptionDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // ifNotExists true makes creation do nothing when the table exists; false lets SQLite fail
        // on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 2) and the bind indexes
        // (1 to 3). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_options\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"key\" TEXT," + // 1: key
                "\"value\" TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // ifExists true makes dropping a missing table succeed instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_options\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideOption entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        // Left unbound when null, so SQLite assigns the next row id to the INTEGER PRIMARY KEY on
        // insert.
        if (id != null) {
            stmt.a(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.a(2, key);
        }

        String value = entity.getValue();
        if (value != null) {
            // A null value is left unbound and stored as NULL, which readEntity turns back into
            // null, not an empty string.
            stmt.a(3, value);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideOption entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideOption entity) {
        // The base call runs before the session is set; with a null daoSession the entity's active
        // calls keep throwing.
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column is read; isNull is checked because getLong cannot return null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideOption readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideOption entity = new GuideOption( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        // The new instance is not attached here; attachEntity does that separately.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideOption entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideOption entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Example: an option inserted with id null that gets row id 3 then reports getId() as 3.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideOption entity) {
        if(entity != null) {
            // A null entity gives a null key rather than an exception; hasKey below has no such
            // check.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideOption entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
