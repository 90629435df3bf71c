/*
 * Starts OffboardingActivity against a local StandInServer and checks that the subtitle begins
 * with the app's name followed by " is moving.". It then clicks the open button and inspects the
 * Intent that was started: a VIEW action on the store details URI for com.sydato.android.
 */
package com.sydato.android.offboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * The offboarding screen tells the user the app is moving and sends them to the main app's store
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class OffboardingActivityTest {

    private static final String HOST = "127.0.0.64";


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
    public void openInMainAppGoesToItsStorePage() {
        // The expected prefix is built from the app's own name resource, so renaming the app
        // changes the expected text along with it.
        Activity offboarding = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), OffboardingActivity.class));
        String subtitle = ((TextView) offboarding.findViewById(R.id.subtitleText)).getText().toString();
        assertTrue(subtitle, subtitle.startsWith(offboarding.getString(R.string.application_name) + " is moving."));

        offboarding.findViewById(R.id.openInGuidebook).performClick();
        AppRunner.settle();

        // Robolectric records the Intent the click asked to start without launching it; this
        // returns that Intent and removes it from the record.
        Intent store = Shadows.shadowOf(offboarding).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sydato.android", store.getDataString());
    }
}
