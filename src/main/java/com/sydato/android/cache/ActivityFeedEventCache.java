/*
 * Keeps a user's activity feed events in the shared key-value cache, keyed by each event's
 * document token. It also stores two metadata values: when alerts were last fetched and how many
 * are unread. updateCache replaces the stored events from a server response and keeps metadata,
 * while markAllAsRead rewrites every event as read. Reads return events newest first.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.models.feed.ActivityFeedEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityFeedEventCache extends UserSpecificCache {

    private static final String DB_NAME = "feed_activity_list";

    protected static final String LATEST_ALERT_FETCHED_KEY = "latest_alert_fetched_ms";
    protected static final String NUM_UNREAD_KEY = "num_unread";

    public ActivityFeedEventCache(Context context, int userId) {
        super(context, DB_NAME, userId, "");
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        // With version 0 and clear-on-upgrade, Cache's migration acts only when the stored version
        // is above 0; it then clears the data, keeps the metadata and writes 0 back.
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int currentVersion) {
        // unused because we clear the cache on upgrade
    }

    public boolean removeEvent(final ActivityFeedEvent event) {
        if (event != null) {
            // The key must match Cache.write's dbName:generateKey form for delete to find the
            // entry; an absent token returns false.
            return delete(constructKey(event));
        }

        return false;
    }

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        // Get all the activity feed events
        List<ActivityFeedEvent> list = readAll(ActivityFeedEvent.class);

        if ((list != null) && !list.isEmpty()) {
            Collections.sort(list, new Comparator<ActivityFeedEvent>() {
                @Override
                public int compare(final ActivityFeedEvent lhs, final ActivityFeedEvent rhs) {
                    // The arguments are swapped so later times sort first; events at 10:00 and
                    // 9:00 come back as 10:00, 9:00.
                    return rhs.getTime().compareTo(lhs.getTime());
                }
            });
        }

        return list;
    }

    public boolean updateCache(final GetFeedActivityListResponse response) {
        // Check for valid response
        boolean success = response != null && response.getActivityFeedEvents() != null;

        // A null response or null list returns false. Otherwise the stored events are destroyed
        // with metadata kept and the new list is written, so the result is true only if every
        // event was written.
        if (success) {
            // Check for empty response
            if (response.getActivityFeedEvents().isEmpty()) {
                // An empty list counts as success but leaves the existing events in place instead
                // of clearing them.
                return true;
            }

            // Delete the cache before updating
            deleteAll(true);

            // Write the response to the cache
            success = write(response.getActivityFeedEvents());
        }

        return success;
    }

    public void updateLatestAlertFetchedTime(final Date latestAlertFetchedTime) {
        writeMetadata(LATEST_ALERT_FETCHED_KEY, latestAlertFetchedTime);
    }

    public Date getLatestAlertFetchedTime() {
        Object obj = readMetadata(LATEST_ALERT_FETCHED_KEY);

        if ((obj != null) && (obj instanceof Date)) {
            return (Date) obj;
        }

        return null;
    }

    public void setNumUnread(final Integer numUnread) {
        writeMetadata(NUM_UNREAD_KEY, numUnread);
    }

    public int getNumUnread() {
        Object obj = readMetadata(NUM_UNREAD_KEY);

        // Missing or non-Integer metadata reads as zero unread.
        if ((obj != null) && (obj instanceof Integer)) {
            return (Integer) obj;
        }

        return 0;
    }

    /**
     * The full deleteAll() here also erases metadata, which is why the fetch time and unread count
     * are written after the read list is rewritten.
     */
    public void markAllAsRead() {
        List<ActivityFeedEvent> activityFeedEvents = readAll(ActivityFeedEvent.class);

        if ((activityFeedEvents != null) && !activityFeedEvents.isEmpty()) {
            for (ActivityFeedEvent event : activityFeedEvents) {
                if (event != null) {
                    event.setRead(true);
                }
            }
        }

        // clear existing cache
        deleteAll();
        // write the revised list to the cache
        write(activityFeedEvents);
        // update latest alert fetch timestamp
        updateLatestAlertFetchedTime(new Date());
        // reset unread count
        setNumUnread(0);
    }

    @Override
    protected String generateKey(final Object obj) {
        // Cache.write prefixes this token with dbName and a colon; the cast requires every written
        // object to be an ActivityFeedEvent.
        return ((ActivityFeedEvent) obj).getDocumentToken();
    }

    private String constructKey(final ActivityFeedEvent event) {
        return String.format("%s:%s", dbName, generateKey(event));
    }
}
