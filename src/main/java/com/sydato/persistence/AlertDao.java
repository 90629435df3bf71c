/*
 * Maps Alert objects to rows of the myalerts table and back. Properties fixes each field's column
 * position and name, and createTable, both bindValues overloads and both readEntity overloads must
 * follow that same order. A null field is left unbound and a NULL column reads back as null, so
 * nulls survive a round trip. After an insert, the row id is written into the entity. attachEntity
 * passes the session on so the entity's own delete, update and refresh can reach this DAO.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "myalerts".
 */
public class AlertDao extends a_2<Alert, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "myalerts";

    /**
     * Properties of entity Alert.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the position that readEntity adds to its offset and that each bind
         * index exceeds by one. The last argument is the column name used in createTable. Only Id
         * passes true, and _id is the table's primary key.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f ProductIdentifier = new f(1, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static f EventIdString = new f(2, String.class, "eventIdString", false, "EVENT_ID_STRING");
        public final static f EventTitle = new f(3, String.class, "eventTitle", false, "EVENT_TITLE");
        public final static f EventLocalStartString = new f(4, String.class, "eventLocalStartString", false, "EVENT_LOCAL_START_STRING");
        public final static f AlertTime = new f(5, Integer.class, "alertTime", false, "ALERT_TIME");
    }

    /**
     * Null when built with the one-argument constructor; attachEntity then hands entities a null
     * session, which leaves them detached.
     */
    private DaoSession daoSession;


    public AlertDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public AlertDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With IF NOT EXISTS, SQLite skips creation when the table already exists; without it,
        // creating an existing table is an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, INTEGER PRIMARY KEY makes _id the row id, so an insert that leaves id unbound
        // gets a fresh one assigned.
        db.a("CREATE TABLE " + constraint + "\"myalerts\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 1: productIdentifier
                "\"EVENT_ID_STRING\" TEXT," + // 2: eventIdString
                "\"EVENT_TITLE\" TEXT," + // 3: eventTitle
                "\"EVENT_LOCAL_START_STRING\" TEXT," + // 4: eventLocalStartString
                "\"ALERT_TIME\" INTEGER);"); // 5: alertTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"myalerts\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, Alert entity) {
        // Keeps the same column order as the SQLiteStatement overload below; the two must change
        // together.
        stmt.d();

        // Bind indexes are the Properties positions plus one, so id binds at 1 and alertTime at 6.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.a(2, productIdentifier);
        }

        String eventIdString = entity.getEventIdString();
        if (eventIdString != null) {
            stmt.a(3, eventIdString);
        }

        String eventTitle = entity.getEventTitle();
        if (eventTitle != null) {
            stmt.a(4, eventTitle);
        }

        String eventLocalStartString = entity.getEventLocalStartString();
        if (eventLocalStartString != null) {
            stmt.a(5, eventLocalStartString);
        }

        Integer alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.a(6, alertTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Alert entity) {
        // Clearing makes every skipped null field bind as NULL; without it, a reused statement
        // would keep the previous entity's value for that parameter.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(2, productIdentifier);
        }

        String eventIdString = entity.getEventIdString();
        if (eventIdString != null) {
            stmt.bindString(3, eventIdString);
        }

        String eventTitle = entity.getEventTitle();
        if (eventTitle != null) {
            stmt.bindString(4, eventTitle);
        }

        String eventLocalStartString = entity.getEventLocalStartString();
        if (eventLocalStartString != null) {
            stmt.bindString(5, eventLocalStartString);
        }

        Integer alertTime = entity.getAlertTime();
        if (alertTime != null) {
            stmt.bindLong(6, alertTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Alert entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, matching Properties.Id; a NULL _id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Alert readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the reads still line up
        // when other columns come first. For example, with offset 3 the title is read from column
        // 6.
        Alert entity = new Alert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productIdentifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventIdString
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // eventTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // eventLocalStartString
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // alertTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Alert entity, int offset) {
        // Overwrites every field of an existing instance, setting null for each NULL column,
        // instead of building a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventIdString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEventLocalStartString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlertTime(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Alert entity, long rowId) {
        // Writing rowId back gives the entity its key, so hasKey turns true and its later update
        // or delete can target the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Alert entity) {
        // A null entity yields null here, while hasKey needs a non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Alert entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
