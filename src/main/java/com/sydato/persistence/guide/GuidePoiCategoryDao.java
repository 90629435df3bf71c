/*
 * Maps GuidePoiCategory objects to the four-column link table guidebook_poi_category and back. The
 * bindValues pair writes id, poiId, categoryId and rank into statement parameters 1 to 4, and the
 * readEntity pair reads cursor columns offset + 0 to offset + 3. attachEntity passes this DAO's
 * session to each entity for its own delete, update and refresh. Three columns, id, poi_id and
 * poicategory_id, are read with getLong; only rank uses getInt.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_poi_category".
 */
public class GuidePoiCategoryDao extends a_2<GuidePoiCategory, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_poi_category";

    /**
     * Properties of entity GuidePoiCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f PoiId = new f(1, Long.class, "poiId", false, "poi_id");
        /**
         * Property CategoryId maps to column poicategory_id; queries built from this constant use
         * the right name, while hand-written SQL must spell it out.
         */
        public final static f CategoryId = new f(2, Long.class, "categoryId", false, "poicategory_id");
        public final static f Rank = new f(3, Integer.class, "rank", false, "rank");
    }

    /**
     * Null with the one-argument constructor; attachEntity then leaves entities detached.
     */
    private DaoSession daoSession;


    public GuidePoiCategoryDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuidePoiCategoryDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // ifNotExists true makes the CREATE do nothing on an existing table, while false lets
        // SQLite raise an error. The DDL declares no UNIQUE or foreign-key constraint, so the same
        // poi and category pair may be stored twice.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 3) and the bind indexes
        // (1 to 4). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_poi_category\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"poi_id\" INTEGER," + // 1: poiId
                "\"poicategory_id\" INTEGER," + // 2: categoryId
                "\"rank\" INTEGER);"); // 3: rank
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // ifExists true lets dropping a missing table succeed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_poi_category\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuidePoiCategory entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound so SQLite assigns the next row id on insert.
            stmt.a(1, id);
        }

        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.a(2, poiId);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.a(3, categoryId);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // rank is the last parameter, index 4, matching column 3 in createTable, since bind
            // indexes start at 1 and columns at 0.
            stmt.a(4, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePoiCategory entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long poiId = entity.getPoiId();
        if (poiId != null) {
            // Long values go to bindLong directly; rank below is an Integer widened to long.
            stmt.bindLong(2, poiId);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(4, rank);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuidePoiCategory entity) {
        // The base call comes first; the entity then gets daoSession, which is null with the
        // one-argument constructor.
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, the same offset + 0 that readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuidePoiCategory readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuidePoiCategory entity = new GuidePoiCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // poiId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // rank
        );
        // Not attached here; attachEntity is a separate step.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidePoiCategory entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRank(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuidePoiCategory entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // Example: a link row inserted with id null and given row id 12 gets setId(12), so a
        // following update or delete can find it.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuidePoiCategory entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuidePoiCategory entity) {
        // Dereferences entity without a check, so the argument must be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
