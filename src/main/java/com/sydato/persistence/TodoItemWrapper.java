package com.sydato.persistence;

import android.content.Context;

import com.sydato.sync.SystemTimestampProvider;

import java.util.List;

/**
 * One to-do item with its content, as the to-do screens show it. Every change is stored with a new
 * edited time and version and then synced up.
 */
public class TodoItemWrapper {
    private final Context context;
    private final BaseSessionState sessionState;
    /**
     * The session that writes go through. For wrappers from getTodoItemWrapper, this is the
     * session that loaded the item.
     */
    private final DaoSession session;
    private final TodoItem item;

    /**
     * The visible item of the guide's list that is attached to the POI, or null when there is none.
     */
    public static TodoItemWrapper getTodoItemWrapper(Context context, BaseSessionState sessionState, String guideId, String poiId) {
        // Opens a new session on every call. The wrapper keeps it, so its later writes use this
        // session.
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        // The list is loaded by the guide id, so each guide has at most one list.
        TodoList todoList = session.getTodoListDao().load(guideId);
        if (todoList == null) {
            return null;
        }

        List<TodoItem> items = todoList.getActiveTodoItemList();
        for (TodoItem item : items) {
            TodoItemContent content = item.getTodoItemContent();
            // Items without content are skipped, and if several items point at the same POI, the
            // first one wins.
            if (content != null && TodoUtil.matchPoiUrl(content.getAttachmentUrl(), guideId, poiId)) {
                return new TodoItemWrapper(context, sessionState, session, item);
            }
        }
        return null;
    }

    public TodoItemWrapper(Context context, BaseSessionState sessionState, DaoSession session, TodoItem item) {
        // Keeps the application context, so a wrapper held longer than a screen does not keep that
        // screen's context alive.
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.session = session;
        this.item = item;
    }

    public String getTitle() {
        TodoItemContent content = item.getTodoItemContent();
        return content != null ? content.getTitle() : null;
    }

    public String getAttachmentName() {
        TodoItemContent content = item.getTodoItemContent();
        return content != null ? content.getAttachmentName() : null;
    }

    public String getAttachmentUrl() {
        TodoItemContent content = item.getTodoItemContent();
        return content != null ? content.getAttachmentUrl() : null;
    }

    public boolean isCompleted() {
        TodoItemContent content = item.getTodoItemContent();
        // A null flag counts as not completed.
        return content != null && Boolean.TRUE.equals(content.getCompleted());
    }

    public void setCompleted(boolean completed) {
        TodoItemContent content = item.getTodoItemContent();
        if (content == null) {
            // Without content there is nothing to change, so neither a write nor a sync happens.
            return;
        }
        content.setCompleted(completed);
        content.setEdited(new SystemTimestampProvider().getTimestamp());
        content.setReceived(TodoUtil.getNextVersion(context));
        session.getTodoItemContentDao().insertOrReplace(content);
        // Runs after the write, so the sync sees the new version.
        TodoUtil.syncUp(context, sessionState);
    }

    /**
     * Hiding is how an item is deleted: the row stays so the deletion can be synced.
     */
    public void setHidden(boolean hidden) {
        setHiddenNoSync(hidden);
        TodoUtil.syncUp(context, sessionState);
    }

    void setHiddenNoSync(boolean hidden) {
        item.setHidden(hidden);
        item.setEdited(new SystemTimestampProvider().getTimestamp());
        item.setReceived(TodoUtil.getNextVersion(context));
        session.getTodoItemDao().insertOrReplace(item);
    }
}
