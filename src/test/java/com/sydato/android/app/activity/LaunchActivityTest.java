/*
 * Robolectric test of the app's start sequence. One StandInServer serves the whole class;
 * startServer sets host_ip and starts it, and stopServer stops it. The test launches from the
 * launcher, agrees to the terms and follows the intent the terms screen starts until HomeActivity
 * appears, then checks its three tabs. It then launches again in the same Application, where the
 * agreement is already recorded, and expects Launch and then Home, with no terms screen.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.widget.CheckBox;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.view.HomeBottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.StandInServer;

/** The start from the launcher activity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class LaunchActivityTest {

    private static final String HOST = "127.0.0.60";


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
    public void firstRunGoesThroughTermsToHomeTabs_secondRunSkipsTerms() {
        // launch lists the screens in the order they opened, as the get(0) and get(1) checks below
        // rely on, so the last one is where the start stopped.
        Activity terms = last(AppRunner.launch(5));
        assertTrue(terms instanceof TermsAgreementActivity);

        ((CheckBox) terms.findViewById(R.id.tosCheckBox)).performClick();
        ((CheckBox) terms.findViewById(R.id.privacyPolicyCheckBox)).performClick();
        terms.findViewById(R.id.agreeButton).performClick();
        AppRunner.settle();
        // find takes the first HomeActivity among the screens reached, wherever it falls in the
        // list.
        Activity home = find(AppRunner.launchFrom(Shadows.shadowOf(terms).getNextStartedActivity(), 5), HomeActivity.class);

        Menu tabs = ((HomeBottomNavigationView) home.findViewById(R.id.bottomNavigation)).getMenu();
        assertEquals(3, tabs.size());
        assertEquals("Explore", tabs.getItem(0).getTitle().toString());
        assertEquals("Find guides", tabs.getItem(1).getTitle().toString());
        assertEquals("My Guides", tabs.getItem(2).getTitle().toString());

        List<Activity> again = AppRunner.launch(5);
        assertEquals(LaunchActivity.class, again.get(0).getClass());
        // If the second screen is wrong, again.toString() in the message lists every screen
        // reached.
        assertEquals(again.toString(), HomeActivity.class, again.get(1).getClass());
    }

    private static Activity last(List<Activity> screens) {
        // Throws IndexOutOfBoundsException when launch reached no screen.
        return screens.get(screens.size() - 1);
    }

    private static Activity find(List<Activity> screens, Class<? extends Activity> type) {
        for (Activity screen : screens) {
            if (type.isInstance(screen)) {
                return screen;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not among " + screens);
    }
}
