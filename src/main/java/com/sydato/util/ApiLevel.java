/*
 * Compares the running platform's SDK_INT with a required API level; true at or above it.
 */
package com.sydato.util;

import android.os.Build;

/**
 * Checks of the platform API level the app runs on.
 */
public class ApiLevel {

    public static boolean aboveEq(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
