/*
 * An eagerly created singleton that starts the single sign-on flow when the current space is an
 * SSO client, gated or not, and reports whether it did so.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.content.Context;

import com.sydato.android.spaces.SSOLoginSplashActivity;

/**
 * Starts single sign-on for spaces that sign their users in through their own identity provider.
 */
public class SSOUtil {
    private static final SSOUtil INSTANCE = new SSOUtil();

    private SSOUtil() {
    }

    public static SSOUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SSO sign-in when the current space uses SSO. Returns false, starting nothing, for
     * other spaces.
     */
    public boolean checkAndInitiateSSOLogin(Activity activity, Context context, int requestCode) {
        if (AccountUtil.isGatedSSOClient() || AccountUtil.isNonGatedSSOClient()) {
            // The activity is used when given; otherwise the plain context starts the sign-in
            // screen.
            SSOLoginSplashActivity.startCurrentSpace(activity != null ? activity : context);
            return true;
        }
        // False tells the caller to use its normal sign-in path, since nothing was started.
        return false;
    }
}
