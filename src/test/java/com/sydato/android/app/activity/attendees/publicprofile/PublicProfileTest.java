package com.sydato.android.app.activity.attendees.publicprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.app.activity.attendees.AttendeesActivity;
import com.sydato.android.feature.messaging.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Job 20: a public profile opened from the attendees list; Connect sends a request to the server,
 * Message opens a conversation with the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PublicProfileTest {

    private static final String HOST = "127.0.0.71";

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
    public void connectSendsRequestAndMessageOpensChat() throws Exception {
        SocialFixture.signIn("alice@example.com", "alice-pass");
        Activity attendees = AppRunner.start(SocialFixture.screen(AttendeesActivity.class, SocialFixture.download(101, "main")));
        // Alice is connected to Ben, not to Chloe: Chloe's row is the last one.
        RecyclerView list = attendees.findViewById(R.id.attendeesList);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Activity profile = AppRunner.start(Shadows.shadowOf(attendees).getNextStartedActivity());
        assertTrue(AppRunner.text(profile), AppRunner.text(profile).startsWith("Chloe Chen\n"));

        profile.findViewById(R.id.connectAction).performClick();
        AppRunner.settle();
        String invitations = SocialFixture.serverGet("/api/connection-invitations");
        assertTrue(invitations, invitations.contains("\"inviter\":{") && invitations.contains("\"first_name\":\"Chloe\""));

        profile.findViewById(R.id.sendMessageButtonView).performClick();
        AppRunner.settle();
        Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }
}
