/*
 * Tests the attendee search against a StandInServer started for each test. Alice signs in, opens
 * guide 101's attendees, and the menu item with id 1 must start UserSearchActivity. The full
 * list's text is saved before any query, typing "chl" must keep Chloe Chen and drop Ben Baker, and
 * a ConnectionChangedEvent is then posted on the default EventBus. Clearing the query must bring
 * back exactly the saved text.
 */
package com.sydato.android.feature.user.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.app.activity.attendees.AttendeesActivity;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.feature.user.profile.ui.UserRecyclerViewAdapter;
import com.sydato.models.User;

import de.greenrobot.event.EventBus;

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
     * Loopback host passed to host_ip, AppRunner and SocialFixture.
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
        // The intent this click starts is checked for its target class and then started by hand.
        Shadows.shadowOf(attendees).clickMenuItem(1);
        Intent searchIntent = Shadows.shadowOf(attendees).getNextStartedActivity();
        assertEquals(UserSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = AppRunner.start(searchIntent);
        RecyclerView list = search.findViewById(R.id.user_list);
        // Saved before any query so that it can be compared after the query is cleared.
        String everyone = AppRunner.text(list);

        EditText query = search.findViewById(R.id.searchEditText);
        query.setText("chl");
        AppRunner.settle();
        String found = AppRunner.text(search);
        assertTrue(found, found.contains("Chloe Chen") && !found.contains("Ben Baker"));

        // Chloe's connection changes while the search shows her; cleared, the search lists everyone
        // as before.
        UserRecyclerViewAdapter<?> adapter = (UserRecyclerViewAdapter<?>) list.getAdapter();
        User chloe = null;
        // Stops at the first position whose item is not null; after the filter, that is expected
        // to be Chloe's row.
        for (int i = 0; i < adapter.getItemCount() && chloe == null; i++) {
            chloe = adapter.getItem(i);
        }
        // The event reaches the shown search while a filter is still applied.
        EventBus.getDefault().post(new ConnectionChangedEvent(chloe));
        query.setText("");
        AppRunner.settle();
        // Cleared, the search must show exactly the text it showed before filtering.
        assertEquals(everyone, AppRunner.text(list));
    }
}
