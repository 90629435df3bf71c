/*
 * Accepts only uris whose host is exactly "agreement-splash", after the shared InternalUriLauncher
 * checks, and opens the agreement splash screen from AgreementSplashActivity.makeIntent; the
 * launch object is the raw uri string, which that intent does not use.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.AgreementSplashActivity;

public class AgreementSplashUriLauncher extends InternalUriLauncher<String> {
    public AgreementSplashUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);

        String host = Uri.parse(uri).getHost();
        assertValidHost("agreement-splash", host);
    }

    @Override
    protected Intent getBaseIntent(String uri, Context context) {
        return AgreementSplashActivity.makeIntent(context);
    }

    @Override
    protected String parseLaunchObject(String uri, Context context) {
        return uri;
    }
}
