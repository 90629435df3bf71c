/*
 * Reads the saved storage choice from private shared preferences and checks it against the current
 * state of external storage.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Where guide bundles are kept: internal storage unless the user chose the SD card and external
 * storage is mounted.
 */
public class GuideStorageOptions {
    private static final String PREFS_NAME = "guide_storage_options";
    private static final String KEY_SAVE_TO_SD_CARD = "save_guides_to_sd_card";

    private final SharedPreferences preferences;

    public GuideStorageOptions(Context context) {
        // Uses the application context so the preferences object keeps no activity alive.
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False when external storage is not mounted, whatever was chosen, so guides are never looked
     * for on a missing card.
     */
    public boolean isGuidesSavedToSDCard() {
        // The stored choice defaults to false when it was never saved, so internal storage is the
        // default.
        return preferences.getBoolean(KEY_SAVE_TO_SD_CARD, false)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
