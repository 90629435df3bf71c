/*
 * Runs Twitter's OAuth1 sign-in inside the web-view flow of WebViewBasedProvider.
 * getAuthenticationUrl builds a client that has only the consumer pair and fetches a request token
 * whose callback is the web view's redirect address. getCredentials later exchanges the verifier
 * using that same client and token, so the two calls must run in this order on one instance. The
 * resulting access pair is saved through TwitterClient and returned as OAuth1Credentials.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.OAuth1Credentials;
import com.sydato.android.view.TwitterAuthenticationView;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in over OAuth1: a request token is fetched, the user authorizes it in the web
 * view, and the verifier is exchanged for the access token and secret.
 */
public class TwitterProvider extends WebViewBasedProvider {
    public static final String PROVIDER = "twitter";

    /**
     * Set by getAuthenticationUrl and reused by getCredentials; both stay null until the first
     * call.
     */
    private Twitter twitter;
    private RequestToken requestToken;

    public TwitterProvider(ActivityWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected String getAuthenticationUrl() throws Exception {
        twitter = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(TwitterClient.CONSUMER_KEY)
                .setOAuthConsumerSecret(TwitterClient.CONSUMER_SECRET)
                .build()).getInstance();
        // A network call; the base class runs it off the main thread.
        requestToken = twitter.getOAuthRequestToken(TwitterAuthenticationView.REDIRECT_URL);
        return requestToken.getAuthenticationURL();
    }

    @Override
    protected Credentials getCredentials(String verifier) throws Exception {
        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
        // If the activity is gone the token is not stored, but the credentials are still returned.
        if (wrapper.getActivity() != null) {
            TwitterClient.setAccessToken(wrapper.getActivity(), accessToken);
        }
        return new OAuth1Credentials(accessToken.getToken(), accessToken.getTokenSecret(), "");
    }

    @Override
    public int getButtonId() {
        return R.id.twitterButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_twitter);
    }

    @Override
    public String getTitle() {
        return "Twitter";
    }

    @Override
    public String getProvider() {
        // The base class also uses this id in the fragment tag, e.g. "sign_in_twitter", and
        // SignInDialog shows the Twitter web view for any id other than LinkedIn's.
        return PROVIDER;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_TWITTER);
    }
}
