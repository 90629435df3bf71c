/*
 * Maps AdHocScheduleItem to the AD_HOC_SCHEDULE_ITEM SQLite table. Writing goes field by field
 * through one of the two bindValues overloads, and reading goes through readKey and the two
 * readEntity methods. All of them share one fixed column order: that of Properties, of the CREATE
 * TABLE statement and of the entity's full constructor. Dates become epoch milliseconds and
 * Booleans become 1 or 0. A null field is skipped when binding, and a NULL column is read back as
 * null. attachEntity hands each entity this DAO's session so its own delete, update and refresh
 * work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "AD_HOC_SCHEDULE_ITEM".
 */
public class AdHocScheduleItemDao extends a_2<AdHocScheduleItem, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "AD_HOC_SCHEDULE_ITEM";

    /**
     * Properties of entity AdHocScheduleItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The leading numbers 0 to 22 follow the column order of createTable and the cursor
         * offsets used by readKey and readEntity. Adding or moving a property means changing all
         * of them together. Id is the only entry marked true and maps to "_id", the table's
         * primary key.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f ClientId = new f(1, String.class, "clientId", false, "CLIENT_ID");
        public final static f GuideId = new f(2, Integer.class, "guideId", false, "GUIDE_ID");
        public final static f ProductIdentifier = new f(3, String.class, "productIdentifier", false, "PRODUCT_IDENTIFIER");
        public final static f UserId = new f(4, Integer.class, "userId", false, "USER_ID");
        public final static f Title = new f(5, String.class, "title", false, "TITLE");
        public final static f Description = new f(6, String.class, "description", false, "DESCRIPTION");
        /**
         * Date properties map to INTEGER columns that hold epoch milliseconds, matching the
         * conversions in bindValues and readEntity.
         */
        public final static f StartTime = new f(7, java.util.Date.class, "startTime", false, "START_TIME");
        public final static f EndTime = new f(8, java.util.Date.class, "endTime", false, "END_TIME");
        /**
         * Boolean properties, AllDay and Hidden, map to INTEGER columns holding 1, 0 or NULL.
         */
        public final static f AllDay = new f(9, Boolean.class, "allDay", false, "ALL_DAY");
        public final static f ReminderMinutesBefore = new f(10, Integer.class, "reminderMinutesBefore", false, "REMINDER_MINUTES_BEFORE");
        public final static f LocationName = new f(11, String.class, "locationName", false, "LOCATION_NAME");
        public final static f LocationAddress = new f(12, String.class, "locationAddress", false, "LOCATION_ADDRESS");
        public final static f LocationStreet = new f(13, String.class, "locationStreet", false, "LOCATION_STREET");
        public final static f LocationCity = new f(14, String.class, "locationCity", false, "LOCATION_CITY");
        public final static f LocationState = new f(15, String.class, "locationState", false, "LOCATION_STATE");
        public final static f LocationZipcode = new f(16, String.class, "locationZipcode", false, "LOCATION_ZIPCODE");
        public final static f LocationCountry = new f(17, String.class, "locationCountry", false, "LOCATION_COUNTRY");
        public final static f LocationLat = new f(18, Double.class, "locationLat", false, "LOCATION_LAT");
        public final static f LocationLon = new f(19, Double.class, "locationLon", false, "LOCATION_LON");
        public final static f Hidden = new f(20, Boolean.class, "hidden", false, "HIDDEN");
        public final static f Edited = new f(21, Long.class, "edited", false, "EDITED");
        public final static f Received = new f(22, Long.class, "received", false, "RECEIVED");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then gives the entity a
     * null session, which leaves it without a DAO, so its delete, update and refresh throw
     * DaoException.
     */
    private DaoSession daoSession;


    public AdHocScheduleItemDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public AdHocScheduleItemDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true, the text becomes CREATE TABLE IF NOT EXISTS, which SQLite treats
        // as a no-op when the table is already there, instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id: an insert
        // with a NULL id gets a fresh key, and updateKeyAfterInsert copies that key into the
        // entity. No column carries NOT NULL or UNIQUE, so every column accepts NULL and the table
        // does not reject a repeated CLIENT_ID.
        db.a("CREATE TABLE " + constraint + "\"AD_HOC_SCHEDULE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CLIENT_ID\" TEXT," + // 1: clientId
                "\"GUIDE_ID\" INTEGER," + // 2: guideId
                "\"PRODUCT_IDENTIFIER\" TEXT," + // 3: productIdentifier
                "\"USER_ID\" INTEGER," + // 4: userId
                "\"TITLE\" TEXT," + // 5: title
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"START_TIME\" INTEGER," + // 7: startTime
                "\"END_TIME\" INTEGER," + // 8: endTime
                "\"ALL_DAY\" INTEGER," + // 9: allDay
                "\"REMINDER_MINUTES_BEFORE\" INTEGER," + // 10: reminderMinutesBefore
                "\"LOCATION_NAME\" TEXT," + // 11: locationName
                "\"LOCATION_ADDRESS\" TEXT," + // 12: locationAddress
                "\"LOCATION_STREET\" TEXT," + // 13: locationStreet
                "\"LOCATION_CITY\" TEXT," + // 14: locationCity
                "\"LOCATION_STATE\" TEXT," + // 15: locationState
                "\"LOCATION_ZIPCODE\" TEXT," + // 16: locationZipcode
                "\"LOCATION_COUNTRY\" TEXT," + // 17: locationCountry
                "\"LOCATION_LAT\" REAL," + // 18: locationLat
                "\"LOCATION_LON\" REAL," + // 19: locationLon
                "\"HIDDEN\" INTEGER," + // 20: hidden
                "\"EDITED\" INTEGER," + // 21: edited
                "\"RECEIVED\" INTEGER);"); // 22: received
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists true, SQLite does not fail when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_HOC_SCHEDULE_ITEM\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, AdHocScheduleItem entity) {
        // Uses the same null checks, 1-based indexes and conversions as the SQLiteStatement
        // overload below. A change to one must be made to the other, or the two write paths will
        // store different things.
        stmt.d();

        // Each index is the property's leading number plus one: id at 1, clientId at 2, received
        // at 23.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.a(2, clientId);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(3, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.a(4, productIdentifier);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.a(5, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.a(6, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.a(7, description);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // The Date is written as its epoch milliseconds, the form readEntity turns back into a
            // Date.
            stmt.a(8, startTime.getTime());
        }

        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.a(9, endTime.getTime());
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // true is written as 1 and false as 0; readEntity reads any non-zero value as true.
            stmt.a(10, allDay ? 1L: 0L);
        }

        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.a(11, reminderMinutesBefore);
        }

        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.a(12, locationName);
        }

        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.a(13, locationAddress);
        }

        String locationStreet = entity.getLocationStreet();
        if (locationStreet != null) {
            stmt.a(14, locationStreet);
        }

        String locationCity = entity.getLocationCity();
        if (locationCity != null) {
            stmt.a(15, locationCity);
        }

        String locationState = entity.getLocationState();
        if (locationState != null) {
            stmt.a(16, locationState);
        }

        String locationZipcode = entity.getLocationZipcode();
        if (locationZipcode != null) {
            stmt.a(17, locationZipcode);
        }

        String locationCountry = entity.getLocationCountry();
        if (locationCountry != null) {
            stmt.a(18, locationCountry);
        }

        Double locationLat = entity.getLocationLat();
        if (locationLat != null) {
            stmt.a(19, locationLat);
        }

        Double locationLon = entity.getLocationLon();
        if (locationLon != null) {
            stmt.a(20, locationLon);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.a(21, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.a(22, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            stmt.a(23, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdHocScheduleItem entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a null field would keep the previous entity's value, so
        // clearBindings first resets every parameter to NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String clientId = entity.getClientId();
        if (clientId != null) {
            stmt.bindString(2, clientId);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // Integer values are widened to long, since bindLong is SQLiteStatement's only integer
            // binding.
            stmt.bindLong(3, guideId);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(4, productIdentifier);
        }

        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Example: a Date built from 60000 ms binds the number 60000.
            stmt.bindLong(8, startTime.getTime());
        }

        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(9, endTime.getTime());
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // A null allDay stays NULL rather than becoming 0, so it reads back as null, not
            // false.
            stmt.bindLong(10, allDay ? 1L: 0L);
        }

        Integer reminderMinutesBefore = entity.getReminderMinutesBefore();
        if (reminderMinutesBefore != null) {
            stmt.bindLong(11, reminderMinutesBefore);
        }

        String locationName = entity.getLocationName();
        if (locationName != null) {
            stmt.bindString(12, locationName);
        }

        String locationAddress = entity.getLocationAddress();
        if (locationAddress != null) {
            stmt.bindString(13, locationAddress);
        }

        String locationStreet = entity.getLocationStreet();
        if (locationStreet != null) {
            stmt.bindString(14, locationStreet);
        }

        String locationCity = entity.getLocationCity();
        if (locationCity != null) {
            stmt.bindString(15, locationCity);
        }

        String locationState = entity.getLocationState();
        if (locationState != null) {
            stmt.bindString(16, locationState);
        }

        String locationZipcode = entity.getLocationZipcode();
        if (locationZipcode != null) {
            stmt.bindString(17, locationZipcode);
        }

        String locationCountry = entity.getLocationCountry();
        if (locationCountry != null) {
            stmt.bindString(18, locationCountry);
        }

        Double locationLat = entity.getLocationLat();
        if (locationLat != null) {
            // A null coordinate stays NULL instead of becoming 0.0, which would be a real
            // position.
            stmt.bindDouble(19, locationLat);
        }

        Double locationLon = entity.getLocationLon();
        if (locationLon != null) {
            stmt.bindDouble(20, locationLon);
        }

        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // Only Boolean.TRUE writes 1 here, and a stored 1 is what AlarmUpdater later sees as
            // hidden.
            stmt.bindLong(21, hidden ? 1L: 0L);
        }

        Long edited = entity.getEdited();
        if (edited != null) {
            stmt.bindLong(22, edited);
        }

        Long received = entity.getReceived();
        if (received != null) {
            // Index 23 is the last of 23 columns. A new column needs a new index here, in the
            // overload above, in createTable and in both readEntity methods.
            stmt.bindLong(23, received);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(AdHocScheduleItem entity) {
        // After the superclass step, the entity receives this DAO's session, which gives it the
        // myDao that its own delete, update and refresh require.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of this entity's columns, returning null for SQL
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AdHocScheduleItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row, so a row carrying
        // other columns before it can still be read. Each column is checked with isNull first, so
        // SQL NULL becomes Java null instead of whatever a Cursor getter returns for it. Booleans
        // come back through getShort: 0 gives false, and 1 or any other non-zero value gives true.
        // Dates are rebuilt from milliseconds, so 60000 gives a Date one minute after the epoch.
        AdHocScheduleItem entity = new AdHocScheduleItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // clientId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // guideId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // productIdentifier
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // startTime
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // endTime
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // allDay
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // reminderMinutesBefore
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // locationName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // locationAddress
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // locationStreet
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // locationCity
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // locationState
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // locationZipcode
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // locationCountry
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // locationLat
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // locationLon
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // hidden
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // edited
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22) // received
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdHocScheduleItem entity, int offset) {
        // Overwrites every field of an existing entity, id included. A NULL column sets its field
        // to null, so no value from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGuideId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setProductIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStartTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setAllDay(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setReminderMinutesBefore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLocationName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocationAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocationStreet(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocationCity(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocationState(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocationZipcode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocationCountry(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLocationLat(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setLocationLon(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setHidden(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setEdited(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setReceived(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AdHocScheduleItem entity, long rowId) {
        // rowId is the row id SQLite gave the new row; storing it keeps the in-memory item on the
        // same key as its row. Example: inserting with a null id into a table whose highest id is
        // 41 usually yields 42, which becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AdHocScheduleItem entity) {
        // Returns null for a null entity. Otherwise it returns the id, which is null for an item
        // not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdHocScheduleItem entity) {
        // Calls getId directly, so unlike getKey it requires a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
