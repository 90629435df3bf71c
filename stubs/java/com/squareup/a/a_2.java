/*
 * Stand-in under the shortened name com.squareup.a.a_2: LeakCanary (a(Context) = isInAnalyzerProcess,
 * a(Application) = install). Leak detection is not served; this process is never the analyzer
 * process and install only notes that detection is unavailable.
 */
package com.squareup.a;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /** isInAnalyzerProcess(context): no heap-analysis process exists without the library. */
    public static boolean a(Context context) {
        // Always false here; LeakCanary gives true inside its analyzer process.
        return false;
    }

    /** install(application) */
    public static void a(Application application) {
        Log.i("LeakCanary", "Leak detection is not available in this build.");
    }
}
