package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "TODO_LIST_DETAILS".
 */
public class TodoListDetailsDao extends a_2<TodoListDetails, String> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "TODO_LIST_DETAILS";

    /**
     * Properties of entity TodoListDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, String.class, "id", true, "ID");
        public final static f Title = new f(1, String.class, "title", false, "TITLE");
        public final static f Edited = new f(2, Long.class, "edited", false, "EDITED");
        public final static f Received = new f(3, Long.class, "received", false, "RECEIVED");
    }

    /**
     * Null when the one-argument constructor was used. attachEntity then gives entities a null
     * session, which leaves them detached.
     */
    private DaoSession daoSession;


    public TodoListDetailsDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public TodoListDetailsDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"TODO_LIST_DETAILS\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"EDITED\" INTEGER," + // 2: edited
                "\"RECEIVED\" INTEGER);"); // 3: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_LIST_DETAILS\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, TodoListDetails entity) {
        stmt.d();

        // A null field is left unbound and goes in as NULL. Each slot is the column position plus
        // one; for example title, column 1, is slot 2.
        String id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.a(2, title);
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
    protected final void bindValues(SQLiteStatement stmt, TodoListDetails entity) {
        stmt.clearBindings();

        // Same slots and the same null rule as the overload above, on the platform
        // SQLiteStatement; the two must stay alike.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            // The title is bound as text into the TEXT column at slot 2.
            stmt.bindString(2, title);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            // edited and received are bound as integers into slots 3 and 4.
            stmt.bindLong(3, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(4, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(TodoListDetails entity) {
        super.attachEntity(entity);
        // This runs after the superclass step, so each attached entity gets the session that its
        // delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is in the first column. A NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TodoListDetails readEntity(Cursor cursor, int offset) {
        TodoListDetails entity = new TodoListDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // edited
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // received
        );
        // The entity is returned without a session; it stays detached until it is attached.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoListDetails entity, int offset) {
        // Overwrites every field of the given entity, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEdited(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReceived(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TodoListDetails entity, long rowId) {
        // The key is a text column, so the SQLite row id is not the key and is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(TodoListDetails entity) {
        // Returns null both for a null entity and for an entity without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TodoListDetails entity) {
        // Dereferences the entity directly, so a null argument throws NullPointerException, unlike
        // getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
