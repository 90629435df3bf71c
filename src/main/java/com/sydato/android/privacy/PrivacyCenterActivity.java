/*
 * Opens the privacy center page through the shared authenticated web view screen, with the URL
 * built from the API host.
 */
package com.sydato.android.privacy;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.rest.Settings;

/**
 * The signed-in user's privacy settings, the server's privacy center page shown in an
 * authenticated web view.
 */
public class PrivacyCenterActivity extends AuthenticatedWebViewActivity {

    public static Intent getIntent(Context context) {
        String url = Settings.getAPIHost(context) + context.getString(R.string.path_privacy_center);
        Intent intent = makeIntent(context, url, context.getString(R.string.PRIVACY_CENTER));
        // makeIntent targets the base activity; setClass swaps in this subclass and keeps the url
        // and title extras.
        intent.setClass(context, PrivacyCenterActivity.class);
        return intent;
    }
}
