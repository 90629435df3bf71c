/*
 * Holds one to-do entry of a list, with its list id, a hidden flag and two Long values named
 * edited and received. Its content and rank are separate rows stored under the same id, and the
 * two getters load them lazily through the attached daoSession. Each loaded row is cached together
 * with the id it was loaded for, and the getters load again whenever the id has changed since.
 * Both relation getters and the active methods need the item to be attached first; otherwise they
 * throw DaoException.
 */
package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import org.greenrobot.greendao.DaoException;

/**
 * One to-do entry of a TodoList. Its key is a random GUID; the text and completion state are
 * kept in TodoItemContent and the position in TodoItemRank, both under the same key, so each
 * part can be edited and synced on its own.
 */
public class TodoItem implements GreenDaoSyncable, GuideProvider<String> {

    private String id;
    private String todoListId;
    /**
     * A Boolean, so it can be null as well as true or false.
     */
    private Boolean hidden;
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoItemDao myDao;

    private TodoItemContent todoItemContent;
    /**
     * Records the id the cached content was loaded for; null means it has not been loaded yet.
     */
    private String todoItemContent__resolvedKey;

    private TodoItemRank todoItemRank;
    private String todoItemRank__resolvedKey;

    public TodoItem() {
    }

    public TodoItem(String id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public TodoItem(String id, String todoListId, Boolean hidden, Long edited, Long received) {
        this.id = id;
        this.todoListId = todoListId;
        this.hidden = hidden;
        this.edited = edited;
        this.received = received;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTodoItemDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(String todoListId) {
        this.todoListId = todoListId;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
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

    /** To-one relationship, resolved on first access. TodoItemContent shares this entity's key. */
    public TodoItemContent getTodoItemContent() {
        String __key = this.id;
        // Loads again when the content was never loaded or the id has changed since. Example:
        // after the id changes from "a" to "b", the next call loads the content stored under "b".
        // A missing row is cached as null together with its key, so it is not queried again until
        // the id changes.
        if (todoItemContent__resolvedKey == null || !todoItemContent__resolvedKey.equals(__key)) {
            // daoSession is needed just below, so a detached item fails here with DaoException.
            __throwIfDetached();
            TodoItemContentDao targetDao = daoSession.getTodoItemContentDao();
            // The query runs outside the lock; the lock only keeps the cached row and its key
            // updated together.
            TodoItemContent todoItemContentNew = targetDao.load(__key);
            synchronized (this) {
                todoItemContent = todoItemContentNew;
                todoItemContent__resolvedKey = __key;
            }
        }
        return todoItemContent;
    }

    /** Setting the related row also sets this entity's key to the row's key. */
    public void setTodoItemContent(TodoItemContent todoItemContent) {
        synchronized (this) {
            this.todoItemContent = todoItemContent;
            // This also changes the item's own id to the content's id, or clears it for null. The
            // rank cached under the old id then no longer matches, so the next getTodoItemRank
            // loads again.
            id = todoItemContent == null ? null : todoItemContent.getId();
            // Marking the new id as resolved stops the getter from loading again over the object
            // just set.
            todoItemContent__resolvedKey = id;
        }
    }

    /** To-one relationship, resolved on first access. TodoItemRank shares this entity's key. */
    public TodoItemRank getTodoItemRank() {
        String __key = this.id;
        if (todoItemRank__resolvedKey == null || !todoItemRank__resolvedKey.equals(__key)) {
            __throwIfDetached();
            TodoItemRankDao targetDao = daoSession.getTodoItemRankDao();
            TodoItemRank todoItemRankNew = targetDao.load(__key);
            synchronized (this) {
                todoItemRank = todoItemRankNew;
                // The key is stored with the row, even when the row is null, so the next call with
                // the same id uses the cache.
                todoItemRank__resolvedKey = __key;
            }
        }
        return todoItemRank;
    }

    /** Setting the related row also sets this entity's key to the row's key. */
    public void setTodoItemRank(TodoItemRank todoItemRank) {
        synchronized (this) {
            this.todoItemRank = todoItemRank;
            // Changing the id here also makes the cached content stale, so the next
            // getTodoItemContent loads again for the new id.
            id = todoItemRank == null ? null : todoItemRank.getId();
            todoItemRank__resolvedKey = id;
        }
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
