/*
 * Holds one to-do list row and reaches its related rows lazily: the title row through a lookup by
 * the same key, and the items through a query for this id. Both go through the session that the
 * DAO hands over when it attaches the entity. Until __setDaoSession has run with a non-null
 * session, relation reads that need the database throw DaoException, and so do delete, update and
 * refresh. The loaded details and the item list are cached in fields. The details are reloaded
 * when id changes; the items are reloaded only after resetTodoItemList.
 */
package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A guide's to-do list. Its key is the guide id as text; the title is kept apart in
 * TodoListDetails under the same key, and the items point back to it through todoListId.
 */
public class TodoList implements GreenDaoSyncable, GuideProvider<String> {

    private String id;
    private Boolean hidden;
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoListDao myDao;

    private TodoListDetails todoListDetails;
    private String todoListDetails__resolvedKey;

    /**
     * Null until the first getTodoItemList call, and null again after resetTodoItemList.
     */
    private List<TodoItem> todoItemList;

    public TodoList() {
    }

    public TodoList(String id) {
        this.id = id;
    }

    /**
     * The DAO's readEntity calls this with arguments in column order. Changing the parameter
     * order must be matched there.
     */
    public TodoList(String id, Boolean hidden, Long edited, Long received) {
        this.id = id;
        this.hidden = hidden;
        this.edited = edited;
        this.received = received;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao. That detaches the entity, so delete, update and
        // refresh throw afterwards.
        myDao = daoSession != null ? daoSession.getTodoListDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /** To-one relationship, resolved on first access. TodoListDetails shares this entity's key. */
    public TodoListDetails getTodoListDetails() {
        String __key = this.id;
        // Queries again when nothing was loaded or id has changed since. For example, with
        // resolved key "42" and id now "7", row "7" is loaded. With an equal key the cached object
        // is returned without a query, even when the earlier load found no row and cached null.
        if (todoListDetails__resolvedKey == null || !todoListDetails__resolvedKey.equals(__key)) {
            __throwIfDetached();
            TodoListDetailsDao targetDao = daoSession.getTodoListDetailsDao();
            // The load runs outside the lock, so two threads may both query. The lock only keeps
            // the object and its key written together.
            TodoListDetails todoListDetailsNew = targetDao.load(__key);
            synchronized (this) {
                todoListDetails = todoListDetailsNew;
                todoListDetails__resolvedKey = __key;
            }
        }
        return todoListDetails;
    }

    /** Setting the related row also sets this entity's key to the row's key. */
    public void setTodoListDetails(TodoListDetails todoListDetails) {
        synchronized (this) {
            this.todoListDetails = todoListDetails;
            // A null argument clears id as well, so the list has no key until setId is called.
            id = todoListDetails == null ? null : todoListDetails.getId();
            // Marking the new id as resolved stops the next getTodoListDetails from loading over
            // the object that was just set.
            todoListDetails__resolvedKey = id;
        }
    }

    /**
     * To-many relationship, resolved on first access and then kept. Call resetTodoItemList to read
     * the items again after rows were added or removed.
     */
    public List<TodoItem> getTodoItemList() {
        if (todoItemList == null) {
            __throwIfDetached();
            TodoItemDao targetDao = daoSession.getTodoItemDao();
            // The query runs outside the lock and only when nothing is cached. A detached entity
            // with no cached list throws here, before any query.
            List<TodoItem> todoItemListNew = targetDao._queryTodoList_TodoItemList(id);
            synchronized (this) {
                // Checked again under the lock, so a list stored by another thread in the meantime
                // is kept and every caller shares one instance.
                if (todoItemList == null) {
                    todoItemList = todoItemListNew;
                }
            }
        }
        return todoItemList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTodoItemList() {
        // Callers still holding the old list keep it unchanged; only later getTodoItemList calls
        // query again.
        todoItemList = null;
    }

    /** The items of getTodoItemList that are not hidden (deleted by the user). */
    public List<TodoItem> getActiveTodoItemList() {
        // A new list is built on each call, so changing it leaves the cached item list alone. It
        // reads through getTodoItemList, so it needs an attached entity the first time.
        List<TodoItem> activeItems = new ArrayList<>();
        for (TodoItem item : getTodoItemList()) {
            // A null hidden counts as visible, the same as false.
            if (item.getHidden() == null || !item.getHidden()) {
                activeItems.add(item);
            }
        }
        return activeItems;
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
