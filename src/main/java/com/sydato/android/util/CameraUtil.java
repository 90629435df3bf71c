/*
 * Tells whether the device reports any camera, treating a null context as none.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtil {

    /**
     * True when the device has any camera.
     */
    public static boolean hasCamera(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
