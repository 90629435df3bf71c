/*
 * Stores sync counters for every kind of data in one shared preferences file, and each subclass's
 * name prefixes its keys so kinds never collide. getNextVersion reads, increments and writes a
 * local counter under a lock shared by all subclasses, and writes it synchronously. The
 * last-synced values are plain reads and asynchronous apply writes, and they read as 0 when unset
 * or cleared.
 */
package com.sydato.persistence.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per kind of synced data, a local version counter and the versions last synced up (sent to
 * the server) and down (received from it), in shared preferences.
 */
public abstract class VersionManager {
    private static final String PREFS_NAME = "sync_versions";

    private final String name;

    protected VersionManager(String name) {
        this.name = name;
    }

    /**
     * Each call returns a number one higher than the last, starting at 1.
     */
    public long getNextVersion(Context context) {
        // The lock is on the class, so every subclass shares it; without it two callers could read
        // the same value and hand out the same version.
        synchronized (VersionManager.class) {
            SharedPreferences prefs = getPreferences(context);
            long next = prefs.getLong(key("version"), 0) + 1;
            // commit writes to disk before returning, so a version handed out is already saved
            // when the caller gets it.
            prefs.edit().putLong(key("version"), next).commit();
            return next;
        }
    }

    public long getLastSyncedUp(Context context) {
        return getPreferences(context).getLong(key("last_synced_up"), 0);
    }

    public void setLastSyncedUp(Context context, long version) {
        getPreferences(context).edit().putLong(key("last_synced_up"), version).apply();
    }

    public void clearLastSyncedUp(Context context) {
        getPreferences(context).edit().remove(key("last_synced_up")).apply();
    }

    public long getLastSyncedDown(Context context) {
        return getPreferences(context).getLong(key("last_synced_down"), 0);
    }

    public void setLastSyncedDown(Context context, long version) {
        getPreferences(context).edit().putLong(key("last_synced_down"), version).apply();
    }

    public void clearLastSyncedDown(Context context) {
        getPreferences(context).edit().remove(key("last_synced_down")).apply();
    }

    private String key(String suffix) {
        return name + ":" + suffix;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
