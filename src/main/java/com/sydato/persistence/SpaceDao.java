/*
 * SpaceDao maps Space objects to rows of the "spaces" table and back, using fifteen columns at
 * fixed indices 0 to 14. createTable and dropTable build their SQL by hand. bindValues writes an
 * entity into a statement at parameter index column + 1, and the two readEntity methods read a
 * cursor row starting at a caller-given offset. The column order in createTable, the Properties
 * indices, the bind indices and the Space constructor's parameter order must all agree; changing
 * one alone shifts values into the wrong fields. When the DAO is built with a DaoSession,
 * attachEntity hands that session to each entity so its delete, update and refresh calls work.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "spaces".
 */
public class SpaceDao extends a_2<Space, Long> {

    /**
     * The same name is also written literally in createTable and dropTable, so all three must
     * change together.
     */
    public static final String TABLENAME = "spaces";

    /**
     * Properties of entity Space.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry takes the column index (matching createTable order and the readEntity
         * offsets), the Java type, the Space field name, a flag that is true only for Id, and the
         * exact column name. The case of that name varies: "id" and "image" are lower case, while
         * "UID", "NAME", "DESCRIPTION" and "OWNER" are upper case.
         */
        public final static f Id = new f(0, Long.class, "id", true, "id");
        public final static f Uid = new f(1, String.class, "uid", false, "UID");
        public final static f Name = new f(2, String.class, "name", false, "NAME");
        public final static f Description = new f(3, String.class, "description", false, "DESCRIPTION");
        public final static f Owner = new f(4, Integer.class, "owner", false, "OWNER");
        public final static f Image = new f(5, String.class, "image", false, "image");
        public final static f UseGoogleMaps = new f(6, Boolean.class, "useGoogleMaps", false, "use_google_maps");
        public final static f SsoUrl = new f(7, String.class, "ssoUrl", false, "sso_url");
        public final static f IsGatedSso = new f(8, Boolean.class ,"isGatedSso", false, "is_gated_sso");
        public final static f LastUpdated = new f(9, String.class ,"lastUpdated", false ,"last_updated");
        public final static f CustomAuthSocialProvider = new f(10, String.class ,"customAuthSocialProvider", false ,"custom_auth_social_provider");
        public final static f CustomAuthExtraData = new f(11, String.class ,"customAuthExtraData", false ,"custom_auth_extra_data");
        public final static f SocialProviderDisplayName = new f(12, String.class ,"socialProviderDisplayName", false ,"social_provider_display_name");
        public final static f SocialProviderDisplayLoginIcon = new f(13, String.class ,"socialProviderDisplayLoginIcon", false ,"social_provider_display_login_icon");
        public final static f SchemaVersion = new f(14, Integer.class ,"schemaVersion", false ,"schema_version");
    }

    /**
     * Null when the one-argument constructor was used. attachEntity then passes null on, which
     * leaves every entity detached.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities attached through this DAO cannot use Space.delete,
     * update or refresh.
     */
    public SpaceDao(org.greenrobot.greendao.c.a_2 config) {
        super(config);
    }

    /**
     * Keeps the session so that attachEntity can give it to each entity.
     */
    public SpaceDao(org.greenrobot.greendao.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists, SQLite does nothing when "spaces" already exists instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The booleans are stored as INTEGER 0 or 1 because SQLite has no boolean type. "id"
        // INTEGER PRIMARY KEY makes id the rowid alias, so inserting NULL there yields a fresh id.
        // Each column name must match the last argument of its Properties entry.
        db.a("CREATE TABLE " + constraint + "\"spaces\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"OWNER\" INTEGER," + // 4: owner
                "\"image\" TEXT," + // 5: image
                "\"use_google_maps\" INTEGER," + // 6: useGoogleMaps
                "\"sso_url\" TEXT," + // 7: ssoUrl
                "\"is_gated_sso\" INTEGER," + // 8: isGatedSso
                "\"last_updated\" TEXT," + // 9: lastUpdated
                "\"custom_auth_social_provider\" TEXT," + // 10: customAuthSocialProvider
                "\"custom_auth_extra_data\" TEXT," + // 11: customAuthExtraData
                "\"social_provider_display_name\" TEXT," + // 12: socialProviderDisplayName
                "\"social_provider_display_login_icon\" TEXT," + // 13: socialProviderDisplayLoginIcon
                "\"schema_version\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an SQLite error; with it, the call
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"spaces\"";
        db.a(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(c_2 stmt, Space entity) {
        // Makes the same calls as the SQLiteStatement overload below, through c_2, with the same
        // order, indices and null checks. The two overloads must change together when a column is
        // added.
        stmt.d();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.a(2, uid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.a(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.a(4, description);
        }

        Integer owner = entity.getOwner();
        if (owner != null) {
            stmt.a(5, owner);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.a(6, image);
        }

        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            stmt.a(7, useGoogleMaps ? 1L: 0L);
        }

        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.a(8, ssoUrl);
        }

        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            stmt.a(9, isGatedSso ? 1L: 0L);
        }

        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.a(10, lastUpdated);
        }

        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.a(11, customAuthSocialProvider);
        }

        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.a(12, customAuthExtraData);
        }

        String socialProviderDisplayName = entity.getSocialProviderDisplayName();
        if (socialProviderDisplayName != null) {
            stmt.a(13, socialProviderDisplayName);
        }

        String socialProviderDisplayLoginIcon = entity.getSocialProviderDisplayLoginIcon();
        if (socialProviderDisplayLoginIcon != null) {
            stmt.a(14, socialProviderDisplayLoginIcon);
        }

        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            stmt.a(15, schemaVersion);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Space entity) {
        // Clearing first matters because the statement can be reused: a field skipped below for
        // being null must end up NULL, not the previous entity's value.
        stmt.clearBindings();

        // Parameters are 1-based, so column n binds to parameter n + 1; for example, schemaVersion
        // at column 14 binds to 15. A null id leaves its parameter NULL, so SQLite assigns a rowid
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        Integer owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(5, owner);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }

        Boolean useGoogleMaps = entity.getUseGoogleMaps();
        if (useGoogleMaps != null) {
            // true is stored as 1 and false as 0. readEntity maps any non-zero value back to true,
            // so a stored 1 reads as true.
            stmt.bindLong(7, useGoogleMaps ? 1L: 0L);
        }

        String ssoUrl = entity.getSsoUrl();
        if (ssoUrl != null) {
            stmt.bindString(8, ssoUrl);
        }

        Boolean isGatedSso = entity.getIsGatedSso();
        if (isGatedSso != null) {
            stmt.bindLong(9, isGatedSso ? 1L: 0L);
        }

        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(10, lastUpdated);
        }

        String customAuthSocialProvider = entity.getCustomAuthSocialProvider();
        if (customAuthSocialProvider != null) {
            stmt.bindString(11, customAuthSocialProvider);
        }

        String customAuthExtraData = entity.getCustomAuthExtraData();
        if (customAuthExtraData != null) {
            stmt.bindString(12, customAuthExtraData);
        }

        String socialProviderDisplayName = entity.getSocialProviderDisplayName();
        if (socialProviderDisplayName != null) {
            stmt.bindString(13, socialProviderDisplayName);
        }

        String socialProviderDisplayLoginIcon = entity.getSocialProviderDisplayLoginIcon();
        if (socialProviderDisplayLoginIcon != null) {
            stmt.bindString(14, socialProviderDisplayLoginIcon);
        }

        Integer schemaVersion = entity.getSchemaVersion();
        if (schemaVersion != null) {
            stmt.bindLong(15, schemaVersion);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(Space entity) {
        super.attachEntity(entity);
        // Passes this DAO's session, which is null after the one-argument constructor, to the
        // entity. The entity takes its myDao from that session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at offset + 0. isNull is checked first so that a NULL id yields
        // a null key instead of going through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Space readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where the Space columns start, and each field is read at
        // offset + its index. isNull is checked before each get so NULLs stay null. For booleans,
        // getShort(...) != 0 turns 0 into false and any other number into true.
        Space entity = new Space( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // useGoogleMaps
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ssoUrl
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isGatedSso
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdated
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // customAuthSocialProvider
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // customAuthExtraData
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // socialProviderDisplayName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // socialProviderDisplayLoginIcon
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // schemaVersion
        );
        // The entity comes back detached and gets a session only once attachEntity runs on it.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Space entity, int offset) {
        // Overwrites every column-backed field of an existing entity in place, setting a field to
        // null where its column is NULL. iconImage, loginIcon and theme keep their current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUseGoogleMaps(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setSsoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsGatedSso(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setLastUpdated(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCustomAuthSocialProvider(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCustomAuthExtraData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSocialProviderDisplayName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSocialProviderDisplayLoginIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The condition is written inverted compared with the lines above but gives the same
        // result: NULL yields null, and anything else yields the int.
        entity.setSchemaVersion(!cursor.isNull(offset + 14) ? cursor.getInt(offset + 14) : null);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Space entity, long rowId) {
        // Because id is the rowid alias, the rowid returned by the insert is the new id. It is
        // written back so the entity's key matches its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Space entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Space entity) {
        // Unlike getKey, this needs a non-null entity. It returns false while id is null, for
        // example before the first insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
