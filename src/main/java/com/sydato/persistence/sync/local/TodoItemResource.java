/*
 * Holds references to one item and its content and rank rows as a single unchanging bundle.
 * fromTodoItem fills it from the item's own relations, while the constructor takes the three as
 * given, and any of them may be null.
 */
package com.sydato.persistence.sync.local;

import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;

/**
 * One to-do item as the server knows it: the item row with its content and rank rows, which share
 * its id. Locally the three are stored and merged separately.
 */
public class TodoItemResource {
    private final TodoItem todoItem;
    private final TodoItemContent todoItemContent;
    private final TodoItemRank todoItemRank;

    public TodoItemResource(TodoItem todoItem, TodoItemContent todoItemContent, TodoItemRank todoItemRank) {
        this.todoItem = todoItem;
        this.todoItemContent = todoItemContent;
        this.todoItemRank = todoItemRank;
    }

    /**
     * Reads the content and rank through the item, which must be attached to a session.
     */
    public static TodoItemResource fromTodoItem(TodoItem todoItem) {
        // Both getters run at once, so the bundle keeps whatever they return now, even if the item
        // changes later.
        return new TodoItemResource(todoItem, todoItem.getTodoItemContent(), todoItem.getTodoItemRank());
    }

    public TodoItem getTodoItem() {
        return todoItem;
    }

    public TodoItemContent getTodoItemContent() {
        return todoItemContent;
    }

    public TodoItemRank getTodoItemRank() {
        return todoItemRank;
    }
}
