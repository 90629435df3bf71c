/*
 * Runs the base internal checks, then requires the host password-splash, and opens the password
 * splash screen for the standalone guide.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;

public class PasswordSplashUriLauncher extends InternalUriLauncher<String> {

    public PasswordSplashUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String urlString, Context context) {
        super.validateInternal(urlString, context);

        final Uri uri = Uri.parse(urlString);
        assertValidHost("password-splash", uri.getHost());
    }

    /**
     * The guide id comes from the standalone_guide_id integer resource, not from the URI; the
     * guideUid argument is the raw URI string that parseLaunchObject returns.
     */
    @Override
    protected Intent getBaseIntent(String guideUid, Context context) {
        int guideId = context.getResources().getInteger(R.integer.standalone_guide_id);
        return PasswordSplashActivity.makeIntent(context, guideId);
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        return uriString;
    }
}
