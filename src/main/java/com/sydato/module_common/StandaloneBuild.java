/*
 * Launches the first screen that applies, in a fixed order: agreement splash, then password
 * splash, then the bundled guide. The password splash stays enabled until setPasswordAccepted
 * stores true under the password_accepted key of the splash preferences, so later launches skip
 * it.
 */
package com.sydato.module_common;

import android.content.Context;

import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.router.UriLauncher;

/**
 * An app built around one bundled guide, which it opens directly. It may ask for an agreement and
 * for a password first.
 */
@SuppressWarnings("unused")
public class StandaloneBuild extends Build {

    private static final String PREFS_SPLASH = "splash";
    private static final String KEY_PASSWORD_ACCEPTED = "password_accepted";

    protected StandaloneBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
        initializeStandalone(getContext());
    }

    @Override
    public void launchApp() {
        // The agreement is checked first, so the password splash never shows while the agreement
        // splash is still due.
        if (shouldShowAgreementSplash(getContext())) {
            UriLauncher.launch("gb://agreement-splash", getContext());
        } else if (isPasswordSplashEnabled(getContext())) {
            UriLauncher.launch("gb://password-splash", getContext());
        } else {
            UriLauncher.launch("gb://guide", getContext());
        }
    }

    /**
     * True for a standalone app with a password that has not been entered yet.
     */
    public static boolean isPasswordSplashEnabled(Context context) {
        // The preference is read last, and only when the first two checks pass.
        return isStandalone(context)
                && hasPassword(context)
                && !SharedPreferencesUtil.getBooleanPreference(context, PREFS_SPLASH, KEY_PASSWORD_ACCEPTED);
    }

    /**
     * Records that the right password was entered, which turns the password splash off.
     */
    public static void setPasswordAccepted(Context context) {
        SharedPreferencesUtil.setPreference(context, PREFS_SPLASH, KEY_PASSWORD_ACCEPTED, true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
    }
}
