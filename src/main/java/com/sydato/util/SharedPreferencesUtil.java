/*
 * Typed access to SharedPreferences. Each public method picks a store, either the default
 * preferences when no file name is given or a private named file. It then reads with a fixed
 * default or writes through one typed put. Writes and removals use apply, so they take effect in
 * memory at once and reach disk in the background; a read right after a write already sees the new
 * value.
 */
package com.sydato.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in shared preferences: either the app's default preferences or a
 * named preferences file. Missing values read as false, 0 or null.
 */
public class SharedPreferencesUtil {

    /**
     * Chooses which typed put stores a value passed as Object. Only boolean, int and long have
     * getters.
     */
    public enum PREF_TYPE {
        BOOLEAN,
        INT,
        LONG,
        FLOAT,
        STRING
    }

    public static boolean getBooleanPreference(Context context, String key) {
        // Absent keys read as false; a key stored with another type throws ClassCastException, and
        // the same holds for the int and long getters.
        return getDefault(context).getBoolean(key, false);
    }

    public static boolean getBooleanPreference(Context context, String fileName, String key) {
        return getFile(context, fileName).getBoolean(key, false);
    }

    public static int getIntPreference(Context context, String key) {
        return getDefault(context).getInt(key, 0);
    }

    public static int getIntPreference(Context context, String fileName, String key) {
        return getFile(context, fileName).getInt(key, 0);
    }

    public static long getLongPreference(Context context, String key) {
        return getDefault(context).getLong(key, 0L);
    }

    public static long getLongPreference(Context context, String fileName, String key) {
        return getFile(context, fileName).getLong(key, 0L);
    }

    public static void setPreference(Context context, String key, Object value, PREF_TYPE type) {
        put(getDefault(context), key, value, type);
    }

    public static void setPreference(Context context, String fileName, String key, Object value, PREF_TYPE type) {
        put(getFile(context, fileName), key, value, type);
    }

    public static void unSetPreference(Context context, String key) {
        // Removing a missing key does nothing. After removal, the getters return their defaults
        // again.
        getDefault(context).edit().remove(key).apply();
    }

    public static void unSetPreference(Context context, String fileName, String key) {
        getFile(context, fileName).edit().remove(key).apply();
    }

    private static SharedPreferences getDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences getFile(Context context, String fileName) {
        // MODE_PRIVATE makes the named file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The value must be of the Java type matching the PREF_TYPE (Boolean, Integer, Long, Float or
     * String); numbers are converted between their boxed types.
     */
    private static void put(SharedPreferences preferences, String key, Object value, PREF_TYPE type) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (type) {
            case BOOLEAN:
                // A null value throws NullPointerException when it is unboxed here or in the
                // number cases below; a value of another type throws ClassCastException.
                editor.putBoolean(key, (Boolean) value);
                break;
            case INT:
                // Any Number is accepted and narrowed. A Long 3000000000 stored as INT keeps its
                // low 32 bits, giving -1294967296, and a Double 2.7 becomes 2.
                editor.putInt(key, ((Number) value).intValue());
                break;
            case LONG:
                editor.putLong(key, ((Number) value).longValue());
                break;
            case FLOAT:
                editor.putFloat(key, ((Number) value).floatValue());
                break;
            case STRING:
                // Any object is stored by its toString. A null is passed on to putString, which
                // removes the key.
                editor.putString(key, value == null ? null : value.toString());
                break;
        }
        // apply commits this single change asynchronously. The switch covers every enum value, so
        // every type reaches a put.
        editor.apply();
    }
}
