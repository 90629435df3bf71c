/*
 * Keeps a count of app launches for a satisfaction survey in its own private preferences file; the
 * count starts at 0 and stops growing at 3.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class NpsSurveyPreferences {
    private static final String KEY_NPS_SURVEY_PREFERENCES = "KEY_NPS_SURVEY_PREFERENCES";
    private static final String KEY_NPS_APP_LAUNCH_COUNT = "KEY_NPS_APP_LAUNCH_COUNT";

    private final SharedPreferences preferences;

    public NpsSurveyPreferences(Context context) {
        preferences = context.getSharedPreferences(KEY_NPS_SURVEY_PREFERENCES, 0);
    }

    /**
     * Reads the stored count and writes the count plus one only while it is below 3, so after
     * three calls it stays at 3 and later calls write nothing.
     */
    public void incrementAppLaunchCount() {
        int currentLaunchCount = getAppLaunchCount();
        if(currentLaunchCount < 3) {
            int newLaunchCount = currentLaunchCount + 1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(KEY_NPS_APP_LAUNCH_COUNT, newLaunchCount);
            editor.commit();
        }
    }

    public int getAppLaunchCount() {
        return preferences.getInt(KEY_NPS_APP_LAUNCH_COUNT, 0);
    }
}
