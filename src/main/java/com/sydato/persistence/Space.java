/*
 * Space holds one space's settings, read from JSON through Gson field naming and stored by
 * SpaceDao, which maps fifteen of its fields to columns and leaves iconImage, loginIcon and theme
 * out of the table. Rows come back through the fifteen-argument constructor. SpaceDao.attachEntity
 * then passes its session in through __setDaoSession. delete, update and refresh work only after
 * that call with a non-null session; otherwise they throw DaoException. The remaining helpers
 * derive the sign-in mode from ssoUrl, isGatedSso and customAuthSocialProvider.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.rest.Exclude;

import org.greenrobot.greendao.DaoException;

public class Space {

    public static final String ICON_IMAGE = "image";
    public static final String LOGIN_ICON_IMAGE = "login-icon";
    public static final int SPACES_SCHEMA_VERSION = 2;

    @SerializedName("id")
    private Long id;
    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("owner")
    private Integer owner;
    /**
     * With no annotation, Gson uses the field name "image" as the key.
     */
    private String image;
    @SerializedName("use_google_maps")
    private Boolean useGoogleMaps;
    @SerializedName("sso_url")
    private String ssoUrl;
    @SerializedName("is_gated_sso")
    private Boolean isGatedSso;
    @SerializedName("last_updated")
    private String lastUpdated;
    @SerializedName("custom_auth_social_provider")
    private String customAuthSocialProvider;
    @SerializedName("social_provider_display_name")
    private String socialProviderDisplayName;
    @SerializedName("social_provider_display_login_icon")
    private String socialProviderDisplayLoginIcon;
    /**
     * Unannotated, so Gson uses "schemaVersion". SpaceDao stores it in "schema_version" and reads
     * a NULL column back as null.
     */
    private Integer schemaVersion;

    /**
     * Transient fields are skipped by Gson, so the session never goes into JSON.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SpaceDao myDao;

    /**
     * Serialized by Gson but with no SpaceDao column, so a Space read from the database has a null
     * iconImage until it is set again.
     */
    @SerializedName("icon_image")
    private ImageSet iconImage;
    /**
     * Gson uses the key "loginIcon". Like iconImage, it is not restored from the database.
     */
    private ImageSet loginIcon;

    /**
     * SpaceDao still binds and reads this field in the custom_auth_extra_data column, so it
     * survives a database round trip.
     */
    @Exclude
    private String customAuthExtraData;

    /**
     * Not stored by SpaceDao, so loaded entities start with a null theme.
     */
    @SerializedName("theme")
    private BaseAppTheme theme;

    public Space() {
    }

    public Space(Long id) {
        this.id = id;
    }

    /**
     * SpaceDao.readEntity passes one argument per column, in column order, so any parameter change
     * must be matched there. iconImage, loginIcon and theme stay null.
     */
    public Space(Long id, String uid, String name, String description, Integer owner, String image, Boolean useGoogleMaps, String ssoUrl, Boolean isGatedSso, String lastUpdated, String customAuthSocialProvider, String customAuthExtraData, String socialProviderDisplayName, String socialProviderDisplayLoginIcon, Integer schemaVersion) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.image = image;
        this.useGoogleMaps = useGoogleMaps;
        this.ssoUrl = ssoUrl;
        this.isGatedSso = isGatedSso;
        this.lastUpdated = lastUpdated;
        this.customAuthSocialProvider = customAuthSocialProvider;
        this.customAuthExtraData = customAuthExtraData;
        this.socialProviderDisplayName = socialProviderDisplayName;
        this.socialProviderDisplayLoginIcon = socialProviderDisplayLoginIcon;
        this.schemaVersion = schemaVersion;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, which detaches the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSpaceDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOwner() {
        return owner;
    }

    public void setOwner(Integer owner) {
        this.owner = owner;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Boolean getUseGoogleMaps() {
        return useGoogleMaps;
    }

    public void setUseGoogleMaps(Boolean useGoogleMaps) {
        this.useGoogleMaps = useGoogleMaps;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public Boolean getIsGatedSso() {
        return isGatedSso;
    }

    public void setIsGatedSso(Boolean isGatedSso) {
        this.isGatedSso = isGatedSso;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getCustomAuthSocialProvider() {
        return customAuthSocialProvider;
    }

    public void setCustomAuthSocialProvider(String customAuthSocialProvider) {
        this.customAuthSocialProvider = customAuthSocialProvider;
    }

    public String getCustomAuthExtraData() {
        return customAuthExtraData;
    }

    public void setCustomAuthExtraData(String customAuthExtraData) {
        this.customAuthExtraData = customAuthExtraData;
    }

    public String getSocialProviderDisplayName() {
        return socialProviderDisplayName;
    }

    public void setSocialProviderDisplayName(String socialProviderDisplayName) {
        this.socialProviderDisplayName = socialProviderDisplayName;
    }

    public String getSocialProviderDisplayLoginIcon() {
        return socialProviderDisplayLoginIcon;
    }

    public void setSocialProviderDisplayLoginIcon(String socialProviderDisplayLoginIcon) {
        this.socialProviderDisplayLoginIcon = socialProviderDisplayLoginIcon;
    }

    public Integer getSchemaVersion() { return schemaVersion; }

    public void setSchemaVersion(Integer schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check runs first so that a detached entity fails with DaoException instead of
        // dereferencing a null myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * myDao is null when __setDaoSession was never called or got null, as it does from a SpaceDao
     * built without a DaoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public void setTheme(BaseAppTheme theme) {
        this.theme = theme;
    }

    public BaseAppTheme getTheme() {
        return theme;
    }

    public boolean hasCustomAuth() {
        // True when customAuthSocialProvider is neither null nor empty, as TextUtils.isEmpty defines it.
        return !TextUtils.isEmpty(customAuthSocialProvider);
    }

    public boolean hasSSO() {
        // True when ssoUrl is neither null nor empty.
        return !TextUtils.isEmpty(ssoUrl);
    }

    public ImageSet getIconImage() {
        return iconImage;
    }

    public void setIconImage(ImageSet iconImage) {
        this.iconImage = iconImage;
    }

    public ImageSet getLoginIcon() {
        return loginIcon;
    }

    public void setLoginIcon(ImageSet loginIcon) {
        this.loginIcon = loginIcon;
    }

    /**
     * Tests the socialProviderDisplayLoginIcon string, not the loginIcon ImageSet, so it can be
     * true while getLoginIcon() returns null.
     */
    public boolean hasLoginIcon() {
        return getSocialProviderDisplayLoginIcon() != null && !getSocialProviderDisplayLoginIcon().isEmpty();
    }

    /**
     * For a Space just read by SpaceDao, iconImage is null, so the Subspace gets no icon unless
     * setIconImage ran first.
     */
    public Subspace toSubspace() {
        return new Subspace(getUid(), getName(), getIconImage());
    }

    /**
     * ssoUrl "u" with isGatedSso true gives true. A null ssoUrl gives false without reading
     * isGatedSso. When ssoUrl is non-empty, isGatedSso must be non-null because it is unboxed
     * here.
     */
    public boolean isGatedSsoSpace() {
        return !isEmpty(ssoUrl) && isGatedSso;
    }

    /**
     * ssoUrl "u" with isGatedSso false gives true here and false in isGatedSsoSpace. An empty
     * ssoUrl makes both false. The same non-null rule for isGatedSso applies.
     */
    public boolean isNonGatedSsoSpace() {
        return !isEmpty(ssoUrl) && !isGatedSso;
    }

    /**
     * Same result as hasCustomAuth, computed with the local isEmpty instead of TextUtils.
     */
    public boolean isCustomAuthSpace() {
        return !isEmpty(customAuthSocialProvider);
    }

    /**
     * Null or zero length counts as empty; a string of spaces does not.
     */
    private boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
