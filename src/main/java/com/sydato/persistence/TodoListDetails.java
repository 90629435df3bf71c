/*
 * Holds the title row that belongs to a to-do list. It is keyed by the same text id and has edited
 * and received values of its own, separate from the list's. It has no relations, so the session
 * passed to __setDaoSession serves only delete, update and refresh. Those three throw DaoException
 * until a non-null session has been set.
 */
package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import org.greenrobot.greendao.DaoException;

/**
 * The title of a to-do list, synced on its own. It has the same key as its TodoList.
 */
public class TodoListDetails implements GreenDaoSyncable, GuideProvider<String> {

    private String id;
    private String title;
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoListDetailsDao myDao;

    public TodoListDetails() {
    }

    /**
     * Only the key is set. Title, edited and received stay null and are written as NULL if the
     * entity is inserted as it is.
     */
    public TodoListDetails(String id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public TodoListDetails(String id, String title, Long edited, Long received) {
        this.id = id;
        this.title = title;
        this.edited = edited;
        this.received = received;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so the next delete, update or refresh throws.
        myDao = daoSession != null ? daoSession.getTodoListDetailsDao() : null;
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
