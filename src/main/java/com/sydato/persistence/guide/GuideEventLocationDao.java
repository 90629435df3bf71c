/*
 * Maps GuideEventLocation to the three-column guide_event_location table. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity's fields into a
 * statement, and readKey and the two readEntity overloads build or refill an entity from a cursor
 * row. All of them share one column order: id, event_id and location_id are cursor offsets 0, 1
 * and 2 and statement indexes 1, 2 and 3. The session passed to the second constructor is handed
 * to each entity in attachEntity, which lets the entity run delete, update, refresh and
 * getLocation itself.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_event_location".
 */
public class GuideEventLocationDao extends a_2<GuideEventLocation, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_event_location";

    /**
     * Properties of entity GuideEventLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f EventId = new f(1, Long.class, "eventId", false, "event_id");
        public final static f LocationId = new f(2, Long.class, "locationId", false, "location_id");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then passes null, and
     * attached entities throw DaoException from delete, update, refresh and getLocation.
     */
    private DaoSession daoSession;


    public GuideEventLocationDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideEventLocationDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true, the text reads CREATE TABLE IF NOT EXISTS "guide_event_location"
        // (...), which SQLite skips when the table already exists instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 2) and the bind indexes
        // (1 to 3). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_event_location\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"event_id\" INTEGER," + // 1: eventId
                "\"location_id\" INTEGER);"); // 2: locationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "guide_event_location". Without it,
        // SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_event_location\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideEventLocation entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        // Statement indexes start at 1, one above the column positions in createTable, so id is
        // bound at 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.a(2, eventId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.a(3, locationId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEventLocation entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, which SQLite treats as NULL. For an INTEGER PRIMARY
        // KEY column, that lets SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(2, eventId);
        }

        Long locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindLong(3, locationId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideEventLocation entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong cannot report a NULL column, so a missing id
        // comes back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideEventLocation readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideEventLocation entity = new GuideEventLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // eventId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // locationId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideEventLocation entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // If the stored location_id differs from the entity's cached key, the entity's next
        // getLocation call loads the location again.
        entity.setLocationId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideEventLocation entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // rowId is a primitive long, so after this call the entity's id is never null.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideEventLocation entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideEventLocation entity) {
        // Only id decides this; an entity whose eventId and locationId are null still counts as
        // keyed if id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
