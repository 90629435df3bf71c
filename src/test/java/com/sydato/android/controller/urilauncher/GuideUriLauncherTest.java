package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.app.activity.guide.GuideFixture;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.util.router.UriLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** A guide URI (module and id in its path) opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class GuideUriLauncherTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("host_ip", "127.0.0.42");
        server = AppRunner.startServer("127.0.0.42");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void poiUriOpensThatPoi() throws Exception {
        // The POI URI opens against the stored guide, so the guide must be downloaded first.
        GuideFixture.open(101, "main");
        Activity poi = GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/poi/2001", RuntimeEnvironment.getApplication()));
        assertEquals(PoiActivity.class, poi.getClass());
        // The title must be the name of POI 2001.
        assertEquals("Device Lab", poi.getTitle().toString());
    }
}
