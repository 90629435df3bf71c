/*
 * Receives the end of a browser sign-in and passes its authorization code on. A provider registers
 * itself with awaitCode before opening the browser. When this activity starts, from the redirect
 * or from createFinishIntent, it takes the code from the extra or from the redirect's query. It
 * then hands the code to the waiting provider, or to GoogleCustomTabProvider when none waits, and
 * finishes at once.
 */
package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.controller.CustomTabBasedProvider;
import com.sydato.android.controller.GoogleCustomTabProvider;

/**
 * Brings the app back from a browser sign-in: the redirect's authorization code is handed to the
 * provider that opened the browser, and this screen closes at once, uncovering the sign-in screen
 * underneath.
 */
public class ReEnterOAuthActivity extends Activity {
    private static final String KEY_CODE = "code";

    /**
     * Static, so the waiting provider outlives the switch to the browser and is still there when
     * the redirect starts a new instance, and only one provider can wait at a time.
     */
    private static CustomTabBasedProvider pendingProvider;

    public static Intent createFinishIntent(Context context, String code) {
        Intent intent = new Intent(context, ReEnterOAuthActivity.class);
        intent.putExtra(KEY_CODE, code);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The address the browser returns to; the uri launcher routes its "oauthredirect" host here.
     */
    static String getRedirectUri(Context context) {
        return context.getString(R.string.app_scheme) + "://oauthredirect";
    }

    /**
     * Remembers the provider waiting for a code; a later browser sign-in replaces it.
     */
    static void awaitCode(CustomTabBasedProvider provider) {
        pendingProvider = provider;
    }

    static void cancelAwait(CustomTabBasedProvider provider) {
        // Only the provider that is waiting can cancel, so one that gives up cannot clear a newer
        // provider's wait.
        if (pendingProvider == provider) {
            pendingProvider = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String code = getIntent().getStringExtra(KEY_CODE);
        Uri data = getIntent().getData();
        // The extra takes precedence over the redirect's query parameter, and with neither, null
        // is delivered.
        if (code == null && data != null) {
            code = data.getQueryParameter(KEY_CODE);
        }

        deliverCode(code);
        finish();
    }

    private static void deliverCode(String code) {
        CustomTabBasedProvider provider = pendingProvider;
        // The wait is cleared before delivery, so a second redirect cannot reach the same provider
        // again.
        pendingProvider = null;

        if (provider != null) {
            provider.onVerifierReceived(code);
        } else {
            // Not one of the space sign-ins: the browser sign-in may be Google's.
            GoogleCustomTabProvider.deliverCode(code);
        }
    }
}
