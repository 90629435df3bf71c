/*
 * Maps MyScheduleItem entities to a table whose _id is the session id. The other eight columns
 * hold guide, product, status, source, lead time, the hidden flag and the two sync stamps.
 * Properties, createTable, both bindValues overloads and both readEntity methods share one column
 * order, which the nine-argument MyScheduleItem constructor mirrors. Writes bind only non-null
 * fields after clearing the statement; reads turn NULL back into null. Attaching an entity hands
 * it this DAO's session, so its own delete, update and refresh work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "MY_SCHEDULE_ITEM".
 */
public class MyScheduleItemDao extends a_2<MyScheduleItem, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "MY_SCHEDULE_ITEM";

    /**
     * Properties of entity MyScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f GuideId = new f(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static f ProductIdentifier = new f(2, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static f Status = new f(3, Integer.class, "status", false, "STATUS");
        public final static f Source = new f(4, Integer.class, "source", false, "SOURCE");
        public final static f Prior = new f(5, Long.class, "prior", false, "PRIOR");
        public final static f Hidden = new f(6, Boolean.class, "hidden", false, "HIDDEN");
        public final static f Edited = new f(7, Long.class, "edited", false, "EDITED");
        public final static f Received = new f(8, Long.class, "received", false, "RECEIVED");
    }

    /**
     * Null when the one-argument constructor is used; attached entities then stay detached, and
     * their delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;


    public MyScheduleItemDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public MyScheduleItemDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key has a constraint; one row per session follows from _id being the session
        // id. Signed status codes such as -2 are kept as is in the INTEGER column.
        db.a("CREATE TABLE " + constraint + "\"MY_SCHEDULE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"GUIDE_ID\" INTEGER," + // 1: guideId
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 2: productIdentifier
                "\"STATUS\" INTEGER," + // 3: status
                "\"SOURCE\" INTEGER," + // 4: source
                "\"PRIOR\" INTEGER," + // 5: prior
                "\"HIDDEN\" INTEGER," + // 6: hidden
                "\"EDITED\" INTEGER," + // 7: edited
                "\"RECEIVED\" INTEGER);"); // 8: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_SCHEDULE_ITEM\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, MyScheduleItem entity) {
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(2, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.a(3, productIdentifier);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.a(4, status);
        }

        Integer source = entity.getSource();
        if (source != null) {
            stmt.a(5, source);
        }

        Long prior = entity.getPrior();
        if (prior != null) {
            stmt.a(6, prior);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.a(7, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.a(8, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.a(9, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyScheduleItem entity) {
        // Clearing matters: a field skipped below because it is null then binds as NULL, not as a
        // value left from the previous item.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A non-null id, such as a session id of 5021, is written as the key itself; only a
            // null id leaves the choice to SQLite.
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(3, productIdentifier);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // Negative status codes such as -1 (registering) bind unchanged after widening to
            // long.
            stmt.bindLong(4, status);
        }

        Integer source = entity.getSource();
        if (source != null) {
            stmt.bindLong(5, source);
        }

        Long prior = entity.getPrior();
        if (prior != null) {
            // Lead time in milliseconds: 15 minutes arrives as 900000.
            stmt.bindLong(6, prior);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // true becomes 1 and false 0; a null hidden flag stays NULL, which
            // MyScheduleItemWrapper reads as visible.
            stmt.bindLong(7, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(8, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.bindLong(9, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(MyScheduleItem entity) {
        super.attachEntity(entity);
        // Gives the item this DAO's session, which __setDaoSession turns into the cached DAO
        // behind its delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset marks where this entity's columns begin in the cursor row; the key is the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MyScheduleItem readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: with offset 0, guideId is column 1, hidden column 6 and
        // received column 8. hidden is true for any nonzero stored value, so 1 and 2 both read as
        // hidden. A NULL column gives a null field.
        MyScheduleItem entity = new MyScheduleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productIdentifier
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // source
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // prior
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hidden
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // edited
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // received
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyScheduleItem entity, int offset) {
        // Refills an existing item in place; a NULL column sets the matching field to null, so no
        // earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPrior(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHidden(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setEdited(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setReceived(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MyScheduleItem entity, long rowId) {
        // Copies the insert's row id into the entity; since _id is an INTEGER PRIMARY KEY, the row
        // id and the key are the same value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MyScheduleItem entity) {
        // Returns null for a null item rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MyScheduleItem entity) {
        // The item must be non-null. An item built with the no-argument constructor has no key
        // until one is set or an insert assigns one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
