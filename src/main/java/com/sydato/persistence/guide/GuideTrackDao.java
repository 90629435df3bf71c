/*
 * Maps GuideTrack to the guide_track table through fixed column positions. createTable defines
 * columns 0 to 3, both bindValues overloads write them at statement indexes 1 to 4, and readKey
 * and the two readEntity methods read them at cursor offset plus 0 to 3. updateKeyAfterInsert
 * copies the new row id back into the entity. attachEntity hands the entity the DAO session so its
 * own delete, update and refresh work. createTable and dropTable are static and act on the
 * database handle directly.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_track".
 */
public class GuideTrackDao extends a_2<GuideTrack, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_track";

    /**
     * Properties of entity GuideTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Indexes 0 to 3 follow the column order of createTable.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f GuideId = new f(1, Integer.class, "guideId", false, "guide_id");
        public final static f Name = new f(2, String.class, "name", false, "name");
        /**
         * Unlike guide_id, this column keeps the camel-case name hexValue, so hand-written SQL
         * must spell it that way.
         */
        public final static f HexValue = new f(3, String.class, "hexValue", false, "hexValue");
    }

    /**
     * Stays null when the one-argument constructor built this DAO. attachEntity then passes null,
     * and attached tracks cannot delete, update or refresh themselves.
     */
    private DaoSession daoSession;


    public GuideTrackDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideTrackDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of the CREATE failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 3) and the bind indexes
        // (1 to 4). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_track\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"name\" TEXT," + // 2: name
                "\"hexValue\" TEXT);"); // 3: hexValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Without ifExists, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_track\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideTrack entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, so column n of createTable binds at n + 1: id at 1, guideId
            // at 2, name at 3 and hexValue at 4.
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

        String hexValue = entity.getHexValue();
        if (hexValue != null) {
            stmt.a(4, hexValue);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideTrack entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id stays NULL, and for an INTEGER PRIMARY KEY column SQLite then assigns
            // the next row id.
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer is widened to long. The column is INTEGER, and readEntity reads it back
            // with getInt.
            stmt.bindLong(2, guideId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String hexValue = entity.getHexValue();
        if (hexValue != null) {
            stmt.bindString(4, hexValue);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideTrack entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the first column holds the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideTrack readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideTrack entity = new GuideTrack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // hexValue
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideTrack entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        // A NULL name stays null rather than becoming an empty string.
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHexValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideTrack entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // id is SQLite's row id alias, so for a row inserted with id 7 rowId is 7 and setId keeps
        // it. Without an id, setId stores the one SQLite chose.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideTrack entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            // A null entity gives a null key rather than an exception.
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideTrack entity) {
        // Unlike getKey this dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
