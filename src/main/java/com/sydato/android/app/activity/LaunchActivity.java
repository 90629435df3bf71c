package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.module_common.Build;

/**
 * The launcher entry. It sets up the build (a standalone app unpacks its bundled guide) and lets
 * the build route the start: through the agreement splash while the build has an agreement that
 * was not accepted yet (Build.isAgreementAccepted, the "agreed" flag the splash stores), then, for
 * a standalone app, through the password splash, and on to the first screen: the home screen of
 * the current space in the normal build, the explore page of the app's space in an enterprise
 * build, the guide itself in a standalone app. The very first run goes through the terms agreement
 * first, which starts this activity again once the user agrees. Privacy consent is asked per
 * guide, by the guide screen, not here.
 */
public class LaunchActivity extends Activity {

    private static final String PREFS = "launch";
    private static final String TERMS_AGREED = "terms_agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started again from the launcher while the app runs: the task already shows a screen.
        if (!isTaskRoot() && getIntent() != null && getIntent().hasCategory("android.intent.category.LAUNCHER")
                && "android.intent.action.MAIN".equals(getIntent().getAction())) {
            finish();
            return;
        }

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (getIntent() != null && getIntent().getBooleanExtra(TERMS_AGREED, false)) {
            prefs.edit().putBoolean(TERMS_AGREED, true).apply();
        }
        if (!prefs.getBoolean(TERMS_AGREED, false)) {
            Intent next = new Intent(this, LaunchActivity.class).putExtra(TERMS_AGREED, true);
            TermsAgreementActivity.start(this, next, SignUpMetrics.SignUpFlow.IGNORE);
            finish();
            return;
        }

        Build build = Build.getBuild(this);
        build.initializeBuild();
        build.launchApp();

        finish();
    }
}
