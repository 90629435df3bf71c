package com.sydato.persistence.sync;

/**
 * Sync versions of the todo data.
 */
public class TodoVersionManager extends VersionManager {

    public TodoVersionManager() {
        super("todo");
    }
}
