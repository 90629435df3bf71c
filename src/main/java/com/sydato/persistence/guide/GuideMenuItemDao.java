/*
 * Maps GuideMenuItem objects to rows of guidebook_menuitem and back. createTable and dropTable
 * manage the table. The two bindValues overloads put the seven fields into statement parameters 1
 * to 7, and the readEntity pair takes them from cursor columns offset + 0 to offset + 6.
 * attachEntity hands the stored session to each entity. id is the INTEGER PRIMARY KEY, so a row
 * inserted with a null id gets a new key from SQLite, which updateKeyAfterInsert writes back. The
 * Properties numbers, the DDL order, the bind indexes and the cursor offsets all describe one
 * column order.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_menuitem".
 */
public class GuideMenuItemDao extends a_2<GuideMenuItem, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_menuitem";

    /**
     * Properties of entity GuideMenuItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading numbers 0 to 6 and the trailing column names must match createTable, for
         * example GuideId at 1 with column guide_id; only Id carries true.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f GuideId = new f(1, Integer.class, "guideId", false, "guide_id");
        public final static f Name = new f(2, String.class, "name", false, "name");
        public final static f Purpose = new f(3, String.class, "purpose", false, "purpose");
        public final static f Url = new f(4, String.class, "url", false, "url");
        public final static f ParentId = new f(5, Integer.class, "parentId", false, "parent_id");
        public final static f Rank = new f(6, Integer.class, "rank", false, "rank");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null, and
     * loaded entities are left detached.
     */
    private DaoSession daoSession;


    public GuideMenuItemDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideMenuItemDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false SQLite
        // reports an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 6) and the bind indexes
        // (1 to 7). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_menuitem\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"purpose\" TEXT," + // 3: purpose
                "\"url\" TEXT," + // 4: url
                "\"parent_id\" INTEGER," + // 5: parentId
                "\"rank\" INTEGER);"); // 6: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // ifExists true makes dropping a missing table succeed; false lets SQLite report the
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_menuitem\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideMenuItem entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        // A null id stays unbound, so the row is inserted with NULL in the INTEGER PRIMARY KEY
        // column and SQLite picks the next row id.
        if (id != null) {
            stmt.a(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(3, name);
        }

        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.a(4, purpose);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.a(5, url);
        }

        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.a(6, parentId);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.a(7, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideMenuItem entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer is unboxed and widened to long, the only integer binding SQLiteStatement
            // offers; readEntity reads it back with getInt.
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(4, purpose);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(6, parentId);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(7, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideMenuItem entity) {
        // The base class call runs first; the entity then gets this DAO's session, which may be
        // null, see daoSession.
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column; offset + 0 matches Properties.Id at index 0, and a NULL column
        // gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideMenuItem readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideMenuItem entity = new GuideMenuItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // purpose
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // parentId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // rank
        );
        // readEntity does not attach the returned instance; its myDao stays null until
        // attachEntity gets it.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideMenuItem entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // isNull is checked first because getInt returns a primitive int and cannot express NULL;
        // the field gets null instead.
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPurpose(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParentId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRank(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideMenuItem entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Example: an entity inserted with id null gets row id 7, and getId then returns 7. One
        // inserted with id 42 bound already has row id 42, because an INTEGER PRIMARY KEY column
        // is the row id.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideMenuItem entity) {
        if(entity != null) {
            // A null entity gives a null key here instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideMenuItem entity) {
        // Unlike getKey this dereferences entity, so it expects a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
