/*
 * Holds one process-wide Twitter client configured for application-only auth, plus the OAuth2
 * bearer token it uses. Both live in static fields that the private constructor fills when
 * INSTANCE is created at class load. authenticate fetches and installs the token once, and
 * isAuthenticated reports whether that has happened. login opens the Twitter sign-in screen.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.TwitterLoginActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuth2Token;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class AppTwitterClient {
    /**
     * Eager initialisation runs the constructor on class load, so getTwitter returns a configured
     * client even if getInstance is never called.
     */
    private static final AppTwitterClient INSTANCE = new AppTwitterClient();
    private static Twitter twitter;
    private static OAuth2Token accessToken;

    private AppTwitterClient() {
        Configuration configuration = new ConfigurationBuilder()
                .setApplicationOnlyAuthEnabled(true)
                .setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
                .build();
        twitter = new TwitterFactory(configuration).getInstance();
    }

    public static AppTwitterClient getInstance() {
        return INSTANCE;
    }

    public static Twitter getTwitter() {
        return twitter;
    }

    public static void authenticate() throws TwitterException {
        if (!isAuthenticated()) {
            new ConfigurationBuilder()
                    .setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                    .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
                    .build();
            // Requests an application-only bearer token; on TwitterException accessToken stays
            // null, so a later call tries again.
            accessToken = twitter.getOAuth2Token();
            twitter.setOAuth2Token(accessToken);
        }
    }

    public static boolean isAuthenticated() {
        return accessToken != null;
    }

    public static void login(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context must be an Activity for startActivity
        // to succeed.
        Intent intent = new Intent(context, TwitterLoginActivity.class);
        context.startActivity(intent);
    }
}
