package com.sydato.android.spaces.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;


import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.auth.ReEnterOAuthActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.persistence.spaces.SpacesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

/**
 * Against the stand-in server: the home screen brings the current space up to date
 * (SpaceUpdater), a space search finds another space, getting it switches to it, and a new start
 * keeps it; the spaces drawer lists and switches the stored spaces and leads to the search, where
 * Open switches to a stored one; getting a gated space shows its SSO splash first, whose login
 * takes only the browser's answer to its own sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class SpaceSearchActivityTest {

    private static final String HOST = "127.0.0.63";


    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Read by HostedApplication when each test's Application starts.
        System.setProperty("host_ip", HOST);
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeUpdatesTheSpace_searchFindsAndSwitchesSpace_startKeepsIt() {
        HomeActivity home = AppRunner.startHome();
        // The shipped space has no date; the home screen's update check stores the server's copy.
        for (int i = 0; i < 20 && SpacesManager.get().getCurrentSpace().getLastUpdated() == null; i++) {
            AppRunner.settle(); // the check and its icon downloads run off the main thread
        }
        assertEquals("2025-01-10T12:00:00Z", SpacesManager.get().getCurrentSpace().getLastUpdated());

        Activity search = AppRunner.start(new Intent(home, SpaceSearchActivity.class));
        SubspaceItemView row = spaceRow(search, "arts");
        View root = search.getWindow().getDecorView();
        assertTrue(AppRunner.withText(root, "Arts and culture") != null);
        assertTrue(AppRunner.withText(root, "Tech events") == null);
        row.findViewById(R.id.spaceActionButton).performClick();
        List<Activity> screens = AppRunner.launchFrom(Shadows.shadowOf(search).getNextStartedActivity(), 3);

        assertEquals(HomeActivity.class, screens.get(screens.size() - 1).getClass());
        assertEquals("mainarts", SpacesManager.get().getCurrentSpace().getUid());

        // The toolbar's space toggle opens the drawer with a row per stored space; a tap switches.
        Activity arts = screens.get(screens.size() - 1);
        AppRunner.first(arts.getWindow().getDecorView(), true,
                v -> "Spaces".contentEquals(String.valueOf(v.getContentDescription()))).performClick();
        slide(arts);
        assertTrue(((DrawerLayout) arts.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
        View spaces = arts.findViewById(R.id.spacesList);
        assertTrue(AppRunner.text(spaces), AppRunner.text(spaces).contains("Arts and culture\nActive\n"));
        ((View) AppRunner.withText(spaces, "Event Guides").getParent().getParent()).performClick();
        AppRunner.settle();
        assertEquals("main", SpacesManager.get().getCurrentSpace().getUid());

        // Its last row reaches the space search, where Open on a stored space switches to it.
        arts.findViewById(R.id.findSpaces).performClick();
        Activity again = AppRunner.start(Shadows.shadowOf(arts).getNextStartedActivity());
        spaceRow(again, "arts").findViewById(R.id.spaceActionButton).performClick();
        for (int i = 0; i < 10 && !again.isFinishing(); i++) {
            AppRunner.settle(); // the space's update check runs off the main thread
        }
        assertEquals("mainarts", SpacesManager.get().getCurrentSpace().getUid());
        AppRunner.launch(3);
        assertEquals("mainarts", SpacesManager.get().getCurrentSpace().getUid());
    }

    @Test
    public void gettingAGatedSpaceShowsItsSsoSplashBeforeSwitching() {
        HomeActivity home = AppRunner.startHome();
        Activity search = AppRunner.start(new Intent(home, SpaceSearchActivity.class));
        spaceRow(search, "members").findViewById(R.id.spaceActionButton).performClick();
        List<Activity> screens = AppRunner.launchFrom(Shadows.shadowOf(search).getNextStartedActivity(), 3);

        assertEquals(SSOLoginSplashActivity.class, screens.get(screens.size() - 1).getClass());
        assertEquals("main", SpacesManager.get().getCurrentSpace().getUid());

        // Its login opens the space's sign-in page in the browser; only a redirect back with the
        // state that the page was sent is taken as its answer.
        Activity splash = screens.get(screens.size() - 1);
        splash.findViewById(R.id.ssoLoginButton).performClick();
        Activity terms = AppRunner.start(Shadows.shadowOf(splash).getNextStartedActivity());
        ((CheckBox) terms.findViewById(R.id.tosCheckBox)).performClick();
        ((CheckBox) terms.findViewById(R.id.privacyPolicyCheckBox)).performClick();
        terms.findViewById(R.id.agreeButton).performClick();
        Activity login = AppRunner.start(Shadows.shadowOf(terms).getNextStartedActivity());
        Uri page = Shadows.shadowOf(login).getNextStartedActivity().getData();
        TextView message = login.findViewById(R.id.ssoLoginMessage);
        String waiting = message.getText().toString();
        AppRunner.start(new Intent(login, ReEnterOAuthActivity.class).setData(Uri.parse("eventguides://oauthredirect?code=c1&state=other")));
        AppRunner.settle();
        assertEquals(waiting, message.getText().toString());
        AppRunner.start(new Intent(login, ReEnterOAuthActivity.class).setData(Uri.parse("eventguides://oauthredirect?code=c1&state=" + page.getQueryParameter("state"))));
        AppRunner.settle();
        assertNotEquals(waiting, message.getText().toString());
    }

    /** Runs a drawer's slide, which moves only as its view is drawn (Robolectric draws nothing itself). */
    private static void slide(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(frame));
        }
        AppRunner.settle();
    }

    /** Searches for the query and returns the first result's row. */
    private static SubspaceItemView spaceRow(Activity search, String query) {
        ((EditText) search.findViewById(R.id.componentSearchViewEditText)).setText(query);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search box's debounce
        AppRunner.settle();
        return AppRunner.find(search.findViewById(R.id.searchContainer), SubspaceItemView.class);
    }
}
