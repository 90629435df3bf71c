/*
 * Test helpers for the social tests, which drive the app through its screens. useServer repoints
 * the app's cached REST clients at a new host between test classes. signIn fills the login screen
 * and waits until it finishes with the expected current user. download presses the download
 * screen's button and waits until the guide can be read through GuideParams; screen wraps the
 * returned extras in an intent for any guide screen. serverGet asks the server directly with the
 * app's headers, so tests can check what the app sent.
 */
package com.sydato.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sydato.android.home.GuideApi;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.rest.RetrofitProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test helper for the people and social jobs: signs in through the app's login screen and gets a
 * guide the way the app does (details from the server, the download screen's Download button).
 */
public final class SocialFixture {

    private SocialFixture() {
    }

    /**
     * Points the running app at the stand-in server on host, as HostedApplication does at start.
     * Robolectric keeps the app's static REST clients between test classes of one run, (RetrofitProvider's
     * and ApiUtil's, built once with the host of their time), so those built for an earlier
     * class's address are dropped here.
     */
    public static void useServer(String host) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The host preference is written and committed first, because the URLs below are read back
        // from the settings and would otherwise still name the old host.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("host_ip", host).commit();
        // A trailing slash is added because Retrofit requires base URLs to end with one.
        RetrofitProvider.BASE_URL_DEFAULT = com.sydato.rest.Settings.getAPIHost(app) + "/";
        RetrofitProvider.MARIE_URL_DEFAULT = com.sydato.rest.Settings.getMetricsHost(app) + "/";
        // Nulling these fields drops the instances built for the previous host.
        RetrofitProvider.builderRetrofit = null;
        RetrofitProvider.marieRetrofit = null;
        // ApiUtil's fields are each looked up by name and cleared by reflection; a missing field
        // is rethrown as IllegalStateException, so the test stops instead of running against a
        // stale host.
        for (String field : new String[]{"adapterSecure", "retrofitSecure"}) {
            try {
                java.lang.reflect.Field cached = com.sydato.rest.ApiUtil.class.getDeclaredField(field);
                cached.setAccessible(true);
                cached.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Types the email and password into the login screen and presses its button. */
    public static void signIn(String email, String password) {
        Activity login = AppRunner.start(LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
        ((EditText) login.findViewById(R.id.email_field)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.providerActionButton).performClick();
        // The login screen finishing is the sign-in signal; at most 20 settles are allowed before
        // the assertion below reports the screen's text.
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            AppRunner.settle();
        }
        assertTrue("signed in as " + email + ": " + AppRunner.text(login), login.isFinishing()
                && GlobalsUtil.CURRENT_USER != null && email.equals(GlobalsUtil.CURRENT_USER.getEmail()));
        AppRunner.settle();
    }

    /** Downloads the guide through the download screen; returns the extras that name it. */
    public static Intent download(int guideId, String spaceUid) throws Exception {
        HomeGuide guide = RetrofitProvider.newBuilderApi(GuideApi.class).getGuideDetails(guideId, spaceUid).execute().body();
        assertNotNull("guide details from the server", guide);
        DownloadExtras extras = new DownloadExtras.Builder().downloadMethod("link").preferredSpace(spaceUid).gatingMethod("public").build();
        Activity download = AppRunner.start(DownloadGuideActivity.Companion.makeIntent(RuntimeEnvironment.getApplication(), guide, extras));
        download.findViewById(R.id.downloadButton).performClick();
        // Settles at most 20 times while waiting for GuideParams to find the stored guide.
        for (int i = 0; i < 20 && new GuideParams(guideId).getGuide() == null; i++) {
            AppRunner.settle();
        }
        assertTrue("guide " + guideId + " downloaded", new GuideParams(guideId).getGuide() != null);
        GlobalsUtil.GUIDE_ID = guideId;
        // The download screen's own next screen is not followed.
        while (Shadows.shadowOf(download).getNextStartedActivity() != null) {
            continue;
        }
        // Only the GuideParams bundle is returned, with no component, so screen can attach it to
        // any activity.
        return new Intent().putExtras(new GuideParams(spaceUid, guideId).toBundle());
    }

    /** What the server answers the signed-in user (the app's own headers) for GET path. */
    public static String serverGet(String path) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(com.sydato.rest.Settings.getAPIHost(RuntimeEnvironment.getApplication()) + path).openConnection();
        com.sydato.rest.ApiUtils.setSecureHeaders(connection);
        // getInputStream throws IOException when the server answers with an error status, so a
        // failed request fails the calling test; the body is decoded as UTF-8.
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** An intent for the screen, carrying the guide. */
    public static Intent screen(Class<? extends Activity> type, Intent guideExtras) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtras(guideExtras);
    }
}
