/*
 * Signs in with a Google account already on the device, in two steps. getCredentials stores the
 * listener and opens the system account chooser. The host must then forward its onActivityResult
 * here, and the chosen account is turned into a token through AccountManager.getAuthToken. When a
 * fragment is given, the chooser is started from it, so that fragment's onActivityResult receives
 * the result; otherwise the activity starts it.
 */
package com.sydato.android.controller;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.view.Provider;

/**
 * Google sign-in with an account already on the device: the user picks a Google account and an
 * OAuth2 token for it is requested from the account manager.
 */
public class GoogleNativeProvider implements Provider {
    public static final String PROVIDER = "google";

    /**
     * The request code onActivityResult checks to tell the chooser's result apart from other
     * results the host receives.
     */
    private static final int REQUEST_PICK_ACCOUNT = 0x6001;
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String TOKEN_SCOPE = "oauth2:email profile";

    private final Fragment fragment;
    private final Activity activity;
    /**
     * Set by getCredentials. Until it is set, onActivityResult ignores every result.
     */
    private ProviderListener listener;

    public GoogleNativeProvider(Fragment fragment) {
        this.fragment = fragment;
        // The activity is taken at construction, so the fragment must already be attached;
        // otherwise this field is null.
        this.activity = fragment.getActivity();
    }

    public GoogleNativeProvider(Activity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;
        // Offers only Google accounts. The null arguments leave the chooser's other options at
        // their defaults.
        Intent intent = AccountManager.newChooseAccountIntent(null, null,
                new String[]{ACCOUNT_TYPE}, null, null, null, null);

        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_PICK_ACCOUNT);
        } else {
            activity.startActivityForResult(intent, REQUEST_PICK_ACCOUNT);
        }
    }

    /**
     * Acts only on the account picker's result; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_ACCOUNT || listener == null) {
            return;
        }

        // A back press or a result without data counts as a cancel, not an error.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancelled();
            return;
        }

        final String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        Account account = new Account(name, ACCOUNT_TYPE);
        // Passing the activity lets the account manager show any consent screen itself. With a
        // null handler, the callback runs on the main thread once the request finishes.
        AccountManager.get(activity).getAuthToken(account, TOKEN_SCOPE, null, activity,
                (AccountManagerFuture<Bundle> future) -> {
                    try {
                        String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                        // A result bundle that holds no token is reported as a cancel.
                        if (token == null) {
                            listener.onCancelled();
                        } else {
                            // Sends the account name along with the token, unlike the
                            // browser-based providers in this package, which send an empty string.
                            listener.onCredentialsReceived(this, new AccessTokenCredentials(token, name));
                        }
                    } catch (Exception e) {
                        // Any failure in getResult, such as a cancelled request or an I/O error,
                        // reaches the listener as a network error carrying the exception's
                        // message, which may be null.
                        listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage());
                    }
                }, null);
    }

    @Override
    public int getButtonId() {
        return R.id.googleButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_google);
    }

    @Override
    public String getTitle() {
        return "Google";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_GOOGLE);
    }
}
