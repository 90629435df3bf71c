/*
 * Holds one user note as a row of the NOTE table, with its text, title and last-modified date.
 * NoteDao builds instances through the full constructor, reading fields in column order, and then
 * calls __setDaoSession when it attaches them. Only after that do delete, update and refresh work;
 * on a note built by hand they throw. compareTo gives lists of notes a fixed order: newest first,
 * then undated notes, then by title.
 */
package com.sydato.persistence;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

/**
 * A user's note in a guide. type says what it is written about (the Constants type of a point
 * of interest or an event, or 3 for a free-standing note) and id is that item's id as text, or
 * a random id for a free-standing note; guide id, type and id together name one note. The
 * row key localId is only the table's own.
 */
public class Note implements Comparable<Note> {

    /**
     * Null until the note is first inserted. NoteDao.updateKeyAfterInsert then copies the new row
     * id here, and NoteDao.hasKey tests this field to tell stored notes from new ones.
     */
    private Long localId;
    private String id;
    private Integer guideId;
    private Integer type;
    private String title;
    private String text;
    /**
     * Kept in the LAST_MODIFIED column as milliseconds since the epoch. A null date stays SQL NULL
     * and makes the note sort after all dated notes.
     */
    private Date lastModified;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NoteDao myDao;

    public Note() {
    }

    public Note(Long localId) {
        this.localId = localId;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public Note(Long localId, String id, Integer guideId, Integer type, String title, String text, Date lastModified) {
        this.localId = localId;
        this.id = id;
        this.guideId = guideId;
        this.type = type;
        this.title = title;
        this.text = text;
        this.lastModified = lastModified;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so a later delete, update or refresh throws instead of
        // writing.
        myDao = daoSession != null ? daoSession.getNoteDao() : null;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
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
     * Most recently changed first; notes without a date come last, and ties are ordered by title.
     */
    @Override
    public int compareTo(Note other) {
        // Dates are compared in reverse, so newer sorts first. Example: this note at 10:00 and the
        // other at 09:00 makes other.compareTo(this) negative, so this note comes first.
        if (lastModified != null && other.lastModified != null) {
            int byDate = other.lastModified.compareTo(lastModified);
            if (byDate != 0) {
                return byDate;
            }
        } else if (lastModified != null) {
            // Only this note has a date, so it goes before the undated one.
            return -1;
        } else if (other.lastModified != null) {
            return 1;
        }
        // A missing title counts as empty and so sorts before any real title. The comparison
        // ignores case, so "Museum" and "museum" with equal dates compare as 0.
        String title1 = title != null ? title : "";
        String title2 = other.title != null ? other.title : "";
        return title1.compareToIgnoreCase(title2);
    }

}
