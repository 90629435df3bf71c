package com.sydato.android.schedule.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.app.activity.guide.GuideFixture;
import com.sydato.util.router.UriLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** Job 10: a session of a downloaded guide opens its details screen with its title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class SessionDetailsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("host_ip", "127.0.0.43");
        server = AppRunner.startServer("127.0.0.43");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void sessionUriOpensItsDetails() throws Exception {
        GuideFixture.open(101, "main");
        Activity details = GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/event/1001", RuntimeEnvironment.getApplication()));
        assertEquals(EventDetailsActivity.class, details.getClass());
        String text = AppRunner.text(details);
        assertTrue(text, text.contains("Opening keynote"));
    }
}
