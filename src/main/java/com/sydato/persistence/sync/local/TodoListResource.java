package com.sydato.persistence.sync.local;

import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide's to-do list as the server knows it: the list row, its details and all its items,
 * hidden ones included so deletions reach the server.
 */
public class TodoListResource {
    private final TodoList todoList;
    private final TodoListDetails todoListDetails;
    private final List<TodoItemResource> todoItems;

    public TodoListResource(TodoList todoList, TodoListDetails todoListDetails, List<TodoItemResource> todoItems) {
        this.todoList = todoList;
        this.todoListDetails = todoListDetails;
        // A null list becomes an empty one, so getTodoItems never returns null.
        this.todoItems = todoItems != null ? todoItems : new ArrayList<TodoItemResource>();
    }

    /**
     * Reads details and items through the list, which must be attached to a session.
     */
    public static TodoListResource fromTodoList(TodoList todoList) {
        List<TodoItemResource> items = new ArrayList<>();
        // Every item the list returns is included, with no filtering here; a list with no items
        // gives an empty item list.
        for (TodoItem item : todoList.getTodoItemList()) {
            items.add(TodoItemResource.fromTodoItem(item));
        }
        return new TodoListResource(todoList, todoList.getTodoListDetails(), items);
    }

    public TodoList getTodoList() {
        return todoList;
    }

    public TodoListDetails getTodoListDetails() {
        return todoListDetails;
    }

    public List<TodoItemResource> getTodoItems() {
        // The stored list itself is returned, not a copy, so changing it changes this resource.
        return todoItems;
    }
}
