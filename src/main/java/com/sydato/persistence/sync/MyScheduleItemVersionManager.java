/*
 * Gives VersionManager the key my_schedule_item for My Schedule's sync versions.
 */
package com.sydato.persistence.sync;

/**
 * Sync versions of the my schedule item data.
 */
public class MyScheduleItemVersionManager extends VersionManager {

    public MyScheduleItemVersionManager() {
        super("my_schedule_item");
    }
}
