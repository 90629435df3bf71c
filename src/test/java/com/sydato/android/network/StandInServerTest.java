/*
 * Calls the app's Retrofit APIs against a local StandInServer. The host_ip property is set when
 * the class loads and put back after all tests, and one server runs for the whole class. Each test
 * performs one exchange: listing spaces and guides, fetching guide details, a full bundle download
 * observed through GuideSaveComplete, sign-up, sign-in, an unknown social login, and posting then
 * reading a feed item. The tests rely on accounts and on guide 101 in space main already existing
 * on the server.
 */
package com.sydato.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.home.GuideApi;
import com.sydato.android.home.feed.HomeFeedApi;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.util.ErrorResponseUtil;
import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Response;
import standin.server.StandInServer;
import support_retrofit.RetrofitError;

/**
 * The app's own API classes, built as the app builds them and pointed at the stand-in server by
 * the stored setting (EXTERNAL + host_ip), doing each job the app does with the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class StandInServerTest {

    /**
     * Loopback address given both to the server and, through host_ip, to the app.
     */
    private static final String HOST = "127.0.0.20";

    /** The address that HostedApplication stores as host_ip; the earlier value comes back after. */
    private static final String PREVIOUS_HOST_IP = System.setProperty("host_ip", HOST);

    /**
     * Clears the property when there was no earlier value, because System.setProperty rejects a
     * null value.
     */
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
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // host_ip is put back only once the whole class is done, since each test's new Application
        // reads it on start.
        restoreHostIp();
    }

    /**
     * Built on every call from the current Application, because Robolectric gives each test its
     * own. The unqualified AccountApi resolves to this package's type, since none is imported.
     */
    private static AccountApi accountApi() {
        Application app = RuntimeEnvironment.getApplication();
        // ApiUtil.newApi's builder, which reads the host from the stored setting.
        return ApiUtil.compatBuilder(app).build().create(AccountApi.class);
    }

    /**
     * LinkedHashMap keeps the credential entries in insertion order, email before password.
     * execute returns the parsed reply directly.
     */
    private static UserSignInResponse signIn(String email, String password) {
        Map<String, String> credentials = new LinkedHashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        LoginRequest request = new LoginRequest();
        request.setProvider("email");
        request.setCredentials(credentials);
        return request.execute(accountApi());
    }

    @Test
    public void listsSpaces() throws Exception {
        // Even with an empty search string, the results must include the space with uid main.
        Response<PaginatedResponse<Subspace>> response =
                RetrofitProvider.newBuilderApi(SpacesApi.class).searchSpaces("").execute();

        assertEquals(200, response.code());
        List<String> uids = new ArrayList<>();
        for (Subspace space : response.body().getResults()) {
            uids.add(space.getUid());
        }
        // The collected uids serve as the failure message, so a failed check shows what the server
        // sent.
        assertTrue(uids.toString(), uids.contains("main"));
    }

    @Test
    public void listsGuidesOfASpace() throws Exception {
        // Searches with an empty query inside space main. Each result becomes
        // "productIdentifier:name", so one contains check covers both fields.
        Response<PaginatedResponse<HomeGuide>> response =
                RetrofitProvider.newBuilderApi(HomeFeedApi.class).searchGuides("", "main").execute();

        assertEquals(200, response.code());
        List<String> names = new ArrayList<>();
        for (HomeGuide guide : response.body().getResults()) {
            names.add(guide.getProductIdentifier() + ":" + guide.getName());
        }
        assertTrue(names.toString(), names.contains("techconf:Tech Conference"));
    }

    @Test
    public void fetchesGuideDetails() throws Exception {
        // Fetches guide 101 scoped to space main, the same guide the download tests use.
        HomeGuide guide = RetrofitProvider.newBuilderApi(GuideApi.class).getGuideDetails(101, "main").execute().body();

        assertEquals(101, guide.getId());
        assertEquals("techconf", guide.getProductIdentifier());
        assertEquals("Tech Conference", guide.getName());
    }

    /** Hears the app's event that a downloaded guide is installed. */
    public static class Installed {
        public volatile Guide guide;

        public void onEvent(GuideSaveComplete event) {
            guide = event.guide;
        }
    }

    @Test
    public void downloadsAndOpensAGuideBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Here the task's guide comes from the server's details reply instead of hand-built JSON.
        HomeGuide guide = RetrofitProvider.newBuilderApi(GuideApi.class).getGuideDetails(101, "main").execute().body();
        Installed installed = new Installed();
        // Registered before the download starts so the save event cannot be missed, and
        // unregistered afterwards so later tests on the shared bus do not keep updating it.
        EventBus.getDefault().register(installed);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // A one-element array because a lambda can only capture effectively final locals; the
        // completion callback sets it.
        boolean[] complete = {false};

        RxDownloader.getInstance().download()
                .addTask(new GuideDownloadTask(app, guide, null, "main", null))
                .build()
                .subscribe(progress -> { }, failure::set, () -> complete[0] = true);
        // Up to 100 AppRunner.settle rounds; the loop stops early when the downloader completes or
        // fails.
        for (int i = 0; i < 100 && !complete[0] && failure.get() == null; i++) {
            AppRunner.settle();
        }
        EventBus.getDefault().unregister(installed);

        // Failure is checked first, so a download error shows up as that error rather than as a
        // missing completion.
        assertNull(failure.get());
        assertTrue(complete[0]);
        assertEquals("techconf", installed.guide.getProductIdentifier());
        assertEquals("Tech Conference", installed.guide.getName());
        assertTrue(GuideBundle.guideExists("techconf", app));
        // A non-zero guide event count shows that the unpacked database opens and holds data, not
        // merely that its files exist.
        assertTrue(installed.guide.getDatabase(app).getSession().getGuideEventDao().count() > 0);
    }

    @Test
    public void signsUp() {
        Map<String, String> credentials = new LinkedHashMap<>();
        credentials.put("email", "dana@example.com");
        credentials.put("password", "dana-pass");
        CreateUserRequest request = new CreateUserRequest();
        request.setFirstName("Dana");
        request.setLastName("Doe");
        request.setGender("female");
        request.setProvider("email");
        request.setCredentials(credentials);

        // Creating an account returns the same reply type as sign-in, with a JWT that carries the
        // "JWT " prefix.
        UserSignInResponse created = request.execute(accountApi());

        assertTrue(created.getData().getJwt().startsWith("JWT "));
        assertEquals("dana@example.com", created.getData().getUser().getEmail());
        // Signing in with the new credentials proves the account was stored, not just echoed back.
        assertEquals("Dana", signIn("dana@example.com", "dana-pass").getData().getUser().getFirstName());
    }

    @Test
    public void signsIn() {
        // This account and password must already exist on the server.
        UserSignInResponse response = signIn("alice@example.com", "alice-pass");

        assertTrue(response.getData().getJwt().startsWith("JWT "));
        assertEquals("alice@example.com", response.getData().getUser().getEmail());
        assertEquals("Alice", response.getData().getUser().getFirstName());
    }

    @Test
    public void unknownProviderLoginReportsTheProfileDataForSignUp() {
        Map<String, String> credentials = new LinkedHashMap<>();
        credentials.put("access_token", "fb-token-of-nobody");
        LoginRequest request = new LoginRequest();
        request.setProvider("facebook");
        request.setCredentials(credentials);

        // execute throws RetrofitError on a non-success reply, so reaching fail means the server
        // accepted a token it has no account for.
        try {
            request.execute(accountApi());
            fail("signed in without an account");
        } catch (RetrofitError error) {
            // As ApiRequestAsync reports it to ProviderProfileRequest.
            ErrorResponse response = ErrorResponseUtil.parseError(error);
            // DOES_NOT_EXIST_DATA is the type whose payload carries the provider's profile data.
            // The cast on the next line relies on this check passing.
            assertEquals(ErrorResponse.TYPE.DOES_NOT_EXIST_DATA, response.getType());
            assertNotNull(((ErrorResponse.ErrorDoesNotExistData) response).getData());
        }
    }

    @Test
    public void postsAndReadsAFeedItem() throws Exception {
        String jwt = signIn("ben@example.com", "ben-pass").getData().getJwt();
        FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);

        // The JWT from sign-in goes as the first createPost argument. On failure the status code
        // is the assertion message.
        Response<Post> posted = api.createPost(jwt, new PostPayload("techconf", "Coffee at the east hall")).execute();
        assertTrue(String.valueOf(posted.code()), posted.isSuccessful());
        assertEquals("Coffee at the east hall", posted.body().getText());

        // Reads the feed for the same "techconf" key the post used. Only Post cards are collected,
        // because the feed holds several card types.
        GetFeedResponse feed = api.getFeed("techconf").execute().body();
        List<String> texts = new ArrayList<>();
        for (FeedCard card : feed.getCards()) {
            if (card instanceof Post) {
                texts.add(((Post) card).getText());
            }
        }
        assertTrue(texts.toString(), texts.contains("Coffee at the east hall"));
    }
}
