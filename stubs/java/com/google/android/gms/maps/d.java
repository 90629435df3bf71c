/* Stand-in under the shortened name com.google.android.gms.maps.d: the maps initializer
   (MapsInitializer). The map is a host stand-in held in memory, so there is nothing to load. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class d {

    private static boolean initialized;

    private d() {
    }

    /** Initializes the maps library (initialize); answers a ConnectionResult code. */
    public static synchronized int a(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        initialized = true;
        return ConnectionResult.SUCCESS;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
