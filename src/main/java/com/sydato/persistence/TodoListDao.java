package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "TODO_LIST".
 */
public class TodoListDao extends a_2<TodoList, String> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "TODO_LIST";

    /**
     * Properties of entity TodoList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, String.class, "id", true, "ID");
        public final static f Hidden = new f(1, Boolean.class, "hidden", false, "HIDDEN");
        public final static f Edited = new f(2, Long.class, "edited", false, "EDITED");
        public final static f Received = new f(3, Long.class, "received", false, "RECEIVED");
    }

    /**
     * Null when the one-argument constructor was used. attachEntity then hands entities a null
     * session, which leaves them detached.
     */
    private DaoSession daoSession;


    public TodoListDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public TodoListDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"TODO_LIST\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"HIDDEN\" INTEGER," + // 1: hidden
                "\"EDITED\" INTEGER," + // 2: edited
                "\"RECEIVED\" INTEGER);"); // 3: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_LIST\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, TodoList entity) {
        stmt.d();

        // A null field is not bound and so goes in as NULL. Each slot is the column position plus
        // one; for example id, column 0, is slot 1.
        String id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // The boolean is stored as 1 or 0 in the INTEGER column, and readEntity turns any
            // non-zero value back into true.
            stmt.a(2, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.a(3, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.a(4, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoList entity) {
        stmt.clearBindings();

        // Same slots and the same null rule as the overload above, but on the platform
        // SQLiteStatement; the two must stay alike.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // The boolean is stored as 1 or 0 here too.
            stmt.bindLong(2, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(3, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(4, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(TodoList entity) {
        super.attachEntity(entity);
        // This runs after the superclass step, so every entity this DAO attaches also gets the
        // session its relation getters use.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the table's first column. A NULL there gives null rather than an empty
        // string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TodoList readEntity(Cursor cursor, int offset) {
        TodoList entity = new TodoList( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // hidden
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // edited
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // received
        );
        // The new entity has no session until it is attached.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoList entity, int offset) {
        // Overwrites all four fields of the given entity, nulls included, so local changes are
        // lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHidden(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setEdited(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReceived(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TodoList entity, long rowId) {
        // The key is a text column, so the SQLite row id is not the key and is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(TodoList entity) {
        // Returns null both for a null entity and for an entity without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TodoList entity) {
        // Unlike getKey, this dereferences the entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
