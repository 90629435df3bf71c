package com.sydato.persistence.migration;

import com.sydato.persistence.Task;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.TodoUtil;
import com.sydato.sync.syncables.TimestampProvider;

public class TaskMigration {
    private final Task task;
    private final long currentSince;
    private final int rank;
    private final long received;
    private final String todoItemGuid;
    private String guideName;
    private String guideId;

    public TaskMigration(Task task,
                         GuideProvider guideProvider,
                         TimestampProvider timestampProvider,
                         GUIDGenerator guidGenerator,
                         int rank,
                         long received) {
        this.task = task;
        this.guideName = guideProvider.getName();
        // The guide id becomes the list id as a string, so guide 42 gives list "42".
        this.guideId = String.valueOf(guideProvider.getGuideId());
        this.currentSince = timestampProvider.getTimestamp();
        // Each TaskMigration draws its own GUID, which it uses for the item, content and rank rows
        // of its one task.
        this.todoItemGuid = guidGenerator.getRandom();
        this.rank = rank;
        this.received = received;
    }

    public TodoList toTodoList() {
        TodoList todoList = new TodoList();

        // Every task of a guide produces the same list id, which the caller relies on to merge
        // those tasks into one list.
        todoList.setId(this.guideId);
        todoList.setHidden(false);
        todoList.setEdited(this.currentSince);
        todoList.setReceived(this.received);

        return todoList;
    }

    public TodoListDetails toTodoListDetails() {
        TodoListDetails todoListDetails = new TodoListDetails();

        todoListDetails.setId(this.guideId);
        todoListDetails.setEdited(this.currentSince);
        todoListDetails.setTitle(this.guideName);
        todoListDetails.setReceived(this.received);

        return todoListDetails;
    }

    public TodoItem toTodoItem() {
        TodoItem todoItem = new TodoItem();

        todoItem.setId(this.todoItemGuid);
        // Links the item to its guide's list.
        todoItem.setTodoListId(this.guideId);
        todoItem.setEdited(this.currentSince);
        todoItem.setHidden(false);
        todoItem.setReceived(this.received);

        return todoItem;
    }

    public TodoItemContent toTodoItemContent() {
        TodoItemContent todoItemContent = new TodoItemContent();

        todoItemContent.setId(this.todoItemGuid);
        todoItemContent.setTitle(this.task.getName());
        todoItemContent.setEdited(this.currentSince);
        // Only status 1 counts as completed. Any other status value, such as 0 or 2, migrates as
        // open.
        todoItemContent.setCompleted(this.task.getStatus().intValue() == 1);
        todoItemContent.setAttachmentName(this.task.getAttachText());
        // The attachment URL is built from the guide id and the task's attachment id string.
        todoItemContent.setAttachmentUrl(
                TodoUtil.getPoiUrl(this.guideId, this.task.getAttachIdString()));
        todoItemContent.setReceived(this.received);

        return todoItemContent;
    }

    public TodoItemRank toTodoItemRank() {
        TodoItemRank todoItemRank = new TodoItemRank();

        todoItemRank.setId(this.todoItemGuid);
        todoItemRank.setEdited(this.currentSince);
        todoItemRank.setRank(this.rank);
        todoItemRank.setReceived(this.received);

        return todoItemRank;
    }
}
