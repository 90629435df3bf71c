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
 * Job 24: my profile with its pages, and its settings edited and saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UserProfileTest {

    private static final String HOST = "127.0.0.74";

    static {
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
        assertTrue(AppRunner.text(profile), AppRunner.text(profile).startsWith("Ben Baker\nDeveloper, Bakery Apps\nMessages\nAlerts\nConnections\n"));

        Activity edit = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class));
        ((EditText) edit.findViewById(R.id.editProfileFirstName)).setText("Benjamin");
        Shadows.shadowOf(edit).clickMenuItem(1);
        AppRunner.settle();

        assertTrue(edit.isFinishing());
        String saved = SocialFixture.serverGet("/ua/v1/profile");
        assertTrue(saved, saved.contains("\"first_name\":\"Benjamin\"") || saved.contains("\"firstName\":\"Benjamin\""));
    }
}
