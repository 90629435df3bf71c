/*
 * Stand-in under the shortened name com.instacart.library.truetime.e: TrueTime's builder
 * (d = build, c = withSharedPreferences, b(int) = withConnectionTimeout, b(String) = withNtpHost).
 * The app only configures it and never starts a sync or reads the time, so the settings are kept
 * here and nothing goes to the network.
 */
package com.instacart.library.truetime;

import android.content.Context;

public final class e {

    private static final e INSTANCE = new e();

    private volatile Context context;
    private volatile int connectionTimeoutMs = 30000;
    private volatile String ntpHost = "pool.ntp.org";

    private e() {
    }

    /** build() */
    public static e d() {
        return INSTANCE;
    }

    /** withSharedPreferences(context) */
    public e c(Context context) {
        // The context is only stored; the real builder uses it to cache the synced time in shared
        // preferences.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    /** withConnectionTimeout(ms) */
    public e b(int timeoutMs) {
        connectionTimeoutMs = timeoutMs;
        return this;
    }

    /** withNtpHost(host) */
    public e b(String host) {
        ntpHost = host;
        return this;
    }
}
