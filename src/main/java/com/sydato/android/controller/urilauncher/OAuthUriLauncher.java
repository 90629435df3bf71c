/*
 * Accepts an OAuth redirect URI only when its host is oauthredirect and it carries both a state
 * and a code query parameter, then builds the intent that finishes sign-in. The code becomes the
 * launch object, and the state is read again from the stored URI string when the intent is built,
 * so both values come from the same URI.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.auth.ReEnterOAuthActivity;
import com.sydato.util.router.UriLauncher;

/**
 * Routes the OAuth redirect URI back into the sign-in flow, handing the authorization code to
 * ReEnterOAuthActivity with its state.
 */
public class OAuthUriLauncher extends UriLauncher {
    protected OAuthUriLauncher(String uri) {
        super(uri);
    }

    @Override
    protected void validateInternal(String urlString, Context context) {
        final Uri uri = Uri.parse(urlString);
        assertValidHost("oauthredirect", uri.getHost());
        assertHasState(uri);
        assertHasCode(uri);
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        return Uri.parse(uriString).getQueryParameter("code");
    }

    /**
     * The class extends UriLauncher without a type argument, so the launch object arrives as
     * Object and is checked before the cast; anything other than a String is rejected with a
     * ValidationException.
     */
    @Override
    protected Intent getLaunchIntent(Object launchObject, Context context) {
        if (!(launchObject instanceof String)) {
            throw new UriLauncher.ValidationException("Unexpected launch object type!");
        }

        String code = (String) launchObject;
        return ReEnterOAuthActivity.createFinishIntent(context, code, Uri.parse(getUriString()).getQueryParameter("state"));
    }

    /**
     * The comparison is exact and case-sensitive; a URI with no host makes actual null, which
     * fails the check and is reported as 'null'.
     */
    public static void assertValidHost(String expected, String actual) {
        if (!expected.equals(actual)) {
            throw new ValidationException(
                    "Expected host '" + expected + "'. " +
                            "Found: '" + actual + "'");
        }
    }

    public static void assertHasCode(Uri uri) {
        if (uri.getQueryParameter("code") == null) {
            throw new ValidationException("No code parameter provided.");
        }
    }

    public static void assertHasState(Uri uri) {
        if (uri.getQueryParameter("state") == null) {
            throw new ValidationException("No state parameter provided.");
        }
    }
}
