/*
 * Builds the Cache database name from a base name, a guide id and an optional user id before the
 * name reaches Cache.
 */
package com.sydato.android.cache;

import android.content.Context;
import android.text.TextUtils;

/**
 * A cache kept apart for each guide, and within a guide for each signed-in user when one is
 * given: the database is named "dbName:guideId", or "dbName:guideId:userId".
 */
public abstract class GuideSpecificCache<T> extends Cache<T> {

    public GuideSpecificCache(Context context, String dbName, String guideId, String authenticatedUserId) {
        super(context, makeDbName(dbName, guideId, authenticatedUserId));
    }

    private static String makeDbName(String dbName, String guideId, String authenticatedUserId) {
        // A null or empty user id gives the shared name: base "feed" with guide "12" makes
        // "feed:12", and adding user "u5" makes "feed:12:u5".
        if (TextUtils.isEmpty(authenticatedUserId)) {
            return String.format("%s:%s", dbName, guideId);
        }
        return String.format("%s:%s:%s", dbName, guideId, authenticatedUserId);
    }
}
