/*
 * Opens the uri carried in the "url" query parameter of an "ext" uri with an ACTION_VIEW intent.
 * Validation runs the shared app-scheme check, then requires the url parameter, host "ext" and a
 * scheme other than http, so only gb, guidebook, https or the app scheme get through. It then
 * builds the intent for the inner uri, caches it for getLaunchIntent, and fails with
 * NoActivityFoundException when nothing can start it.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.util.Util1;

public class ExternalUriLauncher extends GbUriLauncher<Uri> {

    Intent intent;

    public ExternalUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);

        Uri parsedUri = Uri.parse(uri);

        // The url parameter is checked first, so a uri missing it reports that even if its host or
        // scheme is also wrong.
        assertHasUrlParameter(parsedUri);
        assertValidHost(parsedUri);
        assertValidScheme(parsedUri);
        
        intent = getIntent(Uri.parse(parsedUri.getQueryParameter("url")));
        if (!Util1.canStartActivity(intent, context)) {
            throw new NoActivityFoundException("No activity found for data: '" + uri + "'");
        }
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(Uri.parse(uri).getQueryParameter("url"));
    }

    @Override
    protected Intent getLaunchIntent(Uri uri, Context context) {
        return intent == null ? getIntent(uri) : intent;
    }

    private static Intent getIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    private static void assertValidScheme(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme)) {
            throw new ValidationException("Scheme 'http' is not valid for external uri.");
        }
    }

    private static void assertValidHost(Uri uri) {
        String host = uri.getHost();
        if (!"ext".equals(host)) {
            throw new ValidationException("Host must be 'ext'.");
        }
    }

    private static void assertHasUrlParameter(Uri uri) {
        if (uri.getQueryParameter("url") == null) {
            throw new ValidationException("Parameter 'url' not found.");
        }
    }

    /**
     * A separate subtype lets a well-formed uri that nothing can handle be told apart from a
     * malformed one.
     */
    public static class NoActivityFoundException extends ValidationException {
        public NoActivityFoundException(String message) {
            super(message);
        }
    }
}
