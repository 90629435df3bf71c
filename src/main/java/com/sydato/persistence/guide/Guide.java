/*
 * Holds one guide row with its 23 persisted fields. Every field is a nullable wrapper type, so a
 * NULL column reads back as null rather than a default value. GuideDao builds instances through
 * the full constructor and then attaches them through __setDaoSession. Only after that do delete,
 * update and refresh reach the database; before that they throw DaoException. There are no
 * relations, so the session serves only those three calls.
 */
package com.sydato.persistence.guide;

import org.greenrobot.greendao.DaoException;

/**
 * Persisted row for the guide itself in its own database: the title, description, cover image
 * path and quick info shown on the guide details screen. guideset.guide.GuideSummary reads the
 * same table directly by these column names.
 */
public class Guide {

    /**
     * Null before the first insert. GuideDao.updateKeyAfterInsert then copies the SQLite row id
     * in.
     */
    private Long id;
    private String name;
    private String description;
    /**
     * Stored in the column cover, not coverPath, so raw SQL must use that name.
     */
    private String coverPath;
    private String quickInfo;
    private String productIdentifier;
    /**
     * Stored in the column theme_id.
     */
    private Long themeId;
    private String image;
    private String icon;
    private String url;
    /**
     * Null when the column is NULL. Unboxing it with no null check throws NullPointerException.
     */
    private Integer rank;
    /**
     * Read back with getInt, so a stored value is taken as an int.
     */
    private Integer guideVersion;
    private Integer bundleVersion;
    /**
     * Kept as text exactly as stored; nothing in this class parses it.
     */
    private String updateDate;
    private String startDate;
    private String endDate;
    /**
     * Text, kept as stored, like the date fields above.
     */
    private String timezone;
    private String shortName;
    /**
     * Stored in the column owner_id.
     */
    private Long ownerId;
    /**
     * Stored as 1 or 0. Any non-zero column value reads back as true, and NULL reads back as null.
     */
    private Boolean isPreview;
    private Boolean inviteOnly;
    private Boolean loginRequired;
    private String iconRaw;

    /** transient keeps the session and DAO out of serialization; set through __setDaoSession. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideDao myDao;

    public Guide() {
    }

    /**
     * Only the key is set. Every other field stays null and is written as NULL if the entity is
     * inserted as it is.
     */
    public Guide(Long id) {
        this.id = id;
    }

    /**
     * GuideDao.readEntity calls this with arguments in column order 0 to 22. Changing the
     * parameter order must be matched there.
     */
    public Guide(Long id, String name, String description, String coverPath, String quickInfo, String productIdentifier, Long themeId, String image, String icon, String url, Integer rank, Integer guideVersion, Integer bundleVersion, String updateDate, String startDate, String endDate, String timezone, String shortName, Long ownerId, Boolean isPreview, Boolean inviteOnly, Boolean loginRequired, String iconRaw) {
        // Fields are assigned in the same order as the columns, 0 to 22.
        this.id = id;
        this.name = name;
        this.description = description;
        this.coverPath = coverPath;
        this.quickInfo = quickInfo;
        this.productIdentifier = productIdentifier;
        this.themeId = themeId;
        this.image = image;
        this.icon = icon;
        this.url = url;
        this.rank = rank;
        this.guideVersion = guideVersion;
        this.bundleVersion = bundleVersion;
        this.updateDate = updateDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timezone = timezone;
        this.shortName = shortName;
        this.ownerId = ownerId;
        this.isPreview = isPreview;
        this.inviteOnly = inviteOnly;
        this.loginRequired = loginRequired;
        this.iconRaw = iconRaw;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao. That detaches the entity, so the next delete, update
        // or refresh throws.
        myDao = daoSession != null ? daoSession.getGuideDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        // Changing the id on an attached entity makes update and delete target the row with the
        // new id.
        this.id = id;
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

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getQuickInfo() {
        return quickInfo;
    }

    public void setQuickInfo(String quickInfo) {
        this.quickInfo = quickInfo;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getGuideVersion() {
        return guideVersion;
    }

    public void setGuideVersion(Integer guideVersion) {
        this.guideVersion = guideVersion;
    }

    public Integer getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(Integer bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns the Boolean object itself, so a null value unboxed in a condition throws
     * NullPointerException. The same holds for getInviteOnly and getLoginRequired.
     */
    public Boolean getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(Boolean isPreview) {
        this.isPreview = isPreview;
    }

    public Boolean getInviteOnly() {
        return inviteOnly;
    }

    public void setInviteOnly(Boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    public Boolean getLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(Boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public String getIconRaw() {
        return iconRaw;
    }

    public void setIconRaw(String iconRaw) {
        this.iconRaw = iconRaw;
    }

    /** Convenient call for {@link GuideDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Throws DaoException before reaching myDao when the entity was never attached.
        myDao.delete(this);
    }

    /** Convenient call for {@link GuideDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link GuideDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
