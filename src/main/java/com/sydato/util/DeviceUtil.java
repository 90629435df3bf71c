package com.sydato.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {

    /**
     * The address of the development machine as seen from the Android emulator.
     */
    private static final String EMULATOR_HOST_IP = "10.0.2.2";

    /**
     * The device's Android id, which identifies it to the web services.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The address of a web service running on the development machine ("localhost" for it).
     */
    public static String getLocalhostIp(Context context) {
        return EMULATOR_HOST_IP;
    }
}
