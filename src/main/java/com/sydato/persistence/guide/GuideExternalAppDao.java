/*
 * Maps GuideExternalApp objects to and from the guide_external_app table, whose only column is the
 * integer primary key id. createTable and dropTable build their SQL from the boolean flags. The
 * two bindValues overloads put id at parameter 1, and readKey and both readEntity methods read it
 * back from the cursor at offset, turning SQL NULL into null. When a row is inserted without an
 * id, updateKeyAfterInsert stores the row id SQLite chose into the entity. attachEntity passes
 * this DAO's session to each entity it handles.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_external_app".
 */
public class GuideExternalAppDao extends a_2<GuideExternalApp, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_external_app";

    /**
     * Properties of entity GuideExternalApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading 0 equals id's position in createTable and its readEntity offset, and the
         * last string is the SQL column name.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
    }

    /**
     * Null when the one-argument constructor is used, so attachEntity then hands entities a null
     * session.
     */
    private DaoSession daoSession;


    public GuideExternalAppDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideExternalAppDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which leaves an
        // existing table as it is, even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 0) and the bind indexes
        // (1 to 1). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_external_app\" (" + //
                "\"id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_external_app\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideExternalApp entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideExternalApp entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideExternalApp entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong returns a primitive, so the isNull test is what lets a NULL id come back as null
        // instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideExternalApp readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideExternalApp entity = new GuideExternalApp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideExternalApp entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideExternalApp entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // In SQLite an INTEGER PRIMARY KEY column is the row id itself, so rowId is the value now
        // stored in id.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideExternalApp entity) {
        // A null entity yields a null key, as does an entity whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideExternalApp entity) {
        // False until an id is set by hand or copied in by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
