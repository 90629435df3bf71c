/*
 * Gives VersionManager the key ad_hoc_schedule_item for this data's sync versions.
 */
package com.sydato.persistence.sync;

/**
 * Sync versions of the ad hoc schedule item data.
 */
public class AdHocScheduleItemVersionManager extends VersionManager {

    public AdHocScheduleItemVersionManager() {
        super("ad_hoc_schedule_item");
    }
}
