/*
 * Keeps one product identifier's space uids in a single comma-joined string. getSpaces splits the
 * string into a fresh list, and addSpace and removeSpace edit that list. setSpaces then joins it
 * back, so the string is the only state. Changes stay in memory until the entity is saved, for
 * example with update once GuideToSpaceRelationDao has attached it.
 */
package com.sydato.persistence;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Which spaces a downloaded guide belongs to. There is one row per product identifier; the
 * space uids are kept in one text column, joined by commas (for example "abc,def"), so
 * GuideToSpaceRelationWrapper can find the relations of a space with a LIKE match.
 */
public class GuideToSpaceRelation {

    /** Joins the uids in the spaceUids column. A space uid never contains it. */
    private static final String SEPARATOR = ",";

    private Long id;
    private String productIdentifier;
    /**
     * Null or empty means no spaces. setSpaces never writes null back, so an emptied relation
     * holds an empty string.
     */
    private String spaceUids;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideToSpaceRelationDao myDao;

    public GuideToSpaceRelation() {
    }

    public GuideToSpaceRelation(Long id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public GuideToSpaceRelation(Long id, String productIdentifier, String spaceUids) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUids = spaceUids;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideToSpaceRelationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getSpaceUids() {
        return spaceUids;
    }

    public void setSpaceUids(String spaceUids) {
        this.spaceUids = spaceUids;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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

    private void __throwIfDetached() {
        // myDao is null until the DAO attaches the entity, for example for one built by hand.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * The space uids, in the order they were added. Each call returns a new list, so changing it
     * does not change this relation; use addSpace and removeSpace for that.
     */
    public List<String> getSpaces() {
        List<String> spaces = new ArrayList<>();
        if (spaceUids == null) {
            return spaces;
        }
        // Empty pieces are dropped, so "abc,,def," gives [abc, def] and "" gives an empty list.
        for (String spaceUid : spaceUids.split(SEPARATOR)) {
            if (!spaceUid.isEmpty()) {
                spaces.add(spaceUid);
            }
        }
        return spaces;
    }

    public boolean hasSpace(String spaceUid) {
        // Matches whole uids only: "ab" is not found in "abc,def".
        return spaceUid != null && getSpaces().contains(spaceUid);
    }

    /** Adds the space once; a uid already listed, null or empty is ignored. */
    public void addSpace(String spaceUid) {
        if (spaceUid == null || spaceUid.isEmpty()) {
            return;
        }
        List<String> spaces = getSpaces();
        // Duplicates are skipped, so adding "abc" to "abc,def" leaves the string unchanged.
        if (!spaces.contains(spaceUid)) {
            spaces.add(spaceUid);
            setSpaces(spaces);
        }
    }

    /** Adds the space's uid; a null space is ignored. */
    public void addSpace(Space space) {
        if (space != null) {
            addSpace(space.getUid());
        }
    }

    public void removeSpace(String spaceUid) {
        List<String> spaces = getSpaces();
        // Only the first occurrence is removed; a null or unknown uid changes nothing.
        if (spaces.remove(spaceUid)) {
            setSpaces(spaces);
        }
    }

    private void setSpaces(List<String> spaces) {
        StringBuilder sb = new StringBuilder();
        for (String spaceUid : spaces) {
            // The separator goes only between uids: [abc, def] becomes "abc,def", and an empty
            // list becomes an empty string.
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(spaceUid);
        }
        spaceUids = sb.toString();
    }

}
