/*
 * Both checks compare Build.VERSION.SDK_INT with Lollipop (API 21), so supportsElevation always
 * gives the same answer as isLollipop.
 */
package com.sydato.ui.util;

import android.os.Build;

/**
 * Checks of the platform version the app runs on.
 */
public class SdkUtil {

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * View elevation and outline providers exist from Lollipop on.
     */
    public static boolean supportsElevation() {
        return isLollipop();
    }
}
