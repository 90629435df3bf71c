/*
 * Stores the user's integer rating for each item in a private preferences file, keyed by type and
 * id.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPreferences {

    private static final String KEY_RATING_PREFERENCES = "KEY_RATING_PREFERENCES";

    private final SharedPreferences preferences;

    public RatingPreferences(Context context) {
        preferences = context.getSharedPreferences(KEY_RATING_PREFERENCES, 0);
    }

    /**
     * commit writes synchronously before returning.
     */
    public void setUserRating(String type, long id, int rating) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getRatingKey(type, id), rating);
        editor.commit();
    }

    /**
     * 0 means no rating is stored; for example, type "poi" with id 5 reads the key "poi:5".
     */
    public int getUserRating(String type, long id) {
        return preferences.getInt(getRatingKey(type, id), 0);
    }

    private String getRatingKey(String type, long id) {
        return type + ":" + id;
    }

}
