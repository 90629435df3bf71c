/*
 * Checks attendee search against a StandInServer started for each test. Alice signs in and opens
 * AttendeesActivity for guide 101, then triggers its menu item 1. The intent that this starts must
 * target UserSearchActivity, and the test starts it. Typing into the search box must then list
 * only the matching attendees.
 */
package com.sydato.android.feature.user.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.app.activity.attendees.AttendeesActivity;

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
 * The attendees' search finds people by name as it is typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class UserSearchTest {

    /**
     * The same value goes to host_ip, the server and SocialFixture, so the app and the fixture
     * reach one server.
     */
    private static final String HOST = "127.0.0.70";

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
    public void attendeeSearchFindsPeopleByName() throws Exception {
        SocialFixture.signIn("alice@example.com", "alice-pass");
        Activity attendees = AppRunner.start(SocialFixture.screen(AttendeesActivity.class, SocialFixture.download(101, "main")));
        // Robolectric passes a menu item with id 1 to the activity's handler; the intent it starts
        // is taken next instead of being launched automatically.
        Shadows.shadowOf(attendees).clickMenuItem(1);
        Intent searchIntent = Shadows.shadowOf(attendees).getNextStartedActivity();
        assertEquals(UserSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = AppRunner.start(searchIntent);

        ((EditText) search.findViewById(R.id.searchEditText)).setText("chl");
        // Settling lets the typed query reach the server and the results show before the text is
        // read.
        AppRunner.settle();
        String found = AppRunner.text(search);
        // "chl" must match Chloe Chen while Ben Baker drops out, which proves the list is filtered
        // rather than simply listing everyone.
        assertTrue(found, found.contains("Chloe Chen") && !found.contains("Ben Baker"));
    }
}
