/*
 * Writes the server settings into the default shared preferences before the base onCreate runs, so
 * anything the app builds during start reads them; commit is used because it writes synchronously,
 * unlike apply.
 */
package com.sydato.android;

import android.preference.PreferenceManager;

import com.sydato.android.app.GuidebookApplication;

/**
 * The app's own Application, started the way a device that has the setting stored would start it:
 * before the app creates its REST clients, the stored environment is EXTERNAL and host_ip is the
 * stand-in server's address (system property host_ip, 127.0.0.1 unless given).
 */
public class HostedApplication extends GuidebookApplication {

    @Override
    public void onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("api_environment", getString(R.string.EXTERNAL))
                .putString("host_ip", System.getProperty("host_ip", "127.0.0.1"))
                .commit();
        super.onCreate();
    }
}
