/*
 * Accepts redeem URIs that carry a code query parameter and opens the guide details fetch screen
 * with that code.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.util.router.UriLauncher;

public class RedeemUriLauncher extends InternalUriLauncher<String> {
    public RedeemUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String urlString, Context context) {
        super.validateInternal(urlString, context);

        // Host and code are checked after the base checks, so the code that parseLaunchObject
        // later reads from the same parameter is not null.
        final Uri uri = Uri.parse(urlString);
        assertValidHost("redeem", uri.getHost());
        assertHasCode(uri);
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        return Uri.parse(uriString).getQueryParameter("code");
    }

    @Override
    protected Intent getBaseIntent(String code, Context context) {
        return FetchGuideDetailsActivity.Companion.makeIntent(context, code);
    }

    /**
     * Only the code is required here; unlike the OAuth redirect, no state parameter is checked.
     */
    public static void assertHasCode(Uri uri) {
        if (uri.getQueryParameter("code") == null) {
            throw new UriLauncher.ValidationException("No code parameter provided.");
        }
    }
}
