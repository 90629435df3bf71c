/*
 * Builds the intent for an app uri that opens HomeActivity, with flags that reuse an existing home
 * screen instead of stacking a new one.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.home.HomeActivity;

/**
 * Launches the app's home screen for an app uri in builds with many guides.
 */
public class EnterpriseAppUriLauncher extends AppUriLauncher {

    protected EnterpriseAppUriLauncher(String uri) {
        super(uri);
    }

    @Override
    protected Intent getBaseIntent(Void aVoid, Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP closes the activities above an existing HomeActivity, and SINGLE_TOP hands the
        // intent to that instance through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
