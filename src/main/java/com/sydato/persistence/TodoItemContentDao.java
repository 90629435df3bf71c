package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "TODO_ITEM_CONTENT".
 */
public class TodoItemContentDao extends a_2<TodoItemContent, String> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "TODO_ITEM_CONTENT";

    /**
     * Properties of entity TodoItemContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry's first number matches its column's index in createTable and its offset in
         * readEntity. Only Id has true, matching the one PRIMARY KEY column.
         */
        public final static f Id = new f(0, String.class, "id", true, "ID");
        public final static f Title = new f(1, String.class, "title", false, "TITLE");
        public final static f Completed = new f(2, Boolean.class, "completed", false, "COMPLETED");
        public final static f AttachmentName = new f(3, String.class, "attachmentName", false, "ATTACHMENT_NAME");
        public final static f AttachmentUrl = new f(4, String.class, "attachmentUrl", false, "ATTACHMENT_URL");
        public final static f Edited = new f(5, Long.class, "edited", false, "EDITED");
        public final static f Received = new f(6, Long.class, "received", false, "RECEIVED");
    }

    /**
     * Null when the one-argument constructor is used. attachEntity then hands entities a null
     * session, which leaves them detached.
     */
    private DaoSession daoSession;


    public TodoItemContentDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public TodoItemContentDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT because keys are random id strings. Every other column allows NULL, matching
        // the boxed entity fields.
        db.a("CREATE TABLE " + constraint + "\"TODO_ITEM_CONTENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"COMPLETED\" INTEGER," + // 2: completed
                "\"ATTACHMENT_NAME\" TEXT," + // 3: attachmentName
                "\"ATTACHMENT_URL\" TEXT," + // 4: attachmentUrl
                "\"EDITED\" INTEGER," + // 5: edited
                "\"RECEIVED\" INTEGER);"); // 6: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_ITEM_CONTENT\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, TodoItemContent entity) {
        // Uses the same positions and the same null skipping as the SQLiteStatement overload
        // below. A change to either overload must be copied to the other.
        stmt.d();

        String id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.a(2, title);
        }

        Boolean completed = entity.getCompleted();
        if (completed != null) {
            // Same 1 or 0 encoding as the other overload, so rows written by either path read back
            // alike.
            stmt.a(3, completed ? 1L: 0L);
        }

        String attachmentName = entity.getAttachmentName();
        if (attachmentName != null) {
            stmt.a(4, attachmentName);
        }

        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.a(5, attachmentUrl);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.a(6, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.a(7, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TodoItemContent entity) {
        // Must come first. Null fields are skipped rather than bound, so on a reused statement a
        // value bound for an earlier entity would otherwise be written in place of NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        Boolean completed = entity.getCompleted();
        if (completed != null) {
            // true binds 1 and false binds 0. A null flag is left unbound and stored as NULL,
            // which readEntity reads back as null, not false.
            stmt.bindLong(3, completed ? 1L: 0L);
        }

        String attachmentName = entity.getAttachmentName();
        if (attachmentName != null) {
            stmt.bindString(4, attachmentName);
        }

        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.bindString(5, attachmentUrl);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(6, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(7, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(TodoItemContent entity) {
        super.attachEntity(entity);
        // Gives entities read or stored through this DAO the session that their delete, update and
        // refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TodoItemContent readEntity(Cursor cursor, int offset) {
        // The arguments follow the full constructor's parameter order. completed is read as a
        // short and any nonzero value gives true, so 1 reads as true and 0 as false.
        TodoItemContent entity = new TodoItemContent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // completed
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attachmentName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // attachmentUrl
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // edited
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // received
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoItemContent entity, int offset) {
        // Refills an existing instance column by column, so an object already held keeps its
        // identity while taking on the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setAttachmentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAttachmentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEdited(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setReceived(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TodoItemContent entity, long rowId) {
        // The key is a text column, so the SQLite row id is not the key and is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(TodoItemContent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TodoItemContent entity) {
        // Every row has a non-null ID, so an entity without an id has no row yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
