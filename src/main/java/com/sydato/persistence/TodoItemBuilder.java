package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.migration.UUIDGenerator;
import com.sydato.sync.SystemTimestampProvider;

/**
 * Builds and stores a new to-do item in a list: the item, its content and its rank share one
 * random id and one edited time and version. The new item is ranked after the list's last item.
 */
public class TodoItemBuilder {
    /**
     * The only required field. Title and both attachment fields may stay null, and are then stored
     * as NULL columns.
     */
    private TodoList todoList;
    private String title;
    private String attachmentName;
    private String attachmentUrl;

    public TodoItemBuilder setTodoList(TodoList todoList) {
        this.todoList = todoList;
        return this;
    }

    public TodoItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TodoItemBuilder setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
        return this;
    }

    public TodoItemBuilder setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
        return this;
    }

    /**
     * Throws IllegalStateException without a list. The list's item cache is reset, so it lists the
     * new item on its next read.
     */
    public TodoItem build(Context context, DaoSession session) {
        if (todoList == null) {
            throw new IllegalStateException("Missing todo list.");
        }

        // The same id keys the content, rank and item rows, which is how the three are joined
        // later.
        String id = new UUIDGenerator().getRandom();
        long timestamp = new SystemTimestampProvider().getTimestamp();
        // One version for all three rows, so a sync sees them as one change rather than three.
        long version = TodoUtil.getNextVersion(context);
        // Places the item last: with a highest rank of 4, the new item gets 5.
        int rank = TodoUtil.getMaxRank(todoList) + 1;

        TodoItemContent content = new TodoItemContent();
        content.setId(id);
        content.setTitle(title);
        // A new item starts open and, further down, not hidden.
        content.setCompleted(false);
        content.setAttachmentName(attachmentName);
        content.setAttachmentUrl(attachmentUrl);
        content.setEdited(timestamp);
        content.setReceived(version);
        session.getTodoItemContentDao().insertOrReplace(content);

        TodoItemRank todoItemRank = new TodoItemRank();
        todoItemRank.setId(id);
        todoItemRank.setRank(rank);
        todoItemRank.setEdited(timestamp);
        todoItemRank.setReceived(version);
        session.getTodoItemRankDao().insertOrReplace(todoItemRank);

        TodoItem item = new TodoItem();
        item.setId(id);
        item.setTodoListId(todoList.getId());
        item.setHidden(false);
        item.setEdited(timestamp);
        item.setReceived(version);
        item.setTodoItemContent(content);
        item.setTodoItemRank(todoItemRank);
        // Written after its content and rank rows, so both rows its id refers to already exist
        // when the item row is stored.
        session.getTodoItemDao().insertOrReplace(item);

        todoList.resetTodoItemList();
        return item;
    }
}
