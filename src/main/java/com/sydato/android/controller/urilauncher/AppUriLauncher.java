package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.module_common.Build;

/**
 * Launcher for an app uri.
 */
public abstract class AppUriLauncher extends InternalUriLauncher<Void> {

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);

        Uri parsedUri = Uri.parse(uri);

        assertValidScheme(parsedUri);
        assertValidHost(parsedUri);
        assertNoPath(parsedUri);
    }

    protected AppUriLauncher(String uri) {
        super(uri);
    }

    /**
     * Chooses the standalone or the enterprise subclass from Build.isStandalone for this Context;
     * the caller receives the abstract type either way.
     */
    public static AppUriLauncher get(String uri, Context context) {
        if (Build.isStandalone(context)) {
            return new StandaloneAppUriLauncher(uri);
        } else {
            return new EnterpriseAppUriLauncher(uri);
        }
    }

    private static void assertValidScheme(Uri uri) {
        String scheme = uri.getScheme();
        // Only plain http is refused; https and every other scheme go on to the host check.
        if ("http".equals(scheme)) {
            throw new ValidationException("AppUriLauncher cannot launch http uris.");
        }
    }

    private static void assertValidHost(Uri uri) {
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host) && !host.equals("guide")) {
            throw new ValidationException("Host must be empty or 'guide'.");
        }
    }

    private static void assertNoPath(Uri uri) {
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && !path.equals("/")) {
            throw new ValidationException("Path must be empty.");
        }
    }

    @Override
    protected Void parseLaunchObject(String uri, Context context) {
        return null;
    }
}
