/*
 * Tests GBInterceptor's headers, request signing and token expiry over real HTTP round trips.
 * retrofit() builds a new client for every call and gives one callHashes map to both
 * GBCallAdapterFactory and GBInterceptor. Fixed AppInfo, AuthHandler and RequestSigner objects
 * supply the header values and record what was signed and how often the token was expired. A JDK
 * HttpServer on a loopback address records each request's headers and body, then answers with {}
 * and the status the test has set.
 */
package com.sydato.rest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.persistence.spaces.update.SpacesApi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * GBInterceptor and GBCallAdapterFactory joined as RetrofitProvider joins them (one call map shared
 * by the adapter factory and the interceptor), against a small HTTP server on a loopback address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GBInterceptorTest {

    private static final String ROOT = "http://127.0.0.22:8000";

    /** A signed call in the form the interceptor signs: an API call marked HMACSigned. */
    interface SignedApi {
        /**
         * The POST path is relative to the base URL, so the string that gets signed starts with
         * ROOT and then this path.
         */
        @GBAPI
        @HMACSigned
        @POST("api/billing/ping/")
        Call<ResponseBody> ping(@Body Map<String, String> body);
    }

    private HttpServer server;
    /**
     * Volatile because the server handler runs on HttpServer's own thread, while the test thread
     * sets these fields and reads them.
     */
    private volatile int status = 200;
    private volatile Headers received;
    private volatile String receivedBody;

    /**
     * Read by the AuthHandler. The last test turns it off between its two calls.
     */
    private boolean loginEnabled = true;
    private int expired;
    /**
     * Each string the signer was asked to hash, in order.
     */
    private final List<String> signed = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.22", 8000), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // The body is read in full before answering, so the test can compare it and the
            // client's write completes.
            receivedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of {}; the status comes from the field so that a test
            // can force 401.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Retrofit retrofit() {
        // A new map for each Retrofit. This same instance goes to both the interceptor and the
        // adapter factory below.
        Map<Integer, List<String>> callHashes = new HashMap<>();
        GBInterceptor.AppInfo info = new GBInterceptor.AppInfo() {
            public String getApiRoot() { return ROOT; }
            public String getUserAgent() { return "GuideApp/1.0"; }
            public String getUUID() { return "uid-1"; }
            public String getUUIDHash() { return "uid-hash-1"; }
            public String getAppId() { return "app-1"; }
            public String getGuidebookVersion() { return "700"; }
            public String getAppUID() { return "app-uid-1"; }
        };
        GBInterceptor.AuthHandler auth = new GBInterceptor.AuthHandler() {
            public boolean isLoginEnabled() { return loginEnabled; }
            public String getJwt() { return "JWT token-1"; }
            public void expireToken() { expired++; }
        };
        GBInterceptor.RequestSigner signer = new GBInterceptor.RequestSigner() {
            public boolean canSign() { return true; }
            // Records its input and returns a fixed hash, so the test can check both the signed
            // string and the header.
            public String getHash(String body) { signed.add(body); return "hash-of-body"; }
            public String getSdid() { return "sdid-1"; }
        };
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GBInterceptor(callHashes, auth, info, signer)).build();
        return new Retrofit.Builder()
                .baseUrl(ROOT + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new GBCallAdapterFactory(callHashes))
                .addCallAdapterFactory(new RetryCallAdapterFactory())
                .client(client)
                .build();
    }

    @Test
    public void authorizedApiCallsCarryTheAppHeadersAndTheToken() throws Exception {
        // execute runs synchronously, so the server has already recorded the headers when it
        // returns.
        retrofit().create(SpacesApi.class).getSpace("main").execute();

        assertEquals("uid-1", received.getFirst("X-GB-UID"));
        assertEquals("uid-hash-1", received.getFirst("X-GB-SUID"));
        assertEquals("app-1", received.getFirst("x-gb-appid"));
        assertEquals("700", received.getFirst("GBVersionCode"));
        assertEquals("app-uid-1", received.getFirst("GB-APPUID"));
        assertEquals("GuideApp/1.0", received.getFirst("User-Agent"));
        assertEquals("GuidebookMobileApp", received.getFirst("api-client"));
        assertEquals("JWT token-1", received.getFirst("Authorization"));
    }

    @Test
    public void plainApiCallsCarryTheAppHeadersButNoToken() throws Exception {
        // Unlike the SpacesApi call, the FeedApi call gets the app headers but no Authorization,
        // so the token depends on the method called.
        retrofit().create(FeedApi.class).getFeed("techconf").execute();

        assertEquals("uid-1", received.getFirst("X-GB-UID"));
        assertNull(received.getFirst("Authorization"));
    }

    @Test
    public void signedCallsCarryTheHashOfUrlMethodAndBody() throws Exception {
        retrofit().create(SignedApi.class).ping(Collections.singletonMap("app_id", "app-1")).execute();

        // The signed string is the full URL, the method and the JSON body joined with nothing
        // between them: ROOT + /api/billing/ping/ + POST + {"app_id":"app-1"}.
        assertEquals(Collections.singletonList(ROOT + "/api/billing/ping/POST{\"app_id\":\"app-1\"}"), signed);
        assertEquals("hash-of-body", received.getFirst("GB-PAYLOAD-SIGN"));
        assertEquals("sdid-1", received.getFirst("GB-SDID"));
        assertEquals("{\"app_id\":\"app-1\"}", receivedBody);
    }

    @Test
    public void anUnauthorizedAnswerExpiresTheTokenOnlyWhenLoginIsEnabled() throws Exception {
        // Every request in this test is answered with 401.
        status = 401;

        // The 401 still comes back as a response, and expireToken has been called exactly once.
        assertEquals(401, retrofit().create(SpacesApi.class).getSpace("main").execute().code());
        assertEquals(1, expired);

        loginEnabled = false;
        // With login off, a second 401 leaves the count at 1.
        retrofit().create(SpacesApi.class).getSpace("main").execute();
        assertEquals(1, expired);
    }
}
