/*
 * Caches WhoLiked records for one guide and keeps a per-content timestamp of the last update
 * check. Reads build keys from the object's content type and id, as in the like cache. Timestamps
 * are stored as metadata under "last_update_check_ms:<contentId>". The schema version stays at 0
 * and upgrades clear the store instead of migrating.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.util.ModelUtil;
import com.sydato.models.NaturalKey;
import com.sydato.models.WhoLiked;

public class WhoLikedCache extends GuideSpecificCache {

    private static final String DB_NAME = "who_has_liked";

    public WhoLikedCache(Context context, String guideId) {
        // Passes the base name and guide id to GuideSpecificCache; the last argument is null.
        super(context, DB_NAME, guideId, null);
    }

    public WhoLiked getWhoHasLiked(Object object) {
        if (object != null) {
            String key = constructKey(object);
            // Returns null for a null object, for a missing entry, or for a stored value that is
            // not a WhoLiked.
            Object whoLikedObject = read(key, WhoLiked.class);
            if(whoLikedObject != null && whoLikedObject instanceof WhoLiked) {
                return (WhoLiked) whoLikedObject;
            }
        }
        return null;
    }

    /**
     * Writing 0 makes getLastTimeChecked return the same value it gives when nothing was ever
     * stored.
     */
    public void resetLastTimeUpdated(long contentId) {
        String key = String.format("%s:%s", "last_update_check_ms", contentId);
        writeMetadata(key, 0);
    }

    /**
     * Stores the current wall-clock time in milliseconds, so the value shifts if the device clock
     * is changed.
     */
    public void updateLastTimeChecked(long contentId) {
        String key = String.format("%s:%s", "last_update_check_ms", contentId);
        writeMetadata(key, System.currentTimeMillis());
    }

    /**
     * For content id 7 this reads "last_update_check_ms:7"; it returns 0 when the entry is missing
     * or is not a Long.
     */
    public long getLastTimeChecked(long contentId) {
        String key = String.format("%s:%s", "last_update_check_ms", contentId);
        Object lastUpdateMsObject = readMetadata(key);
        if (lastUpdateMsObject != null && lastUpdateMsObject instanceof Long) {
            return (Long) lastUpdateMsObject;
        }
        return 0;
    }

    @Override
    protected String generateKey(Object object) {
        // Cast without a check, so passing anything other than a WhoLiked throws
        // ClassCastException.
        WhoLiked whoLiked = (WhoLiked) object;
        return String.format("%s:%s", whoLiked.getContentTypeString(), whoLiked.getObjectId());
    }

    private String constructKey(NaturalKey.ContentType contentType) {
        return String.format("%s:%s", dbName, NaturalKey.sContentTypeMap.get(contentType));
    }

    /**
     * Read key has the form "<dbName>:<mapped content type>:<id>", while generateKey leaves out
     * the dbName prefix.
     */
    private String constructKey(Object object) {
        return String.format("%s:%s", constructKey(NaturalKey.getContentTypeForObject(object)),
                ModelUtil.getIdForObject(object));
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }
}
