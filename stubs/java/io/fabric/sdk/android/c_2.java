/* Stand-in under the shortened name io.fabric.sdk.android.c_2: Fabric (a = with), which sets up the crash-reporter kits given. */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    /** with(context, kits...) */
    public static c_2 a(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            Crashlytics.install(kit);
        }
        return INSTANCE;
    }
}
