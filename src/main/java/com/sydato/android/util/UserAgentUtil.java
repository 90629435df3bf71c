/*
 * Builds the User-Agent from the package name, app version, Android release, manufacturer, model
 * and version code. It then replaces every character outside printable ASCII.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The User-Agent the app sends to its web services, e.g.
 * "com.example.app/1.2.3 (Android 10; Google Pixel 4; build 123)". It is the same on every call
 * on one device and app version, which the deferred download relies on to recognise the device.
 */
public class UserAgentUtil {

    private UserAgentUtil() {
    }

    public static String makeUserAgent(Context context) {
        PackageInfo packageInfo = com.sydato.module_common.Build.getPackageInfo(context);
        // Without package info the version reads "unknown" and the build reads 0, so a User-Agent
        // is still made.
        String versionName = packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "unknown";
        int versionCode = packageInfo != null ? packageInfo.versionCode : 0;

        String userAgent = context.getPackageName() + "/" + versionName
                + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MANUFACTURER + " " + Build.MODEL
                + "; build " + versionCode + ")";
        return toHeaderValue(userAgent);
    }

    /**
     * Header values may only hold printable ASCII; anything else (a device name in another
     * script, say) is replaced.
     */
    private static String toHeaderValue(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Keeps 0x20 to 0x7e, so 'é' (0xE9) or a tab becomes '_'. Each UTF-16 unit is checked
            // on its own, so a character outside the basic plane gives two underscores and the
            // length never changes.
            builder.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return builder.toString();
    }
}
