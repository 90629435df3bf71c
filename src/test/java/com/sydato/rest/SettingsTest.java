/*
 * Tests how Settings maps the stored api_environment preference to the API, static and metrics
 * hosts, with HostedApplication as the application. The host_ip system property is set while the
 * class loads, before any application is created, and is restored after all tests end. A server
 * started on that address answers the one real request, which is made through ApiUtil's Retrofit
 * builder.
 */
package com.sydato.rest;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.update.SpacesApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Response;
import standin.server.StandInServer;

/**
 * The hosts that Settings picks from the stored api_environment (and host_ip), as the app's REST
 * builders use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class SettingsTest {

    private static final String HOST = "127.0.0.21";

    /** The address that HostedApplication stores as host_ip; the earlier value comes back after. */
    private static final String PREVIOUS_HOST_IP = System.setProperty("host_ip", HOST);

    private static void restoreHostIp() {
        if (PREVIOUS_HOST_IP == null) {
            System.clearProperty("host_ip");
        } else {
            System.setProperty("host_ip", PREVIOUS_HOST_IP);
        }
    }

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, on the same address that host_ip names.
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Restored only after the server stops, once every test has run.
        restoreHostIp();
    }

    private static void storeEnvironment(Application app, String environment) {
        // commit writes synchronously, so the next Settings call sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_environment", environment).commit();
    }

    @Test
    public void theExternalEnvironmentReachesTheServerAtTheStoredHostIp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // No environment is stored yet, so this is the default external case, which resolves to
        // the stored host_ip on port 8000.
        assertEquals("http://" + HOST + ":8000", Settings.getAPIHost(app));
        assertEquals("http://" + HOST + ":8000/media", Settings.getStaticHost(app));
        // A real call through the app's REST builder reaches the server, and its body is decoded
        // into the space.
        Response<Space> response = ApiUtil.retrofitBuilder(app).build().create(SpacesApi.class).getSpace("main").execute();
        assertEquals(200, response.code());
        assertEquals("main", response.body().getUid());
    }

    @Test
    public void eachOtherEnvironmentPicksItsOwnHost() {
        Application app = RuntimeEnvironment.getApplication();

        // Metrics have no external case: their localhost entry reaches the stored host_ip.
        assertEquals("http://" + HOST + ":8000", Settings.getMetricsHost(app));

        storeEnvironment(app, "production");
        assertEquals("https://api.production.invalid", Settings.getAPIHost(app));
        storeEnvironment(app, "something unknown");
        // An unrecognised value falls back to the production host.
        assertEquals("https://api.production.invalid", Settings.getAPIHost(app));
        storeEnvironment(app, "beta");
        assertEquals("https://api.beta.invalid", Settings.getAPIHost(app));
        assertEquals("https://metrics.beta.invalid", Settings.getMetricsHost(app));
        // The localhost entry is this machine as the host_ip setting names it, loopback by default.
        storeEnvironment(app, app.getString(R.string.LOCALHOST));
        assertEquals("http://" + HOST + ":8000", Settings.getAPIHost(app));
        // Removing the stored host_ip shows the default, and the static host keeps its /media
        // suffix.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("host_ip").commit();
        assertEquals("http://127.0.0.1:8000/media", Settings.getStaticHost(app));
    }
}
