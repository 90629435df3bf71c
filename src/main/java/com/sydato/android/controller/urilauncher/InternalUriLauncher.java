/*
 * Limits every launch intent that a subclass builds to this app's own package, so the intent
 * resolves only to components of this app.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.util.router.UriLauncher;

public abstract class InternalUriLauncher<T> extends GbUriLauncher<T> {
    protected InternalUriLauncher(String uriString) {
        super(uriString);
    }

    protected abstract Intent getBaseIntent(T uri, Context context);


    @Override
    protected final Intent getLaunchIntent(T uri, Context context) {
        Intent baseIntent = getBaseIntent(uri, context);

        // getBaseIntent may return null, for example when no module intent could be built, and the
        // null is passed on unchanged.
        if (baseIntent != null) {
            baseIntent.setPackage(context.getPackageName());
        }

        return baseIntent;
    }
    public static void assertValidHost(String expectedHost,  String host) {
        // The comparison is exact and case-sensitive. expectedHost must be non-null, while a null
        // host simply fails.
        if (!expectedHost.equals(host)) {
            throw new UriLauncher.ValidationException("Expected host '" + expectedHost + "'. Found: '" + host + "'");
        }
    }
}
