/*
 * Turns per-activity resume and pause calls into app-wide foreground and background callbacks. A
 * resume cancels any pending check and reports foreground only when coming from the background. A
 * pause of the current activity posts a delayed check on the main looper, which reports background
 * only if nothing resumed in the meantime. The fields are used without locking, so both check
 * methods belong on the main thread, where the delayed check also runs.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells when the app as a whole comes to the foreground or goes to the background. A pause is
 * only taken as going to the background when no activity resumes within the checking delay, so
 * moving between the app's own screens doesn't count. Repeated calls for the same activity are
 * ignored.
 */
public class ScreenVisibilityHelper {

    public interface ScreenVisibilityCallback {
        void onScreenForeground(Activity activity);

        void onScreenBackground(Activity activity);
    }

    private static final long CHECKING_DELAY = 500L;

    private final ScreenVisibilityCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground;
    private Activity resumedActivity;
    private Runnable pendingBackground;

    public ScreenVisibilityHelper(ScreenVisibilityCallback callback) {
        this.callback = callback;
    }

    public long getCheckingDelay() {
        return CHECKING_DELAY;
    }

    public void checkScreenResuming(Activity activity) {
        if (pendingBackground != null) {
            handler.removeCallbacks(pendingBackground);
            pendingBackground = null;
        }
        resumedActivity = activity;
        if (!foreground) {
            foreground = true;
            callback.onScreenForeground(activity);
        }
    }

    public void checkScreenPausing(final Activity activity) {
        // A pause from an activity other than the last resumed one is ignored, for example A
        // pausing after B has already resumed. A second pause while a check is pending is ignored
        // too.
        if (resumedActivity != activity || pendingBackground != null) {
            return;
        }
        resumedActivity = null;
        pendingBackground = new Runnable() {
            @Override
            public void run() {
                pendingBackground = null;
                // Example: A pauses and B resumes 200 ms later, which cancels this check. If
                // nothing resumes, then after 500 ms foreground turns false and A is reported.
                if (foreground && resumedActivity == null) {
                    foreground = false;
                    callback.onScreenBackground(activity);
                }
            }
        };
        handler.postDelayed(pendingBackground, CHECKING_DELAY);
    }
}
