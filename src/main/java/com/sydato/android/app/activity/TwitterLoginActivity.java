/*
 * Runs the Twitter sign-in as a screen of its own. onCreate wraps the activity in an
 * ActivityWrapper, hands it to a new TwitterProvider and asks for credentials, with this activity
 * as the listener. Each of the three outcomes (credentials, cancel, error) ends in finish(), and
 * an error shows a toast first. onDestroy flags the wrapper as destroyed, so the provider holding
 * it can tell the activity is gone.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.controller.TwitterProvider;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.view.Provider;
import com.sydato.module_common.GuidebookActivity;

/**
 * Signs the user in to Twitter for the guide's Twitter feed: Twitter's sign-in page runs in the
 * provider's web view dialog, and the access token it yields is kept by TwitterClient (the
 * provider stores it). The screen closes when the sign-in ends, whatever its outcome, so the feed
 * underneath can load.
 */
public class TwitterLoginActivity extends GuidebookActivity implements ProviderListener {

    /**
     * Shared with the TwitterProvider built in onCreate; it is the only link between the provider
     * and this activity's lifecycle.
     */
    private WebViewBasedProvider.ActivityWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_login);

        // Started afresh each time; the provider replaces a dialog left from before.
        wrapper = new WebViewBasedProvider.ActivityWrapper(this);
        new TwitterProvider(wrapper).getCredentials(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy(), so the wrapper already reports the activity as destroyed
        // while its teardown runs.
        wrapper.setDestroyed(true);
        super.onDestroy();
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        finish();
    }

    @Override
    public void onCancelled() {
        finish();
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        // An error that arrives after the screen has begun finishing, for example after a cancel,
        // gets no toast and no second finish().
        if (!isFinishing()) {
            Toast.makeText(this, R.string.TWITTER_LOGIN_FAILED, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
