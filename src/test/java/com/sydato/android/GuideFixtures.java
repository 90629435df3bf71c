/*
 * Helpers that bring a test's app into a given state through the app's own code rather than by
 * writing data directly. download fetches the guide's details over the builder API, opens the
 * download screen with them and presses its button, then waits until that screen starts another
 * activity. guideTracks reads what that download stored. signIn runs the login request against the
 * account API and hands the result to the app's signed-in handling. Each method uses the running
 * Robolectric Application, so it must run inside a test that has one, and guideTracks expects
 * download to have run for the same guide first.
 */
package com.sydato.android;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.home.GuideApi;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.LoginRequest;
import com.sydato.android.util.AppStateUtil;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.rest.RetrofitProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test helper: gets a guide and an account the way the app does - the guide's details from the
 * stand-in server and the download screen's Download button; the sign-in through the app's login
 * request and its signed-in handling.
 */
public final class GuideFixtures {

    private GuideFixtures() {
    }

    /** Downloads the guide through its download screen; returns the intent that opens it. */
    public static Intent download(int guideId, String spaceUid) throws Exception {
        // execute() runs the call synchronously on the test thread, so the guide is in hand before
        // any screen is opened.
        HomeGuide guide = RetrofitProvider.newBuilderApi(GuideApi.class).getGuideDetails(guideId, spaceUid).execute().body();
        assertNotNull("guide details from the server", guide);
        DownloadExtras extras = new DownloadExtras.Builder().downloadMethod("link").preferredSpace(spaceUid).gatingMethod("public").build();
        Activity download = AppRunner.start(DownloadGuideActivity.Companion.makeIntent(RuntimeEnvironment.getApplication(), guide, extras));
        download.findViewById(R.id.downloadButton).performClick();
        // Settles at most 20 times while waiting for the download screen to start its next
        // activity; peek leaves the intent queued, so the get below still returns it.
        for (int i = 0; i < 20 && Shadows.shadowOf(download).peekNextStartedActivity() == null; i++) {
            AppRunner.settle();
        }
        Intent open = Shadows.shadowOf(download).getNextStartedActivity();
        assertNotNull("the download screen opens the guide", open);
        return open;
    }

    /** The tracks of a downloaded guide, from its database. */
    public static java.util.List<com.sydato.persistence.guide.GuideTrack> guideTracks(int guideId) {
        return com.sydato.persistence.guideset.GuideSet.get().getDownloadedWithId(guideId)
                .getDatabase(RuntimeEnvironment.getApplication()).getSession().getGuideTrackDao().loadAll();
    }

    /** Signs in with email and password as the login form does. */
    public static void signIn(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        LoginRequest request = new LoginRequest();
        request.setCredentials(new GuidebookCredentials(email, password).toQuery());
        request.setProvider(new GuidebookProvider().getProvider());
        request.setBundleId(context.getPackageName());
        UserSignInResponse response = request.execute(ApiUtil.newApi(context, AccountApi.class));
        assertNotNull("signed in", response.getData());
        // The response data goes through onUserSignedIn and is then settled, so the app's own
        // signed-in handling has run before the caller continues.
        AppStateUtil.onUserSignedIn(response.getData(), context);
        AppRunner.settle();
    }
}
