/*
 * Maps GuideSponsor objects to the guide_sponsor table, which has five nullable columns: an
 * INTEGER PRIMARY KEY id, two TEXT columns and two integers. createTable and dropTable build the
 * schema statements. On writes, bindValues puts each non-null field into its 1-based slot, and
 * updateKeyAfterInsert copies the SQLite row id back into the entity. On reads, readKey and
 * readEntity take 0-based cursor columns from an offset, each checking for NULL first.
 * attachEntity gives every attached entity the session this DAO was built with, which its active
 * methods need.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guide_sponsor".
 */
public class GuideSponsorDao extends a_2<GuideSponsor, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guide_sponsor";

    /**
     * Properties of entity GuideSponsor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 4 follow the column order in createTable, and each last argument is the
         * column name used there. Only Id carries true, matching the PRIMARY KEY column.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f GuideId = new f(1, Integer.class, "guideId", false, "guide_id");
        public final static f Image = new f(2, String.class, "image", false, "image");
        public final static f Url = new f(3, String.class, "url", false, "url");
        public final static f Weight = new f(4, Integer.class, "weight", false, "weight");
    }

    /**
     * Null when the one-argument constructor is used. attachEntity then passes null, and the
     * entity's delete, update and refresh throw DaoException.
     */
    private DaoSession daoSession;


    public GuideSponsorDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideSponsorDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // image and url are TEXT columns, bound with bindString and read with getString. The other
        // three are INTEGER columns. ifNotExists true adds IF NOT EXISTS, so the call can be
        // repeated.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 4) and the bind indexes
        // (1 to 5). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guide_sponsor\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"guide_id\" INTEGER," + // 1: guideId
                "\"image\" TEXT," + // 2: image
                "\"url\" TEXT," + // 3: url
                "\"weight\" INTEGER);"); // 4: weight
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "guide_sponsor".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guide_sponsor\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideSponsor entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        // Slot n + 1 takes cursor column n: id is 1, guideId 2, image 3, url 4, weight 5. An empty
        // string is not null and is bound as text; only null is left unbound.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(2, guideId);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.a(3, image);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.a(4, url);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.a(5, weight);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideSponsor entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.bindLong(2, guideId);
        }

        // Strings use bindString and the integers use bindLong. If a column's type changes, the
        // bind call here, the one in the other overload and the getter in both readEntity methods
        // must all change with it.
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(5, weight);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideSponsor entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because a bare getLong cannot tell a NULL id from a stored one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideSponsor readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuideSponsor entity = new GuideSponsor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // weight
        );
        // Example: with offset 2, as when another table's two columns come first in the row, id is
        // read at 2 and weight at 6.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideSponsor entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Same columns and getters as the constructor call above, so a refresh leaves the entity
        // equal to a freshly read one.
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideSponsor entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // An INTEGER PRIMARY KEY is SQLite's row id, so rowId equals the id stored: the id given,
        // or the one SQLite chose when id was null.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideSponsor entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideSponsor entity) {
        // entity must be non-null here, unlike in getKey. An id of 0 still counts as a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
