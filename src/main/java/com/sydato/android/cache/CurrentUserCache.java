package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.User;

/**
 * Holds the signed-in user in a database named "user".
 */
public class CurrentUserCache extends Cache {

    private static final String DB_NAME = "user";

    public CurrentUserCache(Context context) {
        super(context, DB_NAME);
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

    public User getCurrentUser() {
        // NOTE: the current user will always be the first item in the cache
        Object obj = read(0, User.class);

        if ((obj != null) && (obj instanceof User)) {
            return (User) obj;
        }

        return null;
    }

    @Override
    protected String generateKey(final Object obj) {
        return String.format("%s", ((User) obj).getId());
    }
}
