/*
 * Mirrors the framework's activity lifecycle callbacks with empty default bodies, so an
 * application overrides only the ones it needs instead of stubbing all seven.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that an application can implement in part: every callback does
 * nothing unless overridden. TrackableActivityLifecycleCallbacks forwards the framework's calls
 * to an application that implements this.
 */
public interface ActivityLifecycleCallbacksCompat {

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    /**
     * Receives the Bundle the activity is about to save, so an implementation can add its own
     * entries to it.
     */
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
