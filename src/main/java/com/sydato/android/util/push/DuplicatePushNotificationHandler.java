/*
 * Keeps the last message and its time for each guide in private shared preferences, under keys
 * such as "message_12" and "time_12" for guide 12. The two checks read these entries, and storing
 * overwrites both, so each guide holds only its latest message and time.
 */
package com.sydato.android.util.push;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Remembers the last push message shown per guide, so the same message arriving twice in a short
 * time (for instance over both the guide and the user channel) is shown once.
 */
public class DuplicatePushNotificationHandler {

    private static final String PREFS_NAME = "push_messages";
    private static final String KEY_MESSAGE = "message_";
    private static final String KEY_TIME = "time_";

    /**
     * A message repeated after this long is shown again.
     */
    private static final long ALLOWED_TIME_FRAME_MS = 5 * 60 * 1000;

    public static boolean isMessageNew(@NonNull Context context, int guideId, String message) {
        String last = getPrefs(context).getString(KEY_MESSAGE + guideId, null);
        // Nothing stored, or a different text, counts as new. A null message compared against a
        // stored one is also new.
        return last == null || !last.equals(message);
    }

    /**
     * True when nothing was stored for the guide, or it was stored longer ago than the time frame.
     */
    public static boolean isLastDuplicateMessagePastAllowedTimeFrame(@NonNull Context context, int guideId) {
        long storedAt = getPrefs(context).getLong(KEY_TIME + guideId, 0);
        // With nothing stored the time reads 0, so the difference is huge and the result is true.
        // Example: a message stored 4 minutes ago gives 240000, which is not over 300000, so
        // false; 6 minutes ago gives true.
        return System.currentTimeMillis() - storedAt > ALLOWED_TIME_FRAME_MS;
    }

    public static void storePushMessagesLocally(@NonNull Context context, int guideId, String message) {
        getPrefs(context).edit()
                .putString(KEY_MESSAGE + guideId, message)
                .putLong(KEY_TIME + guideId, System.currentTimeMillis())
                .apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
