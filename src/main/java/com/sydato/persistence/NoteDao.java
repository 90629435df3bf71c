/*
 * Maps Note objects to the NOTE table and back. The column order 0 to 6 is fixed by Properties,
 * and the same order is used by createTable, by both bindValues variants (as parameters 1 to 7)
 * and by both readEntity variants (as cursor offset plus 0 to 6). createTable also adds a unique
 * index over guide id, type and id, so the database itself keeps one note per item. After an
 * insert, updateKeyAfterInsert writes the row id back into the note, and attachEntity hands the
 * note this DAO's session so its own delete, update and refresh calls work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "NOTE".
 */
public class NoteDao extends a_2<Note, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index, which readEntity uses as the cursor offset and
         * bindValues uses plus one as the parameter position. true marks the primary key, stored
         * in the "_id" column.
         */
        public final static f LocalId = new f(0, Long.class, "localId", true, "_id");
        public final static f Id = new f(1, String.class, "id", false, "ID");
        public final static f GuideId = new f(2, Integer.class, "guideId", false, "GUIDE_ID");
        public final static f Type = new f(3, Integer.class, "type", false, "TYPE");
        public final static f Title = new f(4, String.class, "title", false, "TITLE");
        public final static f Text = new f(5, String.class, "text", false, "TEXT");
        public final static f LastModified = new f(6, java.util.Date.class, "lastModified", false, "LAST_MODIFIED");
    }

    /**
     * Passed to every note in attachEntity. It is set only by the two-argument constructor.
     */
    private DaoSession daoSession;


    /**
     * With this constructor daoSession stays null, so attached notes get a null session and their
     * delete, update and refresh throw.
     */
    public NoteDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public NoteDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so calling this again on an
        // existing database does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column SQLite's row id, so an insert with no localId
        // gets a new id. Under the unique index, inserting a second note with the same guide id,
        // type and id fails. SQLite counts NULLs as distinct, so notes missing any of the three
        // values are not checked against each other.
        db.a("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: localId
                "\"ID\" TEXT," + // 1: id
                "\"GUIDE_ID\" INTEGER," + // 2: guideId
                "\"TYPE\" INTEGER," + // 3: type
                "\"TITLE\" TEXT," + // 4: title
                "\"TEXT\" TEXT," + // 5: text
                "\"LAST_MODIFIED\" INTEGER);"); // 6: lastModified
        // Add Indexes
        db.a("CREATE UNIQUE INDEX " + constraint + "IDX_NOTE_GUIDE_ID_TYPE_ID ON \"NOTE\"" +
                " (\"GUIDE_ID\" ASC,\"TYPE\" ASC,\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, Note entity) {
        stmt.d();

        // Parameter positions start at 1, one higher than the Properties index. A null field is
        // left unbound and so is written as NULL.
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.a(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.a(2, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(3, guideId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.a(4, type);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.a(5, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.a(6, text);
        }

        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            // The date is stored as epoch milliseconds; readEntity turns it back with new
            // Date(getLong).
            stmt.a(7, lastModified.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Clearing the bindings first stops a reused statement from keeping values from the
        // previous note in the parameters that this note leaves null.
        stmt.clearBindings();

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer is widened to long, because SQLiteStatement binds only long integers.
            stmt.bindLong(3, guideId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }

        java.util.Date lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(7, lastModified.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Note entity) {
        super.attachEntity(entity);
        // The base class attaches the note first; passing the session afterwards is what turns on
        // the note's active methods.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, which lets a row joined
        // from several tables be read. A NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // The cursor is read in column order and passed straight to the seven-argument
        // constructor, so the two orders must always match.
        Note entity = new Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // guideId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // lastModified
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        // Overwrites every field of an existing note, including with nulls, which is what a
        // refresh from the database relies on.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGuideId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastModified(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Note entity, long rowId) {
        // Without this, a note inserted with a null localId would keep a null key and could not be
        // updated or deleted by key.
        entity.setLocalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Note entity) {
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Note entity) {
        // Unlike getKey, this reads the note without a null check, so the caller must pass a note.
        return entity.getLocalId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO update existing rows by key, in addition to inserting.
        return true;
    }

}
