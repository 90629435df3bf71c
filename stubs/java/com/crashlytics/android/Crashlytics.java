/*
 * Stand-in for the crash reporter com.crashlytics.android.Crashlytics (not served): a small
 * working replacement that writes to android.util.Log and keeps the custom keys, which are
 * attached to every logged exception. Nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static final Map<String, String> KEYS = new LinkedHashMap<>();

    private static volatile Crashlytics installed;

    private final boolean disabled;

    Crashlytics(boolean disabled) {
        this.disabled = disabled;
    }

    /** Called by io.fabric.sdk.android.c_2 when the kit is set up. */
    public static void install(Crashlytics kit) {
        installed = kit;
    }

    private static boolean enabled() {
        Crashlytics kit = installed;
        return kit == null || !kit.disabled;
    }

    public static void log(String message) {
        if (enabled()) {
            // Writes the message to Logcat at info level. The real Crashlytics.log(String) only
            // keeps the message for the next crash report and prints nothing to Logcat.
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void logException(Throwable throwable) {
        if (enabled()) {
            Log.w(TAG, "Non-fatal exception; keys " + keys(), throwable);
        }
    }

    public static void setString(String key, String value) {
        synchronized (KEYS) {
            KEYS.put(key, value);
        }
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    private static String keys() {
        synchronized (KEYS) {
            return KEYS.toString();
        }
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(disabled);
        }
    }
}
