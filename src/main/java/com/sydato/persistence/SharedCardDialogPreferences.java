/*
 * Records in the private "SHARED_CARD" preferences file whether the shared-card dialog has been
 * seen; the flag is false until setHasSeenDialog runs, and nothing here resets it.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedCardDialogPreferences {

    private static final String FILE = "SHARED_CARD";
    private static final String KEY = "SEEN";

    private final SharedPreferences prefs;

    public boolean hasSeenDialog() {
        return prefs.getBoolean(KEY, false);
    }

    /**
     * apply saves asynchronously, so the write may finish after this returns.
     */
    public void setHasSeenDialog() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(KEY, true);
        edit.apply();
    }

    public SharedCardDialogPreferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
