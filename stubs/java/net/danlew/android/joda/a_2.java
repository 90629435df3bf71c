/*
 * Stand-in under the shortened name net.danlew.android.joda.a_2: JodaTimeAndroid (a = init).
 * The served joda-time keeps its own bundled zone data; init makes joda's default zone follow the
 * device zone, now and whenever the system reports a time-zone change.
 */
package net.danlew.android.joda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

public final class a_2 {

    private static boolean initialized;

    private a_2() {
    }

    /** init(context) */
    public static synchronized void a(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        followDeviceZone(null);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                followDeviceZone(intent.getStringExtra("time-zone"));
            }
        }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
    }

    private static void followDeviceZone(String id) {
        try {
            DateTimeZone zone = id != null
                    ? DateTimeZone.forTimeZone(TimeZone.getTimeZone(id))
                    : DateTimeZone.forTimeZone(TimeZone.getDefault());
            DateTimeZone.setDefault(zone);
        } catch (IllegalArgumentException e) {
            Log.w("JodaTimeAndroid", "Could not use time zone " + id, e);
        }
    }
}
