/*
 * Maps Task objects to the "tasks" table and back. The column order 0 to 5 is fixed by Properties,
 * and the same order is used by createTable, by both bindValues variants (as parameters 1 to 6)
 * and by both readEntity variants (as cursor offset plus 0 to 5). After an insert,
 * updateKeyAfterInsert copies the row id into the task, and attachEntity gives the task this DAO's
 * session so its own active methods can reach the table.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "tasks".
 */
public class TaskDao extends a_2<Task, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "tasks";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index, shared with the cursor offsets in readEntity
         * and, plus one, with the bind positions. true marks the primary key, stored in "_id".
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f ProductIdentifier = new f(1, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static f Name = new f(2, String.class, "name", false, "NAME");
        public final static f Status = new f(3, Integer.class, "status", false, "STATUS");
        public final static f AttachText = new f(4, String.class, "attachText", false, "ATTACH_TEXT");
        public final static f AttachIdString = new f(5, String.class, "attachIdString", false, "ATTACH_ID_STRING");
    }

    /**
     * Handed to each task in attachEntity. It stays null when the one-argument constructor is
     * used.
     */
    private DaoSession daoSession;


    /**
     * Tasks attached through a DAO built this way get a null session, so their delete, update and
     * refresh throw.
     */
    public TaskDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public TaskDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // The prefix makes creating the table on an existing database do nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No index is created, so several rows may share any column values; only "_id", which is
        // SQLite's row id, is unique and is generated when no id is given.
        db.a("CREATE TABLE " + constraint + "\"tasks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 1: productIdentifier
                "\"NAME\" TEXT," + // 2: name
                "\"STATUS\" INTEGER," + // 3: status
                "\"ATTACH_TEXT\" TEXT," + // 4: attachText
                "\"ATTACH_ID_STRING\" TEXT);"); // 5: attachIdString
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tasks\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, Task entity) {
        stmt.d();

        // Positions run from 1 to 6, one above the Properties index. Null fields are skipped and
        // so stored as NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.a(2, productIdentifier);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(3, name);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.a(4, status);
        }

        String attachText = entity.getAttachText();
        if (attachText != null) {
            stmt.a(5, attachText);
        }

        String attachIdString = entity.getAttachIdString();
        if (attachIdString != null) {
            stmt.a(6, attachIdString);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        // Clears values left from the previous task, so fields that are null now are written as
        // NULL and not as the old value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // status is widened to long, because SQLiteStatement binds only long integers.
            stmt.bindLong(4, status);
        }

        String attachText = entity.getAttachText();
        if (attachText != null) {
            stmt.bindString(5, attachText);
        }

        String attachIdString = entity.getAttachIdString();
        if (attachIdString != null) {
            stmt.bindString(6, attachIdString);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Task entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the task, giving it the session it needs for
        // active calls.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns, starting at offset. A NULL value
        // gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order of the six-argument constructor, so a change to
        // either must be made in both.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // attachText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // attachIdString
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Every field is overwritten, nulls included, so refreshing a task drops any local edits
        // that were not saved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAttachText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttachIdString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        // Gives a task inserted without an id the id SQLite chose, so later updates and deletes by
        // key reach the right row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Task entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Task entity) {
        // The caller must pass a non-null task, since there is no null check here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO update stored tasks by key, not only insert them.
        return true;
    }

}
