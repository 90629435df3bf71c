package com.sydato.android.spaces.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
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
 * Job 7 against the stand-in server: the home screen brings the current space up to date
 * (SpaceUpdater), a space search finds another space, getting it switches to it, and a new start
 * keeps it.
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
        ((EditText) search.findViewById(R.id.componentSearchViewEditText)).setText("arts");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search box's debounce
        AppRunner.settle();
        View root = search.getWindow().getDecorView();
        assertTrue(AppRunner.withText(root, "Arts and culture") != null);
        assertTrue(AppRunner.withText(root, "Tech events") == null);

        View row = AppRunner.withText(root, "Arts and culture");
        while (!(row instanceof SubspaceItemView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.spaceActionButton).performClick();
        List<Activity> screens = AppRunner.launchFrom(Shadows.shadowOf(search).getNextStartedActivity(), 3);

        assertEquals(HomeActivity.class, screens.get(screens.size() - 1).getClass());
        assertEquals("mainarts", SpacesManager.get().getCurrentSpace().getUid());
        AppRunner.launch(3);
        assertEquals("mainarts", SpacesManager.get().getCurrentSpace().getUid());
    }
}
