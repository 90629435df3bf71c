/*
 * Keeps the signed-in user's Twitter OAuth1 token and secret in a private preferences file and
 * builds twitter4j clients from them. setAccessToken stores the pair after sign-in, isLoggedIn and
 * getTwitter read it back, and logout clears the file. Every method goes through prefs, which uses
 * the application context, so any context passed in opens the same file and no activity is held.
 * getTwitter returns null until setAccessToken has run.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The signed-in user's Twitter access, kept in preferences. Signing out of the app clears it.
 */
public class TwitterClient {
    /**
     * The app's consumer pair, also used by TwitterProvider when it fetches the request token.
     */
    static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    private static final String PREFS = "twitter_client";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    private TwitterClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAccessToken(Context context, AccessToken accessToken) {
        // apply writes to disk in the background, but the in-memory values change at once, so an
        // isLoggedIn call right after already sees the token.
        prefs(context).edit()
                .putString(KEY_TOKEN, accessToken.getToken())
                .putString(KEY_SECRET, accessToken.getTokenSecret())
                .apply();
    }

    public static boolean isLoggedIn(Context context) {
        // Only the token is checked here, while getTwitter also requires the secret.
        return prefs(context).getString(KEY_TOKEN, null) != null;
    }

    /**
     * A client acting for the signed-in user, or null when nobody has signed in to Twitter.
     */
    public static Twitter getTwitter(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        String secret = prefs.getString(KEY_SECRET, null);
        // If either value is missing there is no usable sign-in, so no client is built.
        if (token == null || secret == null) {
            return null;
        }

        // A new factory and client are made on every call, combining the app's consumer pair with
        // the user's stored token and secret.
        return new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET)
                .setOAuthAccessToken(token)
                .setOAuthAccessTokenSecret(secret)
                .build()).getInstance();
    }

    public static void logout(Context context) {
        // A null context is ignored instead of throwing.
        if (context != null) {
            // clear removes every key in this file, both token and secret.
            prefs(context).edit().clear().apply();
        }
    }
}
