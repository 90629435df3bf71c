package com.sydato.android.controller.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.rest.ApiUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Tracked events going the app's way (AnalyticsTrackerUtil, the app's MixPanelTracker,
 * MetricsListener's queue) to the metrics host, here the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class MetricsListenerTest {

    private static final String HOST = "127.0.0.24";
    /**
     * The number of Filler events tracked after each real event. The Filler count check expects at
     * least this many.
     */
    private static final int BATCH = 50;

    private static String previousHostIp;

    /**
     * Runs before the Application starts, so the app's metrics host is the setting's address, the
     * stand-in server's; the earlier value comes back after.
     */
    @BeforeClass
    public static void useHost() {
        // setProperty returns the earlier value, or null if none was set. restoreHostIp uses that
        // value after the class.
        previousHostIp = System.setProperty("host_ip", HOST);
    }

    /**
     * A null earlier value means the property was unset, so it is cleared; System.setProperty
     * would throw on a null value.
     */
    private static void restoreHostIp() {
        if (previousHostIp == null) {
            System.clearProperty("host_ip");
        } else {
            System.setProperty("host_ip", previousHostIp);
        }
    }

    private StandInServer server;

    @Before
    public void pointMetricsAtServer() throws Exception {
        // A fresh server on the same host for each test, stopped in stopServer.
        server = AppRunner.startServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @AfterClass
    public static void restore() {
        restoreHostIp();
    }

    private static void trackFullBatch() {
        // Each filler is its own event named Filler, with no properties added.
        for (int i = 0; i < BATCH; i++) {
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("Filler").build());
        }
    }

    /** The events that the server got under the name, waiting up to 20 s for the first. */
    private JsonObject received(String event) throws Exception {
        // Polls up to 200 times, 100 ms apart, and returns the first page whose count is positive,
        // or null if none arrives. A failed request throws and ends the test instead of being
        // retried.
        for (int i = 0; i < 200; i++) {
            // The event name goes into the query as it is; the names used here are plain words.
            try (InputStream in = new URL("http://" + HOST + ":8000/api/events/?event=" + event).openStream()) {
                JsonObject page = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (page.get("count").getAsInt() > 0) {
                    return page;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void aFullBatchOfTrackedEventsIsPostedToTheMetricsHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("GuideOpened").addProperty("guide_id", 101).build());
        trackFullBatch();

        JsonObject page = received("GuideOpened");
        assertTrue("nothing arrived", page != null);
        // Only the first event returned for the name is checked.
        JsonObject event = page.getAsJsonArray("results").get(0).getAsJsonObject();
        JsonObject properties = event.getAsJsonObject("properties");
        assertEquals(101, properties.get("guide_id").getAsInt());
        // device_id and distinct_id must both equal the app's UUID from ApiUtils.
        assertEquals(ApiUtils.getUUID(app), properties.get("device_id").getAsString());
        assertEquals(ApiUtils.getUUID(app), properties.get("distinct_id").getAsString());
        assertTrue(properties.has("time"));
        // MetricsApi is an API call, so it carries the app headers (X-GB-UID).
        assertTrue(event.get("_device").isJsonPrimitive());
        assertTrue(received("Filler").get("count").getAsInt() >= BATCH);
    }

    @Test
    public void aParkedEventIsSentWithItsDurationWhenItsSessionEnds() throws Exception {
        AnalyticsTrackerUtil.enqueueTrackingEvent("techconf", new TrackerEventBuilder()
                .setEvent("GuideDownload").addProperty("guide_id", 101).build());
        // The session uses the same name as the enqueued event, which ties the two together.
        TrackedSessionManager sessions = TrackedSessionManager.getInstance(null);
        sessions.startSession("techconf");
        // The sleeps give the session a measurable length and let its end be handled before the
        // fillers follow.
        Thread.sleep(200);
        sessions.endSession("techconf");
        Thread.sleep(200);
        trackFullBatch();

        JsonObject page = received("GuideDownload");
        assertTrue("nothing arrived", page != null);
        JsonObject properties = page.getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonObject("properties");
        assertEquals(101, properties.get("guide_id").getAsInt());
        // Only the presence of download_duration is checked, not its value.
        assertTrue(properties.has("download_duration"));
    }
}
