/*
 * Drives the profile screen against a StandInServer that each test starts on this class's host and
 * points SocialFixture at, so every test begins from the server's own data. Each test signs in
 * through SocialFixture, downloads guide 101 and opens UserProfileActivity from that guide's
 * intent. One test edits the first name and reads the profile back from the server. The other has
 * Alice like and comment through the REST APIs, then checks Ben's Alerts page. The alerts helper
 * switches the profile's page container and reads only the alerts view's text.
 */
package com.sydato.android.feature.user.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.feature.user.profile.edit_settings.EditProfileActivity;
import com.sydato.android.feature.user.profile.ui.UserProfileAlertsView;
import com.sydato.android.feature.user.profile.ui.UserProfileContainerView;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.payload.PostingPayload;
import com.sydato.models.NaturalKey;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * My profile with its pages, its alerts from the metrics host (here the stand-in server
 * at the host_ip setting), and its settings edited and saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UserProfileTest {

    /**
     * The same value goes to the host_ip property, the server and SocialFixture, so the app and
     * the fixture reach the one server.
     */
    private static final String HOST = "127.0.0.74";

    static {
        // Set when the class is initialized, so the property is in place before any test of the
        // class runs.
        System.setProperty("host_ip", HOST);
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
        SocialFixture.useServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void profileShowsPagesAndEditedSettingsAreSaved() throws Exception {
        SocialFixture.signIn("ben@example.com", "ben-pass");
        Intent guide = SocialFixture.download(101, "main");
        Activity profile = AppRunner.start(SocialFixture.screen(UserProfileActivity.class, guide));
        // The whole screen text is the failure message, so a mismatch shows what was drawn; the
        // name and title must come first, followed by the three page titles in this order.
        assertTrue(AppRunner.text(profile), AppRunner.text(profile).startsWith("Ben Baker\nDeveloper, Bakery Apps\nMessages\nAlerts\nConnections\n"));

        Activity edit = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class));
        ((EditText) edit.findViewById(R.id.editProfileFirstName)).setText("Benjamin");
        // Robolectric hands a menu item with id 1 straight to the activity's item handler without
        // inflating a menu, so the checks below pass only if that id saves the profile.
        Shadows.shadowOf(edit).clickMenuItem(1);
        AppRunner.settle();

        // A finishing activity shows the app finished the save; the server is then read directly
        // to see that the new name was stored.
        assertTrue(edit.isFinishing());
        String saved = SocialFixture.serverGet("/ua/v1/profile");
        // Either key spelling is accepted, so the check holds however the saved profile is
        // serialized.
        assertTrue(saved, saved.contains("\"first_name\":\"Benjamin\"") || saved.contains("\"firstName\":\"Benjamin\""));
    }

    @Test
    public void alertsListOthersLikeAndCommentOnMyPostAndSayWhenThereAreNone() throws Exception {
        SocialFixture.signIn("alice@example.com", "alice-pass");
        Intent guide = SocialFixture.download(101, "main");
        Activity empty = AppRunner.start(SocialFixture.screen(UserProfileActivity.class, guide));
        // Read before any like or comment exists, Alice's Alerts page must show the empty-state
        // text.
        assertTrue(alerts(empty), alerts(empty).contains("No alerts yet"));

        // Alice likes and comments on Ben's post through the app's own APIs.
        String auth = SessionState.getInstance().getData();
        // Both calls carry the current session's auth data, which is Alice's, so the server
        // records her as the one who liked and commented; isSuccessful requires a 2xx response.
        assertTrue(RetrofitProvider.newBuilderApi(LikeApi.class).like(auth, ApiUtils.getUUID(RuntimeEnvironment.getApplication()),
                new LikePayload(2, NaturalKey.ContentType.COMMENT, true)).execute().isSuccessful());
        assertTrue(RetrofitProvider.newBuilderApi(FeedApi.class).createComment(auth,
                new PostingPayload("techconf", "comment.comment", 2, "Count me in")).execute().isSuccessful());

        // Signing in again switches the session to Ben, and the same guide intent is reused to
        // open his profile.
        SocialFixture.signIn("ben@example.com", "ben-pass");
        String text = alerts(AppRunner.start(SocialFixture.screen(UserProfileActivity.class, guide)));
        // The phrases stop at "your ", so the check holds whatever word the app puts after them.
        assertTrue(text, text.contains("Alice Admin commented on your ") && text.contains("Alice Admin liked your "));
    }

    /** The text of the profile's Alerts page, once opened. */
    private static String alerts(Activity profile) {
        // The container is found under the decor view and moved to page index 1; settling before
        // the read lets the alerts view fill.
        AppRunner.find(profile.getWindow().getDecorView(), UserProfileContainerView.class).setPage(1);
        AppRunner.settle();
        return AppRunner.text(AppRunner.find(profile.getWindow().getDecorView(), UserProfileAlertsView.class));
    }
}
