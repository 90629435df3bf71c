/*
 * Robolectric tests of the attendees screen for a user with a pending incoming connection request.
 * Before each test a StandInServer is started on this class's host, and SocialFixture.useServer
 * repoints the app's REST clients at it. openAttendeesAsBen signs in through the login screen,
 * downloads guide 101 and opens the attendees screen with the returned extras. Each test acts on
 * the first row and then checks both the server's invitations and connections and the screen's
 * text.
 */
package com.sydato.android.app.activity.attendees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The guide's attendees with the signed-in user's incoming connection request on top;
 * accepting it connects the two on the server, ignoring it drops the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class AttendeesTest {

    private static final String HOST = "127.0.0.70";

    static {
        // Set when the class loads, before any Application the runner creates for its tests, so
        // HostedApplication reads this host.
        System.setProperty("host_ip", HOST);
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
        // useServer comes after startServer because REST clients cached by an earlier test class
        // still name that class's host.
        SocialFixture.useServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void acceptingIncomingRequestConnectsOnServer() throws Exception {
        Activity attendees = openAttendeesAsBen();
        // Chloe's request to Ben comes first, with Accept and Ignore.
        View chloe = row(attendees, 0);
        // The screen text begins with the header, then the requester's name, title and the two
        // buttons, which shows that the request row comes first.
        assertTrue(AppRunner.text(attendees).startsWith("Event Guides\nChloe Chen\nResearcher, Chen Research\nAccept\nIgnore\n"));

        chloe.findViewById(R.id.actionAccept).performClick();
        AppRunner.settle();

        String connections = SocialFixture.serverGet("/api/user-connections");
        assertTrue(connections, connections.contains("\"first_name\":\"Chloe\""));
        // An empty JSON array means no invitation remains after accepting.
        assertEquals("[]", SocialFixture.serverGet("/api/connection-invitations"));
        assertFalse(AppRunner.text(attendees).contains("Accept"));
    }

    @Test
    public void ignoringIncomingRequestDropsItOnServer() throws Exception {
        Activity attendees = openAttendeesAsBen();

        row(attendees, 0).findViewById(R.id.actionDecline).performClick();
        // Ignoring asks first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the dialog's positive button carries out the ignore; settling then lets the request
        // reach the server.
        AppRunner.settle();

        assertEquals("[]", SocialFixture.serverGet("/api/connection-invitations"));
        assertFalse(SocialFixture.serverGet("/api/user-connections").contains("\"first_name\":\"Chloe\""));
        assertFalse(AppRunner.text(attendees).contains("Ignore"));
    }

    private static Activity openAttendeesAsBen() throws Exception {
        SocialFixture.signIn("ben@example.com", "ben-pass");
        return AppRunner.start(SocialFixture.screen(AttendeesActivity.class, SocialFixture.download(101, "main")));
    }

    private static View row(Activity attendees, int index) {
        RecyclerView list = attendees.findViewById(R.id.attendeesList);
        // getChildAt counts only laid-out rows and returns null past the last one.
        return list.getChildAt(index);
    }
}
