/*
 * Maps GuidePoi to the twelve-column guidebook_poi table. createTable fixes the column order, and
 * the Properties entries repeat it. Both bindValues overloads write fields at bind indexes 1 to
 * 12, one more than each column's position, and readKey and the two readEntity methods read cursor
 * offsets 0 to 11. Booleans are stored as 0 or 1 in INTEGER columns, and every field may be NULL.
 * attachEntity passes this DAO's session to each entity it manages.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_poi".
 */
public class GuidePoiDao extends a_2<GuidePoi, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_poi";

    /**
     * Properties of entity GuidePoi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The last argument is the column name from createTable. It differs from the field name
         * for imageString (image), allowAdd (addToDo) and linkString (links), so SQL written by
         * hand must use the column name.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f Name = new f(1, String.class, "name", false, "name");
        public final static f Label = new f(2, String.class, "label", false, "label");
        public final static f Description = new f(3, String.class, "description", false, "description");
        public final static f Thumbnail = new f(4, String.class, "thumbnail", false, "thumbnail");
        public final static f ImageString = new f(5, String.class, "imageString", false, "image");
        /**
         * The 6 here is the column's position, which is bind index 7 in bindValues and cursor
         * offset 6 in readEntity.
         */
        public final static f AllowAdd = new f(6, Boolean.class, "allowAdd", false, "addToDo");
        public final static f AllowRating = new f(7, Boolean.class, "allowRating", false, "allowRating");
        public final static f LinkString = new f(8, String.class, "linkString", false, "links");
        public final static f QuickInfo = new f(9, String.class, "quickInfo", false, "quickInfo");
        public final static f Rank = new f(10, Integer.class, "rank", false, "rank");
        public final static f Categories = new f(11, String.class, "categories", false, "categories");
    }

    /**
     * Null when the one-argument constructor is used. attachEntity then passes null to every
     * entity, so their session-based calls fail.
     */
    private DaoSession daoSession;


    public GuidePoiDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuidePoiDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // IF NOT EXISTS leaves an existing table untouched, so a column added to this statement
        // never reaches a table that was created earlier. No column is NOT NULL, so any field
        // other than id can be stored as NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 11) and the bind indexes
        // (1 to 12). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_poi\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"label\" TEXT," + // 2: label
                "\"description\" TEXT," + // 3: description
                "\"thumbnail\" TEXT," + // 4: thumbnail
                "\"image\" TEXT," + // 5: imageString
                "\"addToDo\" INTEGER," + // 6: allowAdd
                "\"allowRating\" INTEGER," + // 7: allowRating
                "\"links\" TEXT," + // 8: linkString
                "\"quickInfo\" TEXT," + // 9: quickInfo
                "\"rank\" INTEGER," + // 10: rank
                "\"categories\" TEXT);"); // 11: categories
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Without IF EXISTS the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_poi\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuidePoi entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(2, name);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.a(3, label);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.a(4, description);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.a(5, thumbnail);
        }

        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.a(6, imageString);
        }

        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            stmt.a(7, allowAdd ? 1L: 0L);
        }

        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            stmt.a(8, allowRating ? 1L: 0L);
        }

        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.a(9, linkString);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.a(10, quickInfo);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.a(11, rank);
        }

        String categories = entity.getCategories();
        if (categories != null) {
            stmt.a(12, categories);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuidePoi entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null field is skipped rather than bound, so after clearBindings its slot holds
            // NULL. For id, this lets SQLite assign the row id on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            // Strings are bound as given, so an empty string is stored as empty TEXT, not as NULL.
            stmt.bindString(2, name);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }

        String imageString = entity.getImageString();
        if (imageString != null) {
            stmt.bindString(6, imageString);
        }

        Boolean allowAdd = entity.getAllowAdd();
        if (allowAdd != null) {
            // true is stored as 1 and false as 0. readEntity turns any non-zero value back into
            // true, so a stored 2 also reads as true.
            stmt.bindLong(7, allowAdd ? 1L: 0L);
        }

        Boolean allowRating = entity.getAllowRating();
        if (allowRating != null) {
            stmt.bindLong(8, allowRating ? 1L: 0L);
        }

        String linkString = entity.getLinkString();
        if (linkString != null) {
            stmt.bindString(9, linkString);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(10, quickInfo);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // The Integer is widened to long for bindLong; readEntity reads it back with getInt at
            // offset 10.
            stmt.bindLong(11, rank);
        }

        String categories = entity.getCategories();
        if (categories != null) {
            stmt.bindString(12, categories);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuidePoi entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id column at offset + 0, the same position readEntity uses, and gives null
        // when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuidePoi readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        GuidePoi entity = new GuidePoi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageString
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // allowAdd
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // allowRating
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // linkString
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // quickInfo
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // rank
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // categories
        );
        // Every read is guarded by isNull, so a NULL column always becomes a null field. For
        // allowAdd and allowRating, a non-null value v gives v != 0: 1 gives true and 0 gives
        // false.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidePoi entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Uses the same offsets as the constructor call in the other readEntity, offset + 0 to
        // offset + 11, and must change together with it.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAllowAdd(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAllowRating(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setLinkString(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQuickInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRank(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // categories is the last column at offset 11. A column appended after it in createTable
        // would be offset 12 here and bind index 13 in bindValues.
        entity.setCategories(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuidePoi entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // For example, an entity inserted with a null id into a table whose largest row id is 41
        // usually gets 42 here, because id is SQLite's INTEGER PRIMARY KEY.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuidePoi entity) {
        if(entity != null) {
            // Returns null both for a null entity and for one that has not been given an id.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuidePoi entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
