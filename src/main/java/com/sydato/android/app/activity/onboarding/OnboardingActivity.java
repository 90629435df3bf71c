/*
 * Ends every choice through finishWith, which sets a result and finishes, so the caller always
 * gets a result back. The welcome title is filled with the app's name. Search and passphrase start
 * their screens directly and report RESULT_OK, while scan returns an intent for the caller to
 * start.
 */
package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.android.home.search.OnboardingSearchActivity;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Welcome screen shown once, on the first start of the normal build: it offers the ways of
 * finding a first guide. Searching and entering a passphrase open their screens; scanning a code
 * hands back, as RESULT_SCAN, the intent of the home screen's search page, where the scanner is.
 */
public class OnboardingActivity extends GuidebookActivity {

    /**
     * The result when the user chose to scan a code; the result data is the intent to start.
     */
    public static final int RESULT_SCAN = Activity.RESULT_FIRST_USER + 1;

    /**
     * Start it this way, because the outcome reaches the caller only as an activity result under
     * requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OnboardingActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        ((TextView) findViewById(R.id.onboardingTitle)).setText(
                getString(R.string.ONBOARDING_WELCOME, Build.getAppNameInSentence(this)));

        findViewById(R.id.onboardingFindGuide).setOnClickListener(v -> {
            OnboardingSearchActivity.start(this);
            // The next screen is started before finishing, so it is already open when this
            // activity goes away.
            finishWith(Activity.RESULT_OK, null);
        });

        findViewById(R.id.onboardingPassphrase).setOnClickListener(v -> {
            EnterPassphraseActivity.start(this);
            finishWith(Activity.RESULT_OK, null);
        });

        findViewById(R.id.onboardingScan).setOnClickListener(v -> {
            // The page is built for the current space's uid, so scanning opens the find-guides
            // page of the space the user is in.
            Intent searchPage = HomeActivity.makeIntent(this,
                    SpacesManager.get().getCurrentSpace().getUid(), HomeActivity.PAGE_FIND_GUIDES);
            // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing home activity in the
            // task instead of stacking a second one.
            searchPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finishWith(RESULT_SCAN, searchPage);
        });

        findViewById(R.id.onboardingSkip).setOnClickListener(v -> finishWith(Activity.RESULT_CANCELED, null));
    }

    @Override
    public void onBackPressed() {
        // Back works the same as skip: RESULT_CANCELED with no data.
        finishWith(Activity.RESULT_CANCELED, null);
    }

    private void finishWith(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
