package com.sydato.greendaosync;

/**
 * A greenDAO entity that takes part in sync. Both timestamps are in milliseconds and may be null
 * before they are first set.
 */
public interface GreenDaoSyncable {

    /**
     * When the row was last changed by the user.
     */
    Long getEdited();

    /**
     * The version under which the row was received; the highest one stored is the version to
     * ask for updates after.
     */
    Long getReceived();
}
