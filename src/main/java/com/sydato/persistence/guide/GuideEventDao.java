/*
 * Maps GuideEvent objects to rows of the guidebook_event table and back. createTable and dropTable
 * build the SQL for the table. The two bindValues overloads write an entity's twenty fields at
 * parameter indexes 1 to 20, and the two readEntity methods read them from a cursor at offset + 0
 * to offset + 19. Properties, createTable, both bindValues and both readEntity must therefore keep
 * one column order. Every column may be NULL, which comes back as a null field, and booleans are
 * stored as 1 or 0. attachEntity passes the DAO's DaoSession to an entity, and the entity's own
 * delete, update and refresh depend on it.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_event".
 */
public class GuideEventDao extends a_2<GuideEvent, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_event";

    /**
     * Properties of entity GuideEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id passes true, matching the one column declared INTEGER PRIMARY KEY. In each entry
         * the first number equals the column's position in createTable and its readEntity offset,
         * and the last string is its column name.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f GuideId = new f(1, Integer.class, "guideId", false, "guide_id");
        public final static f Name = new f(2, String.class, "name", false, "name");
        public final static f Description = new f(3, String.class, "description", false, "description");
        /**
         * Several column names differ from the field names, for example image, startTime, addToDo,
         * links and locations. Raw SQL has to use the column name.
         */
        public final static f ImageString = new f(4, String.class, "imageString", false, "image");
        public final static f LocalStartTimeString = new f(5, String.class, "localStartTimeString", false, "startTime");
        public final static f LocalEndTimeString = new f(6, String.class, "localEndTimeString", false, "endTime");
        public final static f AllDay = new f(7, Boolean.class, "allDay", false, "allDay");
        public final static f AllowAdd = new f(8, Boolean.class, "allowAdd", false, "addToDo");
        public final static f AllowRating = new f(9, Boolean.class, "allowRating", false, "allowRating");
        public final static f LinkString = new f(10, String.class, "linkString", false, "links");
        public final static f QuickInfo = new f(11, String.class, "quickInfo", false, "quickInfo");
        public final static f Rank = new f(12, Integer.class, "rank", false, "rank");
        public final static f Tracks = new f(13, String.class, "tracks", false, "tracks");
        public final static f LocationString = new f(14, String.class, "locationString", false, "locations");
        public final static f RequireLogin = new f(15, Boolean.class, "requireLogin", false, "requireLogin");
        public final static f MaxCapacity = new f(16, Integer.class, "maxCapacity", false, "maxCapacity");
        public final static f RegisteredAttendees = new f(17, Integer.class, "registeredAttendees", false, "registeredAttendees");
        public final static f Waitlist = new f(18, Boolean.class, "waitlist", false, "waitlist");
        /**
         * Position 19 is the last column. A new property would take 20 here, offset + 20 in
         * readEntity and index 21 in both bindValues.
         */
        public final static f LocalRegistrationStartTimeString = new f(19, String.class, "localRegistrationStartTimeString", false, "registrationStartTime");
    }

    /**
     * Null when the one-argument constructor was used. attachEntity then passes null on, and the
     * entity's delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;


    public GuideEventDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideEventDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so attachEntity can hand the same session to every entity it attaches.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the text reads CREATE TABLE IF NOT EXISTS "guidebook_event" (...),
        // which SQLite skips when the table is already there. With false, a second call fails
        // because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 19) and the bind indexes
        // (1 to 20). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_event\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"description\" TEXT," + // 3: description
                "\"image\" TEXT," + // 4: imageString
                "\"startTime\" TEXT," + // 5: localStartTimeString
                "\"endTime\" TEXT," + // 6: localEndTimeString
                "\"allDay\" INTEGER," + // 7: allDay
                "\"addToDo\" INTEGER," + // 8: allowAdd
                "\"allowRating\" INTEGER," + // 9: allowRating
                "\"links\" TEXT," + // 10: linkString
                "\"quickInfo\" TEXT," + // 11: quickInfo
                "\"rank\" INTEGER," + // 12: rank
                "\"tracks\" TEXT," + // 13: tracks
                "\"locations\" TEXT," + // 14: locationString
                "\"requireLogin\" INTEGER," + // 15: requireLogin
                "\"maxCapacity\" INTEGER," + // 16: maxCapacity
                "\"registeredAttendees\" INTEGER," + // 17: registeredAttendees
                "\"waitlist\" INTEGER," + // 18: waitlist
                "\"registrationStartTime\" TEXT);"); // 19: localRegistrationStartTimeString
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an error in SQLite. With
        // true, the drop becomes a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_event\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideEvent entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        // A null id is skipped, so index 1 stays NULL. SQLite then gives the INTEGER PRIMARY KEY
        // column the next row id on insert, and updateKeyAfterInsert copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        // Each index is the column position plus one; for example, guide_id at position 1 binds at
        // index 2.
        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.a(4, description);
        }

        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.a(5, imageString);
        }

        String localStartTimeString = entity.getLocalStartTimeString();
        if (localStartTimeString != null) {
            stmt.a(6, localStartTimeString);
        }

        String localEndTimeString = entity.getLocalEndTimeString();
        if (localEndTimeString != null) {
            stmt.a(7, localEndTimeString);
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            // Booleans go in as 1 or 0, and readEntity reads any nonzero value back as true.
            stmt.a(8, allDay ? 1L: 0L);
        }

        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            stmt.a(9, allowAdd ? 1L: 0L);
        }

        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            stmt.a(10, allowRating ? 1L: 0L);
        }

        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.a(11, linkString);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.a(12, quickInfo);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.a(13, rank);
        }

        // The pipe-separated text is stored unchanged; nothing here splits it.
        String tracks = entity.getTracks();
        if (tracks != null) {
            stmt.a(14, tracks);
        }

        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.a(15, locationString);
        }

        Boolean requireLogin = entity.getRequireLogin();
        if (requireLogin != null) {
            stmt.a(16, requireLogin ? 1L: 0L);
        }

        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.a(17, maxCapacity);
        }

        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.a(18, registeredAttendees);
        }

        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.a(19, waitlist ? 1L: 0L);
        }

        String localRegistrationStartTimeString = entity.getLocalRegistrationStartTimeString();
        if (localRegistrationStartTimeString != null) {
            stmt.a(20, localRegistrationStartTimeString);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideEvent entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        // Same id rule as in the other overload: leaving index 1 NULL lets SQLite choose the row
        // id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // bindLong takes a long, so the Integer is unboxed and widened. The null check comes
            // first, because unboxing null would throw.
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            // bindString throws on a null argument, so the check is needed. A skipped index keeps
            // the NULL that clearBindings left.
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(5, imageString);
        }

        String localStartTimeString = entity.getLocalStartTimeString();
        if (localStartTimeString != null) {
            stmt.bindString(6, localStartTimeString);
        }

        String localEndTimeString = entity.getLocalEndTimeString();
        if (localEndTimeString != null) {
            stmt.bindString(7, localEndTimeString);
        }

        Boolean allDay = entity.getAllDay();
        if (allDay != null) {
            stmt.bindLong(8, allDay ? 1L: 0L);
        }

        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            stmt.bindLong(9, allowAdd ? 1L: 0L);
        }

        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            stmt.bindLong(10, allowRating ? 1L: 0L);
        }

        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(11, linkString);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(12, quickInfo);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(13, rank);
        }

        String tracks = entity.getTracks();
        if (tracks != null) {
            stmt.bindString(14, tracks);
        }

        String locationString = entity.getLocationString();
        if (locationString != null) {
            stmt.bindString(15, locationString);
        }

        Boolean requireLogin = entity.getRequireLogin();
        if (requireLogin != null) {
            stmt.bindLong(16, requireLogin ? 1L: 0L);
        }

        Integer maxCapacity = entity.getMaxCapacity();
        if (maxCapacity != null) {
            stmt.bindLong(17, maxCapacity);
        }

        Integer registeredAttendees = entity.getRegisteredAttendees();
        if (registeredAttendees != null) {
            stmt.bindLong(18, registeredAttendees);
        }

        Boolean waitlist = entity.getWaitlist();
        if (waitlist != null) {
            stmt.bindLong(19, waitlist ? 1L: 0L);
        }

        String localRegistrationStartTimeString = entity.getLocalRegistrationStartTimeString();
        if (localRegistrationStartTimeString != null) {
            // The registration start text is bound as stored. Nothing here checks its format, so
            // parseLocal sees the same text when the row is read back.
            stmt.bindString(20, localRegistrationStartTimeString);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideEvent entity) {
        // super runs first, then the session is set. The entity's myDao comes from this session.
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at the start of the row. A NULL id gives null rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideEvent readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideEvent entity = new GuideEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageString
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localStartTimeString
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localEndTimeString
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // allDay
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // allowAdd
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // allowRating
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // linkString
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // quickInfo
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // rank
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // tracks
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // locationString
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // requireLogin
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // maxCapacity
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // registeredAttendees
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // waitlist
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // localRegistrationStartTimeString
        );
        // The new entity has no session yet; it gets one only through attachEntity.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideEvent entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Goes through the setters, one column per line at offset + n. The entity object is
        // reused, and all twenty persisted fields are replaced.
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The setter also drops the cached local start, so after a reload getLocalStartTime parses
        // the new text and not the old time.
        entity.setLocalStartTimeString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalEndTimeString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getShort is compared with zero, so a stored 1 gives true and 0 gives false; NULL stays
        // null.
        entity.setAllDay(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setAllowAdd(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setAllowRating(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLinkString(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQuickInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRank(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTracks(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocationString(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRequireLogin(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setMaxCapacity(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setRegisteredAttendees(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setWaitlist(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        // Clears the cached registration start too, like the start and end above.
        entity.setLocalRegistrationStartTimeString(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideEvent entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Because id is an INTEGER PRIMARY KEY, SQLite's row id is the id column's value, so rowId
        // is the new key. It is boxed to Long for the return.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideEvent entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideEvent entity) {
        // Unlike getKey, this throws NullPointerException for a null entity. A new GuideEvent with
        // no id returns false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
