/*
 * Maps GuideMenuState objects to GUIDE_MENU_STATE, whose GUIDE_ID column is UNIQUE. The bindValues
 * overloads write id, guideId, currentFolderId and selectedMenuItemId as parameters 1 to 4.
 * readKey and the readEntity methods read the same fields from cursor columns offset to offset+3.
 * updateKeyAfterInsert stores the new row id, and attachEntity gives the entity this DAO's
 * session. These places must keep the same column order.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "GUIDE_MENU_STATE".
 */
public class GuideMenuStateDao extends a_2<GuideMenuState, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "GUIDE_MENU_STATE";

    /**
     * Properties of entity GuideMenuState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 3 must match createTable's column order, the bindValues parameters (one
         * higher) and the readEntity offsets.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f GuideId = new f(1, Integer.class, "guideId", false, "GUIDE_ID");
        public final static f CurrentFolderId = new f(2, Long.class, "currentFolderId", false, "CURRENT_FOLDER_ID");
        public final static f SelectedMenuItemId = new f(3, Long.class, "selectedMenuItemId", false, "SELECTED_MENU_ITEM_ID");
    }

    /**
     * Stays null with the one-argument constructor; entities attached by such a DAO then get a
     * null session and stay detached.
     */
    private DaoSession daoSession;


    public GuideMenuStateDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideMenuStateDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // Applied only to the table here; there is no separate index, because uniqueness is
        // declared on GUIDE_ID itself.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid, so an id left unbound is assigned on
        // insert.
        db.a("CREATE TABLE " + constraint + "\"GUIDE_MENU_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"GUIDE_ID\" INTEGER UNIQUE," + // 1: guideId
                "\"CURRENT_FOLDER_ID\" INTEGER," + // 2: currentFolderId
                "\"SELECTED_MENU_ITEM_ID\" INTEGER);"); // 3: selectedMenuItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_MENU_STATE\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, GuideMenuState entity) {
        // Uses the same numbering as the SQLiteStatement overload; null fields are not bound.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            stmt.a(2, guideId);
        }

        Long currentFolderId = entity.getCurrentFolderId();
        if (currentFolderId != null) {
            stmt.a(3, currentFolderId);
        }

        Long selectedMenuItemId = entity.getSelectedMenuItemId();
        if (selectedMenuItemId != null) {
            stmt.a(4, selectedMenuItemId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideMenuState entity) {
        // Clears leftovers from an earlier bind so that a null field goes in as NULL. For example,
        // a null currentFolderId stores the root folder rather than an old folder.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer guideId = entity.getGuideId();
        if (guideId != null) {
            // The Integer guideId widens to long for binding; readEntity narrows it back with
            // getInt.
            stmt.bindLong(2, guideId);
        }

        Long currentFolderId = entity.getCurrentFolderId();
        if (currentFolderId != null) {
            stmt.bindLong(3, currentFolderId);
        }

        Long selectedMenuItemId = entity.getSelectedMenuItemId();
        if (selectedMenuItemId != null) {
            stmt.bindLong(4, selectedMenuItemId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(GuideMenuState entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuideMenuState readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+3; with offset 2, id comes from column 2 and
        // selectedMenuItemId from column 5.
        GuideMenuState entity = new GuideMenuState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // guideId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // currentFolderId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // selectedMenuItemId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuideMenuState entity, int offset) {
        // Every field is overwritten, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuideId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCurrentFolderId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSelectedMenuItemId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GuideMenuState entity, long rowId) {
        // Writing the row id back lets update, delete and refresh address this row afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuideMenuState entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GuideMenuState entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
