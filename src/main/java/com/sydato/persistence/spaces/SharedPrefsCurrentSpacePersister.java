/*
 * Keeps the uid of the chosen current space in private shared preferences and supplies the default
 * space uid from a string resource.
 */
package com.sydato.persistence.spaces;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.sydato.common.R;
import com.sydato.persistence.Space;

public class SharedPrefsCurrentSpacePersister implements CurrentSpacePersister {
    private static final String SHARED_PREFS_NAME = "guidebook_space";
    private static final String CURRENT_SPACE_KEY = "current_space";

    private final String DEFAULT_UID;
    private final SharedPreferences PREFS;

    public SharedPrefsCurrentSpacePersister(Context ctx){
        DEFAULT_UID = ctx.getString(R.string.space_uid);
        // Mode 0 is Context.MODE_PRIVATE.
        PREFS = ctx.getSharedPreferences(SHARED_PREFS_NAME, 0);

    }

    @Nullable
    @Override
    public String getCurrentSpaceUid() {
        // Returns null until setCurrentSpace has stored a uid.
        return PREFS.getString(CURRENT_SPACE_KEY, null);
    }

    @Override
    public void setCurrentSpace(Space space) {
        // apply() writes to disk asynchronously, while the in-memory value is updated at once.
        PREFS.edit().putString(CURRENT_SPACE_KEY, space.getUid()).apply();
    }

    @Override
    public String getDefaultSpaceUid() {
        return DEFAULT_UID;
    }
}
