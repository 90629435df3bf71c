/*
 * Finds a handler for a uri by trying launchers in turn. A process-wide LauncherProvider, set
 * through setLauncherProvider, supplies candidate launchers, and get returns the first whose
 * isValid succeeds. getIntent then has that launcher parse the uri into its launch object and turn
 * it into an Intent, and launch starts the activity, reporting every failure as false. Subclasses
 * supply validateInternal, parseLaunchObject and getLaunchIntent, which run in that order on the
 * uri given to the constructor.
 */
package com.sydato.util.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Turns a uri string into an Intent. The launchers offered by the registered
 * {@link LauncherProvider} are tried in order; the first one that validates the uri builds the
 * intent.
 *
 * @param <T> what the uri is parsed into before the intent is built
 */
public abstract class UriLauncher<T> {

    private static final String TAG = "UriLauncher";

    /**
     * Null until setLauncherProvider is called; while it is null, no uri finds a launcher.
     */
    private static LauncherProvider launcherProvider;

    private final String uriString;

    public interface LauncherProvider {
        UriLauncher[] getLaunchers(String uri, Context context);
    }

    /**
     * Thrown by validateInternal when a launcher cannot handle a uri.
     */
    public static class ValidationException extends RuntimeException {
        public ValidationException(String message) {
            super(message);
        }

        public ValidationException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Thrown when no launcher accepts a uri.
     */
    public static class LauncherNotFoundException extends RuntimeException {
        public LauncherNotFoundException(String message) {
            super(message);
        }
    }

    protected UriLauncher(String uri) {
        this.uriString = uri;
    }

    public static void setLauncherProvider(LauncherProvider provider) {
        launcherProvider = provider;
    }

    public String getUriString() {
        return uriString;
    }

    /**
     * Throws a {@link ValidationException} when this launcher cannot handle the uri.
     */
    protected abstract void validateInternal(String uri, Context context);

    protected abstract T parseLaunchObject(String uri, Context context);

    protected abstract Intent getLaunchIntent(T launchObject, Context context);

    public boolean isValid(Context context) {
        // A launcher built without a uri is never valid, so validateInternal never sees null.
        if (uriString == null) {
            return false;
        }
        try {
            validateInternal(uriString, context);
            return true;
        } catch (ValidationException e) {
            return false;
        } catch (RuntimeException e) {
            // Parsers may fail with their own exceptions on uris meant for another launcher.
            Log.d(TAG, "Launcher " + getClass().getSimpleName() + " failed on " + uriString, e);
            return false;
        }
    }

    /**
     * Builds the intent for the uri; call only after isValid returned true. May return null when
     * the launcher handled the uri without an activity to start.
     */
    public Intent createIntent(Context context) {
        // Exceptions thrown by parseLaunchObject or getLaunchIntent are not caught here and reach
        // the caller.
        return getLaunchIntent(parseLaunchObject(uriString, context), context);
    }

    /**
     * The launcher that accepts the uri, or null when none does.
     */
    public static UriLauncher get(String uri, Context context) {
        if (launcherProvider == null || uri == null) {
            return null;
        }
        // The order of the provider's array decides which launcher wins when several accept a uri;
        // null entries are skipped.
        for (UriLauncher launcher : launcherProvider.getLaunchers(uri, context)) {
            if (launcher != null && launcher.isValid(context)) {
                return launcher;
            }
        }
        return null;
    }

    /**
     * The intent for the uri from the first launcher that accepts it.
     *
     * @throws LauncherNotFoundException when no launcher accepts the uri
     */
    @SuppressWarnings("unchecked")
    public static Intent getIntent(String uri, Context context) {
        UriLauncher launcher = get(uri, context);
        if (launcher == null) {
            // A null intent from createIntent is passed through, so callers must handle both this
            // exception and a null result.
            throw new LauncherNotFoundException("No launcher found for uri: '" + uri + "'");
        }
        return launcher.createIntent(context);
    }

    /**
     * Starts the activity for the uri.
     *
     * @return true when an activity was started, false when no launcher or activity handles it
     */
    public static boolean launch(String uri, Context context) {
        Intent intent;
        try {
            intent = getIntent(uri, context);
        } catch (LauncherNotFoundException e) {
            Log.d(TAG, e.getMessage());
            return false;
        }

        // A null intent counts as not started, even though a launcher accepted the uri.
        if (intent == null) {
            return false;
        }

        // Starting an activity from outside an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity for uri: '" + uri + "'", e);
            return false;
        }
    }
}
