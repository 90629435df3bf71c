/*
 * Builds the Cache database name from a base name, a numeric user id and an optional guide id
 * before the name reaches Cache.
 */
package com.sydato.android.cache;

import android.content.Context;
import android.text.TextUtils;

/**
 * A cache kept apart for each user, and within a user for each guide when one is given: the
 * database is named "dbName:userId", or "dbName:userId:guideId".
 */
public abstract class UserSpecificCache<T> extends Cache<T> {

    public UserSpecificCache(Context context, String dbName, int userId, String guideId) {
        super(context, makeDbName(dbName, userId, guideId));
    }

    private static String makeDbName(String dbName, int userId, String guideId) {
        // User 5 with guide "12" gives "base:5:12", and a null or empty guide id gives "base:5".
        if (TextUtils.isEmpty(guideId)) {
            return String.format("%s:%s", dbName, userId);
        }
        return String.format("%s:%s:%s", dbName, userId, guideId);
    }
}
