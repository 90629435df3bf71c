/*
 * Device facts for talking to the web services: the Android id from the system settings, and the
 * host address of a web service on the development machine.
 */
package com.sydato.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {

    /**
     * This machine's loopback address, used when no host_ip is stored.
     */
    private static final String LOOPBACK_IP = "127.0.0.1";

    /**
     * The device's Android id, which identifies it to the web services.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Reads Settings.Secure.ANDROID_ID; the SuppressLint annotation silences the lint warning
        // about reading hardware ids.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The address of a web service running on the development machine ("localhost" for it): the
     * stored host_ip setting, or this machine's loopback address.
     */
    public static String getLocalhostIp(Context context) {
        // The default preferences are read on every call, so a changed host_ip takes effect on the
        // next call. A missing key falls back to LOOPBACK_IP.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("host_ip", LOOPBACK_IP);
    }
}
