/*
 * Stores Like records in a cache whose name includes a user id, and answers whether a given
 * content object is liked. Lookups build a key from the object's content type and id and read the
 * stored value back as a Like. isLiked wraps that read in an open/close pair. The schema version
 * stays at 0 and upgrades clear the store, so older data is dropped instead of migrated.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.util.ModelUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;

public class LikeCache extends Cache {

    private static final String DB_NAME = "likes";

    /**
     * Returns null when no user is logged in or the current-user global is unset, so callers must
     * check the result before use.
     */
    public static LikeCache getLikeCacheForCurrentUser(Context context) {
        SessionState sessionState = (SessionState) SessionState.getInstance();

        if (sessionState.isUserLoggedIn() && GlobalsUtil.CURRENT_USER!=null) {
            return new LikeCache(context, GlobalsUtil.CURRENT_USER.getId());
        }
        return null;
    }

    public LikeCache(Context context, int userId) {
        // For user id 42 the name passed to the base cache is "likes:42", which keeps each user's
        // likes apart.
        super(context, String.format("%s:%s", DB_NAME, userId));
    }

    /**
     * Does not open the store itself, so callers other than isLiked must open it first.
     */
    public Like getLike(Object object) {
        if (object != null) {
            String key = constructKey(object);
            Object likeObject = read(key, Like.class);
            if(likeObject != null && likeObject instanceof Like) {
                return (Like) likeObject;
            }
        }

        return null;
    }

    public boolean isLiked(Object object) {
        if (db != null) {
            open();
            Like like = getLike(object);
            close();
            // A stored Like whose getLiked is false counts as not liked, the same as having no
            // record.
            return like != null && like.getLiked();
        }
        return false;
    }

    @Override
    protected String generateKey(Object object) {
        // Write-side key built from the Like's own content type string and object id, without the
        // inherited dbName prefix that constructKey adds for reads.
        Like like = (Like) object;
        return String.format("%s:%s", like.getContentTypeString(), like.getObjectId());
    }

    /**
     * The content type is mapped through NaturalKey.sContentTypeMap; a type missing from the map
     * gives the text "null" in the key.
     */
    private String constructKey(NaturalKey.ContentType contentType) {
        return String.format("%s:%s", dbName, NaturalKey.sContentTypeMap.get(contentType));
    }

    /**
     * Read key has the form "<dbName>:<mapped content type>:<id>", built from the model object
     * itself rather than from a Like.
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
