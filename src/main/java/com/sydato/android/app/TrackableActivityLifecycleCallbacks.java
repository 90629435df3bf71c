/*
 * Adapts the framework's Application.ActivityLifecycleCallbacks to
 * ActivityLifecycleCallbacksCompat. Each callback asks target for the activity's own Application.
 * Only when that application implements the compat interface are the same arguments passed on
 * unchanged; otherwise the call is dropped. Nothing is cached, so the lookup runs on every
 * callback and the class holds no state.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Forwards every activity's lifecycle to the application when it implements
 * ActivityLifecycleCallbacksCompat, so the application sees all screens, not only those that
 * report to it themselves.
 */
public class TrackableActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Returns null for an application that doesn't implement the compat interface, and every
     * caller below treats null as nothing to do.
     */
    private static ActivityLifecycleCallbacksCompat target(Activity activity) {
        Application application = activity.getApplication();
        return application instanceof ActivityLifecycleCallbacksCompat
                ? (ActivityLifecycleCallbacksCompat) application
                : null;
    }

    /**
     * All seven callbacks follow this pattern: look up the target, then forward the call only if a
     * target exists.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityLifecycleCallbacksCompat target = target(activity);
        if (target != null) {
            target.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityLifecycleCallbacksCompat target = target(activity);
        if (target != null) {
            target.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityLifecycleCallbacksCompat target = target(activity);
        if (target != null) {
            target.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityLifecycleCallbacksCompat target = target(activity);
        if (target != null) {
            target.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifecycleCallbacksCompat target = target(activity);
        if (target != null) {
            target.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // outState is the framework's own Bundle, so whatever the target writes into it is saved
        // with the activity.
        ActivityLifecycleCallbacksCompat target = target(activity);
        if (target != null) {
            target.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityLifecycleCallbacksCompat target = target(activity);
        if (target != null) {
            target.onActivityDestroyed(activity);
        }
    }
}
