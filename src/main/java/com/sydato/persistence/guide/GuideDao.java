/*
 * Maps Guide to the guidebook_guide table, where some column names differ from the field names:
 * cover, theme_id and owner_id. createTable and dropTable issue the table statements, and the two
 * bindValues overloads write the 23 fields into statement slots 1 to 23. readKey and both
 * readEntity forms read them from cursor columns offset to offset + 22, and updateKeyAfterInsert
 * writes the row id into a newly inserted entity. The key is the integer row id, unlike the text
 * keys of the to-do tables. attachEntity passes the session on, which the entity's own delete,
 * update and refresh need.
 */
package com.sydato.persistence.guide;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "guidebook_guide".
 */
public class GuideDao extends a_2<Guide, Long> {

    /**
     * Table name, also written literally in createTable and dropTable. Keep all three in step.
     */
    public static final String TABLENAME = "guidebook_guide";

    /**
     * Properties of entity Guide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f Name = new f(1, String.class, "name", false, "name");
        public final static f Description = new f(2, String.class, "description", false, "description");
        public final static f CoverPath = new f(3, String.class, "coverPath", false, "cover");
        public final static f QuickInfo = new f(4, String.class, "quickInfo", false, "quickInfo");
        public final static f ProductIdentifier = new f(5, String.class, "productIdentifier", false, "productIdentifier");
        public final static f ThemeId = new f(6, Long.class, "themeId", false, "theme_id");
        public final static f Image = new f(7, String.class, "image", false, "image");
        public final static f Icon = new f(8, String.class, "icon", false, "icon");
        public final static f Url = new f(9, String.class, "url", false, "url");
        public final static f Rank = new f(10, Integer.class, "rank", false, "rank");
        public final static f GuideVersion = new f(11, Integer.class, "guideVersion", false, "guideVersion");
        public final static f BundleVersion = new f(12, Integer.class, "bundleVersion", false, "bundleVersion");
        public final static f UpdateDate = new f(13, String.class, "updateDate", false, "updateDate");
        public final static f StartDate = new f(14, String.class, "startDate", false, "startDate");
        public final static f EndDate = new f(15, String.class, "endDate", false, "endDate");
        public final static f Timezone = new f(16, String.class, "timezone", false, "timezone");
        public final static f ShortName = new f(17, String.class, "shortName", false, "shortName");
        public final static f OwnerId = new f(18, Long.class, "ownerId", false, "owner_id");
        public final static f IsPreview = new f(19, Boolean.class, "isPreview", false, "isPreview");
        public final static f InviteOnly = new f(20, Boolean.class, "inviteOnly", false, "inviteOnly");
        public final static f LoginRequired = new f(21, Boolean.class, "loginRequired", false, "loginRequired");
        public final static f IconRaw = new f(22, String.class, "iconRaw", false, "iconRaw");
    }

    /**
     * Null when the one-argument constructor was used. attachEntity then hands out a null session,
     * so attached entities still throw on delete, update and refresh.
     */
    private DaoSession daoSession;


    public GuideDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    public GuideDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        // The superclass receives the session as well; this copy is the one attachEntity passes to
        // entities.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "guidebook_guide",
        // so rerunning it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets in readEntity (0 to 22) and the bind indexes
        // (1 to 23). A new column must go at the same position in all of them.
        db.a("CREATE TABLE " + constraint + "\"guidebook_guide\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"description\" TEXT," + // 2: description
                "\"cover\" TEXT," + // 3: coverPath
                "\"quickInfo\" TEXT," + // 4: quickInfo
                "\"productIdentifier\" TEXT," + // 5: productIdentifier
                "\"theme_id\" INTEGER," + // 6: themeId
                "\"image\" TEXT," + // 7: image
                "\"icon\" TEXT," + // 8: icon
                "\"url\" TEXT," + // 9: url
                "\"rank\" INTEGER," + // 10: rank
                "\"guideVersion\" INTEGER," + // 11: guideVersion
                "\"bundleVersion\" INTEGER," + // 12: bundleVersion
                "\"updateDate\" TEXT," + // 13: updateDate
                "\"startDate\" TEXT," + // 14: startDate
                "\"endDate\" TEXT," + // 15: endDate
                "\"timezone\" TEXT," + // 16: timezone
                "\"shortName\" TEXT," + // 17: shortName
                "\"owner_id\" INTEGER," + // 18: ownerId
                "\"isPreview\" INTEGER," + // 19: isPreview
                "\"inviteOnly\" INTEGER," + // 20: inviteOnly
                "\"loginRequired\" INTEGER," + // 21: loginRequired
                "\"iconRaw\" TEXT);"); // 22: iconRaw
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // With ifExists false the statement is a plain DROP TABLE "guidebook_guide", which SQLite
        // rejects when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"guidebook_guide\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, Guide entity) {
        // Clears the bindings from any earlier use of the statement, so a null field is bound as
        // NULL rather than keeping an old value.
        stmt.d();

        // The key is bound only when set. With id null, slot 1 goes in as NULL and SQLite assigns
        // a row id to the INTEGER PRIMARY KEY column, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        // Every field follows one rule: its slot is its column position plus one, so name, column
        // 1, is slot 2. A null field leaves its slot unbound and is stored as NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.a(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.a(3, description);
        }

        // coverPath goes to slot 4, the column named cover.
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.a(4, coverPath);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.a(5, quickInfo);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.a(6, productIdentifier);
        }

        // themeId goes to slot 7, the column theme_id.
        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.a(7, themeId);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.a(8, image);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.a(9, icon);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.a(10, url);
        }

        // rank, guideVersion and bundleVersion are integers in slots 11 to 13, and readEntity
        // reads them back with getInt.
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.a(11, rank);
        }

        Integer guideVersion = entity.getGuideVersion();
        if (guideVersion != null) {
            stmt.a(12, guideVersion);
        }

        Integer bundleVersion = entity.getBundleVersion();
        if (bundleVersion != null) {
            stmt.a(13, bundleVersion);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.a(14, updateDate);
        }

        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.a(15, startDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.a(16, endDate);
        }

        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.a(17, timezone);
        }

        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.a(18, shortName);
        }

        // ownerId goes to slot 19, the column owner_id.
        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.a(19, ownerId);
        }

        // The three booleans are bound as 1L or 0L into INTEGER columns, and readEntity turns any
        // non-zero value back into true.
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.a(20, isPreview ? 1L: 0L);
        }

        Boolean inviteOnly = entity.getInviteOnly();
        if (inviteOnly != null) {
            stmt.a(21, inviteOnly ? 1L: 0L);
        }

        Boolean loginRequired = entity.getLoginRequired();
        if (loginRequired != null) {
            stmt.a(22, loginRequired ? 1L: 0L);
        }

        // The last slot, 23, belongs to column 22 in readEntity. A new field must add a slot here
        // and in the overload below.
        String iconRaw = entity.getIconRaw();
        if (iconRaw != null) {
            stmt.a(23, iconRaw);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Guide entity) {
        // Same binding as the overload above, but on the platform SQLiteStatement. Indexes and
        // null handling must stay identical in both.
        stmt.clearBindings();

        // The integer key is bound with bindLong. When id is null the slot stays unbound, the same
        // as in the overload above.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Text fields use bindString into the TEXT columns, in the same slots as above.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(4, coverPath);
        }

        String quickInfo = entity.getQuickInfo();
        if (quickInfo != null) {
            stmt.bindString(5, quickInfo);
        }

        String productIdentifier = entity.getProductIdentifier();
        if (productIdentifier != null) {
            stmt.bindString(6, productIdentifier);
        }

        Long themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindLong(7, themeId);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(8, image);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(9, icon);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }

        // Integer fields are widened by bindLong; for example, a rank of 5 is stored as the
        // integer 5.
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(11, rank);
        }

        Integer guideVersion = entity.getGuideVersion();
        if (guideVersion != null) {
            stmt.bindLong(12, guideVersion);
        }

        Integer bundleVersion = entity.getBundleVersion();
        if (bundleVersion != null) {
            stmt.bindLong(13, bundleVersion);
        }

        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(14, updateDate);
        }

        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(15, startDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(16, endDate);
        }

        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(17, timezone);
        }

        String shortName = entity.getShortName();
        if (shortName != null) {
            stmt.bindString(18, shortName);
        }

        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(19, ownerId);
        }

        // Booleans become 1L or 0L here as well.
        Boolean isPreview = entity.getIsPreview();
        if (isPreview != null) {
            stmt.bindLong(20, isPreview ? 1L: 0L);
        }

        Boolean inviteOnly = entity.getInviteOnly();
        if (inviteOnly != null) {
            stmt.bindLong(21, inviteOnly ? 1L: 0L);
        }

        Boolean loginRequired = entity.getLoginRequired();
        if (loginRequired != null) {
            stmt.bindLong(22, loginRequired ? 1L: 0L);
        }

        // Slot 23 closes the list, matching the overload above.
        String iconRaw = entity.getIconRaw();
        if (iconRaw != null) {
            stmt.bindString(23, iconRaw);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Guide entity) {
        super.attachEntity(entity);
        // Attaching gives the entity its session, which its delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset. Checking isNull first makes a NULL id give null
        // instead of the cursor's value for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Guide readEntity(Cursor cursor, int offset) {
        // offset is where the table's columns start in the cursor row; column n is read at offset + n.
        Guide entity = new Guide( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coverPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // quickInfo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productIdentifier
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // themeId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // image
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // url
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // rank
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // guideVersion
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // bundleVersion
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // updateDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // startDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // endDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // timezone
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // shortName
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // ownerId
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // isPreview
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // inviteOnly
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // loginRequired
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // iconRaw
        );
        // The new entity has no session; it stays detached until it is attached.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Guide entity, int offset) {
        // Overwrites every persisted field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Every column is checked with isNull before its typed getter, so NULL becomes null in the
        // field rather than a value the getter produced.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuickInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductIdentifier(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThemeId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The Integer fields rank, guideVersion and bundleVersion use getInt, and the Long fields
        // use getLong.
        entity.setRank(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGuideVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBundleVersion(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUpdateDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStartDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEndDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTimezone(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShortName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOwnerId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        // The booleans are read through getShort, and any non-zero value counts as true, so a
        // stored 2 reads as true.
        entity.setIsPreview(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setInviteOnly(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setLoginRequired(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setIconRaw(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Guide entity, long rowId) {
        // Copies the SQLite row id into the entity, so one inserted without an id gets one.
        entity.setId(rowId);
        // For example, a Guide inserted with id null, where SQLite assigns row id 42, leaves
        // insert with id 42, and 42 is also the returned key.
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Guide entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Guide entity) {
        // Dereferences the entity directly, so a null argument throws NullPointerException, unlike
        // getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
