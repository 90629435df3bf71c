/*
 * Maps GuideVenue to the guidebook_venue table through thirteen fixed column positions.
 * createTable defines columns 0 to 12, both bindValues overloads write them at statement indexes 1
 * to 13, and readKey and the two readEntity methods read them at cursor offset plus 0 to 12.
 * updateKeyAfterInsert copies the row id back into the entity. attachEntity passes on the DAO
 * session so the entity's own delete, update and refresh work. Because every column is nullable,
 * each bind is skipped and each read yields null when the value is missing. createTable and
 * dropTable are static and take the database handle directly.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_venue".
 */
public class GuideVenueDao extends a_2<GuideVenue, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_venue";

    /**
     * Properties of entity GuideVenue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indexes 0 to 12 follow createTable's column order. Most columns share the property's
         * name, while guideId and lastUpdated map to guide_id and last_updated.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f GuideId = new f(1, Integer.class, "guideId", false, "guide_id");
        public final static f Name = new f(2, String.class, "name", false, "name");
        public final static f Street = new f(3, String.class, "street", false, "street");
        public final static f City = new f(4, String.class, "city", false, "city");
        public final static f State = new f(5, String.class, "state", false, "state");
        public final static f Zipcode = new f(6, String.class, "zipcode", false, "zipcode");
        public final static f Longitude = new f(7, Float.class, "longitude", false, "longitude");
        public final static f Latitude = new f(8, Float.class, "latitude", false, "latitude");
        public final static f Description = new f(9, String.class, "description", false, "description");
        public final static f Image = new f(10, String.class, "image", false, "image");
        public final static f Zoom = new f(11, Integer.class, "zoom", false, "zoom");
        public final static f LastUpdated = new f(12, String.class, "lastUpdated", false, "last_updated");
    }

    /**
     * Null when the one-argument constructor built this DAO. attachEntity then passes null, and
     * attached venues cannot delete, update or refresh themselves.
     */
    private DaoSession daoSession;


    public GuideVenueDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideVenueDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of the CREATE failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 12) and the bind indexes
        // (1 to 13). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_venue\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"street\" TEXT," + // 3: street
                "\"city\" TEXT," + // 4: city
                "\"state\" TEXT," + // 5: state
                "\"zipcode\" TEXT," + // 6: zipcode
                "\"longitude\" REAL," + // 7: longitude
                "\"latitude\" REAL," + // 8: latitude
                "\"description\" TEXT," + // 9: description
                "\"image\" TEXT," + // 10: image
                "\"zoom\" INTEGER," + // 11: zoom
                "\"last_updated\" TEXT);"); // 12: lastUpdated
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Without ifExists, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_venue\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideVenue entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            // Statement indexes are one more than the column position: id binds at 1, and
            // lastUpdated, column 12, binds at 13.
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

        String street = entity.getStreet();
        if (street != null) {
            // street, city, state and zipcode take indexes 4 to 7, the same order as the
            // constructor's parameters.
            stmt.a(4, street);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.a(5, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.a(6, state);
        }

        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.a(7, zipcode);
        }

        Float longitude = entity.getLongitude();
        if (longitude != null) {
            // longitude and latitude go to indexes 8 and 9, matching columns 7 and 8.
            stmt.a(8, longitude);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.a(9, latitude);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.a(10, description);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.a(11, image);
        }

        Integer zoom = entity.getZoom();
        if (zoom != null) {
            // zoom binds at 12, one before lastUpdated. Swapping two bind indexes whose values
            // SQLite accepts would put data in the wrong columns without any error.
            stmt.a(12, zoom);
        }

        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.a(13, lastUpdated);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideVenue entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An id left unbound stays NULL, and SQLite then assigns the next row id to this
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // guideId and zoom are Integers widened to long for bindLong.
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String street = entity.getStreet();
        if (street != null) {
            // The four address strings bind with bindString at 4 to 7 and come back through
            // getString.
            stmt.bindString(4, street);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(7, zipcode);
        }

        Float longitude = entity.getLongitude();
        if (longitude != null) {
            // The float is widened to double before binding, so the column keeps the float's exact
            // value; for example, 0.1f is stored as 0.10000000149011612.
            stmt.bindDouble(8, longitude);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(9, latitude);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(11, image);
        }

        Integer zoom = entity.getZoom();
        if (zoom != null) {
            stmt.bindLong(12, zoom);
        }

        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // lastUpdated is bound as the string it holds, with no conversion to a date.
            stmt.bindString(13, lastUpdated);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideVenue entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column 0 holds the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideVenue readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideVenue entity = new GuideVenue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // street
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zipcode
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // longitude
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // latitude
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // image
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // zoom
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // lastUpdated
        );
        // Nothing here attaches the entity, so its delete, update and refresh throw until
        // attachEntity has run.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideVenue entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // guideId and zoom use getInt and the id uses getLong, matching the Integer and Long field
        // types.
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStreet(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZipcode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getFloat narrows the stored REAL, so a double written by other code comes back at float
        // precision.
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // image is read as the text stored; nothing here loads or checks it.
        entity.setImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setZoom(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // Column 12 is read last. A column added to createTable needs a matching line here and in
        // the other readEntity.
        entity.setLastUpdated(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideVenue entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // id is SQLite's row id alias, so for a row inserted with id 7 rowId is 7 and setId keeps
        // it. Without an id, setId stores the one SQLite chose.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideVenue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            // A null entity gives a null key rather than an exception.
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideVenue entity) {
        // Unlike getKey this dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, as in GuideTrackDao and GuideTourStopPointDao.
        return true;
    }

}
