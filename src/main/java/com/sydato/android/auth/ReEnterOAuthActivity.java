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
    private static final String KEY_STATE = "state";

    private static CustomTabBasedProvider pendingProvider;
    private static String pendingState;

    public static Intent createFinishIntent(Context context, String code, String state) {
        Intent intent = new Intent(context, ReEnterOAuthActivity.class);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_STATE, state);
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
     * Remembers the provider waiting for a code, with the state that its sign-in page was sent; a
     * later browser sign-in replaces it.
     */
    static void awaitCode(CustomTabBasedProvider provider, String state) {
        pendingProvider = provider;
        pendingState = state;
    }

    static void cancelAwait(CustomTabBasedProvider provider) {
        if (pendingProvider == provider) {
            pendingProvider = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String code = getIntent().getStringExtra(KEY_CODE);
        String state = getIntent().getStringExtra(KEY_STATE);
        Uri data = getIntent().getData();
        if (code == null && data != null) {
            code = data.getQueryParameter(KEY_CODE);
            state = data.getQueryParameter(KEY_STATE);
        }

        deliverCode(code, state);
        finish();
    }

    private static void deliverCode(String code, String state) {
        CustomTabBasedProvider provider = pendingProvider;
        // A redirect without the state that the waiting sign-in sent out is not its answer; the
        // sign-in keeps waiting.
        if (provider != null && !pendingState.equals(state)) {
            return;
        }
        pendingProvider = null;

        if (provider != null) {
            provider.onVerifierReceived(code);
        } else {
            // Not one of the space sign-ins: the browser sign-in may be Google's.
            GoogleCustomTabProvider.deliverCode(code, state);
        }
    }
}
