package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import org.greenrobot.greendao.DaoException;

/**
 * The text and completion state of a TodoItem, under the item's key. attachmentUrl points to
 * what the to-do is about, such as a point of interest (see TodoUtil.getPoiUrl), and
 * attachmentName is its display name.
 */
public class TodoItemContent implements GreenDaoSyncable, GuideProvider<String> {

    private String id;
    private String title;
    private Boolean completed;
    private String attachmentName;
    private String attachmentUrl;
    /**
     * Wall-clock time of the last local change, from SystemTimestampProvider.
     */
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoItemContentDao myDao;

    public TodoItemContent() {
    }

    public TodoItemContent(String id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public TodoItemContent(String id, String title, Boolean completed, String attachmentName, String attachmentUrl, Long edited, Long received) {
        this.id = id;
        this.title = title;
        this.completed = completed;
        this.attachmentName = attachmentName;
        this.attachmentUrl = attachmentUrl;
        this.edited = edited;
        this.received = received;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity again, so the active operations then throw instead of
        // using the previous DAO.
        myDao = daoSession != null ? daoSession.getTodoItemContentDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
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

}
