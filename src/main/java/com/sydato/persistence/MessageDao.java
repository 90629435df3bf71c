/*
 * Maps Message entities to the MESSAGE table: an integer row id, title, text and author as text,
 * and hasRead, guideId, inboxId and postDate as integers. Properties, createTable, both bindValues
 * overloads and both readEntity methods keep one column order, and Message's constructor must
 * match it. Adding or moving a field therefore means changing all of them together. Writes turn a
 * Boolean into 1 or 0 and a Date into its millisecond time; reads undo both, and any NULL column
 * comes back as a null field.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "MESSAGE".
 *
 * Columns follow the constructor order of Message. postDate is stored as epoch milliseconds.
 */
public class MessageDao extends a_2<Message, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f Title = new f(1, String.class, "title", false, "TITLE");
        public final static f Text = new f(2, String.class, "text", false, "TEXT");
        public final static f Author = new f(3, String.class, "author", false, "AUTHOR");
        public final static f HasRead = new f(4, Boolean.class, "hasRead", false, "HAS_READ");
        public final static f GuideId = new f(5, Integer.class, "guideId", false, "GUIDE_ID");
        public final static f InboxId = new f(6, Integer.class, "inboxId", false, "INBOX_ID");
        public final static f PostDate = new f(7, java.util.Date.class, "postDate", false, "POST_DATE");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then hands entities a null
     * session.
     */
    private DaoSession daoSession;


    public MessageDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public MessageDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column but the key has a constraint, so any field may be null and duplicate messages
        // are accepted.
        db.a("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TEXT\" TEXT," + // 2: text
                "\"AUTHOR\" TEXT," + // 3: author
                "\"HAS_READ\" INTEGER," + // 4: hasRead
                "\"GUIDE_ID\" INTEGER," + // 5: guideId
                "\"INBOX_ID\" INTEGER," + // 6: inboxId
                "\"POST_DATE\" INTEGER);"); // 7: postDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, Message entity) {
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.a(2, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.a(3, text);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.a(4, author);
        }

        Boolean hasRead = entity.getHasRead();
        if (hasRead != null) {
            stmt.a(5, hasRead ? 1L: 0L);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(6, guideId);
        }

        Integer inboxId = entity.getInboxId();
        if (inboxId != null) {
            stmt.a(7, inboxId);
        }

        java.util.Date postDate = entity.getPostDate();
        if (postDate != null) {
            stmt.a(8, postDate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Clearing first means a field skipped below because it is null binds as NULL, instead of
        // a value left over from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, so property n goes to position n + 1: id to 1, postDate
            // to 8.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        Boolean hasRead = entity.getHasRead();
        if (hasRead != null) {
            // true binds 1 and false binds 0; a null flag stays NULL, which is neither.
            stmt.bindLong(5, hasRead ? 1L: 0L);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // guideId and inboxId widen to long for binding, so every int value fits.
            stmt.bindLong(6, guideId);
        }

        Integer inboxId = entity.getInboxId();
        if (inboxId != null) {
            stmt.bindLong(7, inboxId);
        }

        java.util.Date postDate = entity.getPostDate();
        if (postDate != null) {
            // A Date 1,500 milliseconds after the epoch is stored as 1500; only the instant is
            // kept.
            stmt.bindLong(8, postDate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Message entity) {
        // Attaches through the base first, then stores this DAO's session on the message.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Passes the columns to Message's constructor in order, so this argument list must match
        // the constructor's parameter order exactly. hasRead reads as true for any nonzero value,
        // so a stored 2 also counts as read. A POST_DATE of 1500 becomes a Date 1,500 ms after the
        // epoch.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // hasRead
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // guideId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // inboxId
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // postDate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refills an existing Message in place; a NULL column sets its field to null, so nothing
        // from the previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // As in the constructor path, any nonzero stored value reads as true.
        entity.setHasRead(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setGuideId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setInboxId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPostDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // The inserted row's id is written back, so an entity inserted with a null id leaves with
        // the id SQLite assigned, for example 12.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // A null message gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Message entity) {
        // Requires a non-null message; false means the entity holds no id, as before its first
        // insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
