/*
 * Caches a guide's attendees, keyed dbName:userId, with lookup by id or a read of all entries.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.Attendee;
import com.sydato.models.User;

import java.util.List;

public class AttendeeCache extends GuideSpecificCache {

    private static final String DB_NAME = "attendees";

    public AttendeeCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int currentVersion) {
        // unused because we clear the cache on upgrade
    }

    public Attendee getAttendee(int attendeeId) {
        // Builds the same dbName:id key that Cache.write creates from generateKey, so an unknown
        // id returns null.
        Object obj = read(String.format("%s:%s", dbName, attendeeId), Attendee.class);

        if ((obj != null) && (obj instanceof Attendee)) {
            return (Attendee) obj;
        }

        return null;
    }

    public List<Attendee> getAttendees() {
        return readAll(Attendee.class);
    }

    @Override
    protected String generateKey(final Object obj) {
        // The stored object is cast to User, so anything written here must be a User for its id to
        // form the key.
        return String.format("%s", ((User) obj).getId());
    }
}
