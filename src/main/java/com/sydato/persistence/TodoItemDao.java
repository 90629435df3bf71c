package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "TODO_ITEM".
 */
public class TodoItemDao extends a_2<TodoItem, String> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "TODO_ITEM";

    /**
     * Properties of entity TodoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, String.class, "id", true, "ID");
        public final static f TodoListId = new f(1, String.class, "todoListId", false, "TODO_LIST_ID");
        public final static f Hidden = new f(2, Boolean.class, "hidden", false, "HIDDEN");
        public final static f Edited = new f(3, Long.class, "edited", false, "EDITED");
        public final static f Received = new f(4, Long.class, "received", false, "RECEIVED");
    }

    /**
     * Null when the one-argument constructor is used, in which case attached entities get no
     * session.
     */
    private DaoSession daoSession;


    public TodoItemDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public TodoItemDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HIDDEN holds 1 or 0, or NULL for an item whose flag was never set.
        db.a("CREATE TABLE " + constraint + "\"TODO_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"TODO_LIST_ID\" TEXT," + // 1: todoListId
                "\"HIDDEN\" INTEGER," + // 2: hidden
                "\"EDITED\" INTEGER," + // 3: edited
                "\"RECEIVED\" INTEGER);"); // 4: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_ITEM\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, TodoItem entity) {
        // Uses the same positions and the same null skipping as the SQLiteStatement overload
        // below. Keep the two overloads in step.
        stmt.d();

        String id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String todoListId = entity.getTodoListId();
        if (todoListId != null) {
            stmt.a(2, todoListId);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.a(3, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.a(4, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.a(5, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoItem entity) {
        // Must come first. Skipped null fields would otherwise keep a value bound for an earlier
        // entity on a reused statement.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String todoListId = entity.getTodoListId();
        if (todoListId != null) {
            stmt.bindString(2, todoListId);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // Stores true as 1 and false as 0. A null flag stays NULL and reads back as null.
            stmt.bindLong(3, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(4, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(5, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(TodoItem entity) {
        super.attachEntity(entity);
        // Gives loaded and stored items the session that their relations and active operations
        // use.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TodoItem readEntity(Cursor cursor, int offset) {
        // The arguments follow the full constructor's order. hidden is read as a short, so 1 gives
        // true and 0 gives false.
        TodoItem entity = new TodoItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // todoListId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // hidden
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // edited
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // received
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoItem entity, int offset) {
        // Refills an existing instance, so an object already held takes on the row's values
        // without being replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTodoListId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHidden(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setEdited(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setReceived(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TodoItem entity, long rowId) {
        // The key is a text column, so the SQLite row id is not the key and is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(TodoItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TodoItem entity) {
        // ID is NOT NULL in the table, so an item without an id has not been stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "todoItemList" to-many relationship of TodoList. A null list
     * id has no items.
     */
    public List<TodoItem> _queryTodoList_TodoItemList(String todoListId) {
        if (todoListId == null) {
            // A fresh, mutable, empty list, so callers can iterate over it or add to it without a
            // null check.
            return new ArrayList<>();
        }
        // Cast to Object so the condition is "=", not the LIKE overload for strings.
        return queryBuilder()
                .a(Properties.TodoListId.a((Object) todoListId))
                .d();
    }

}
