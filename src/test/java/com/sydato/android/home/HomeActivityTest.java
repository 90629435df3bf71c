/*
 * Starts the app to HomeActivity through AppRunner.startHome and checks what the home screen shows
 * from a StandInServer on this class's host. One test reads Explore's text, and one opens Find
 * guides and types a query. The third follows the passphrase flow through EnterPassphraseActivity,
 * FetchGuideDetailsActivity and GuideInviteActivity, then refreshes Explore. The host property is
 * set in @BeforeClass and the server is started in @Before.
 */
package com.sydato.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.home.feed.view.HomeSwipeRefreshLayout;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.android.home.search.HomeSearchView;
import com.sydato.ui.component.ComponentEmptyState;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import standin.server.StandInServer;

/**
 * From the home screen that the app's start reaches, against the stand-in server: the Explore
 * feed, the Find guides search and entering a passphrase, after which a pull on Explore shows the
 * unlocked guide. A tall screen lets the feed lay out all of its cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class, qualifiers = "w360dp-h3000dp")
public class HomeActivityTest {

    /**
     * The host the app's clients and the server share for this class.
     */
    private static final String HOST = "127.0.0.61";


    private static StandInServer server;

    /** Read by HostedApplication when each test's Application starts, which is before @Before. */
    @BeforeClass
    public static void useHost() {
        System.setProperty("host_ip", HOST);
    }

    /** A fresh server for each test, since a passphrase unlocks its guide on the server for the device. */
    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void exploreShowsTheServersCards() {
        String text = AppRunner.text(AppRunner.startHome());

        for (String shown : Arrays.asList("Featured guide", "City Arts Festival", "Happening now", "Log in",
                "Have a passphrase?", "Enter a passphrase", "Categories", "Conferences", "Festivals", "Upcoming guides", "Public guides",
                "Tech Conference")) {
            // The message names the missing string and includes the whole screen text.
            assertTrue(shown + " missing from:\n" + text, text.contains(shown));
        }
        // The invite-only guide stays hidden until its passphrase is entered.
        assertFalse(text.contains("Partner Summit"));
    }

    @Test
    public void findGuidesSearchShowsTheServersMatches() {
        HomeActivity home = AppRunner.startHome();
        // Find guides opens a search view inside HomeActivity, so it is looked up under the decor
        // view rather than followed as a new activity.
        home.findViewById(R.id.findGuides).performClick();
        AppRunner.settle();
        HomeSearchView search = AppRunner.find(home.getWindow().getDecorView(), HomeSearchView.class);

        ((EditText) search.findViewById(R.id.componentSearchViewEditText)).setText("boston");
        // Advances the main looper's clock by one second and runs the delayed tasks that fall due,
        // so the debounced query is sent; settle then lets the reply fill the results.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search box's debounce
        AppRunner.settle();

        String text = AppRunner.text(search);
        assertTrue(text, text.contains("Tech Conference"));
        // "boston" must match Tech Conference but not City Arts Festival, which shows the results
        // are filtered by the query.
        assertFalse(text, text.contains("City Arts Festival"));
    }

    @Test
    public void passphraseReachesTheInviteOnlyGuide() {
        HomeActivity home = AppRunner.startHome();
        ((ComponentEmptyState) home.findViewById(R.id.passphraseEmptyState)).getButton().performClick();
        AppRunner.settle();
        // follow is given the activity class expected next from the home screen, here the
        // passphrase entry.
        Activity entry = AppRunner.follow(home, EnterPassphraseActivity.class);

        ((EditText) entry.findViewById(R.id.passphrase)).setText("open-sesame");
        // The Continue button is found by its visible text, not by an id.
        AppRunner.withText(entry.getWindow().getDecorView(), "Continue").performClick();
        // The server unlocks the invite-only guide for the code, and the app goes on to its invitation.
        Activity invite = AppRunner.follow(AppRunner.follow(entry, FetchGuideDetailsActivity.class), GuideInviteActivity.class);
        assertEquals("Partner Summit", ((TextView) invite.findViewById(R.id.inviteTitle)).getText().toString());

        // Back on Explore, a pull turns the spinner on and brings the server's feed with the guide.
        assertFalse(AppRunner.text(home).contains("Partner Summit"));
        HomeSwipeRefreshLayout pull = AppRunner.find(home.getWindow().getDecorView(), HomeSwipeRefreshLayout.class);
        // onRefresh is called directly instead of through a swipe; the spinner must be on when it
        // returns and off once the request settles.
        pull.onRefresh();
        assertTrue(pull.isRefreshing());
        AppRunner.settle();
        assertFalse(pull.isRefreshing());
        assertTrue(AppRunner.text(home), AppRunner.text(home).contains("Partner Summit"));
    }
}
