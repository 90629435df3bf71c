/*
 * Describes one downloaded guide to its callers: name, ids, database path and time zone. exists()
 * tells whether the other getters apply.
 */
package com.sydato.persistence.migration;

import org.joda.time.DateTimeZone;

/**
 * The facts about a downloaded guide that migrations, alarms and schedule changes need. When
 * exists() is false only getGuideId may be called, and it returns -1.
 */
public interface GuideProvider {

    String getName();

    boolean exists();

    int getGuideId();

    String getProductIdentifier();

    String getDatabasePath();

    DateTimeZone getDateTimeZone();
}
