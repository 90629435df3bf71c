/*
 * Exercises PaginatorHelper against a server started for each test with the shared seed plus eight
 * spaces, so a search for "" returns twelve spaces over two pages. Listener plays the presenter:
 * it builds calls through SpacesApi, counts requests and loaded pages, and fills a RecyclerView
 * adapter. The helper is attached to the list; it asks for the first page on refresh and for the
 * next one when scrolling brings the list within its threshold of the end. Replies arrive on other
 * threads, so the test waits by alternating main-looper idles with real sleeps.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydato.android.HostedApplication;
import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import standin.server.StandInServer;

/**
 * Space search pages from the stand-in server: the first page on refresh, the next one once the
 * list is scrolled within the threshold of its end, none after the last; a failed page reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaginatorHelperTest.App.class)
public class PaginatorHelperTest {

    /**
     * Address this class's server listens on and its Application hands to the app's clients.
     */
    private static final String HOST = "127.0.0.32";

    /** The app's Application, reaching the stand-in server on this class's own loopback address. */
    public static class App extends HostedApplication {
        @Override
        public void onCreate() {
            // The property is swapped in only while the parent's onCreate runs. Afterwards it is
            // restored, or cleared if it was unset, so the rest of the JVM sees its earlier value.
            String previous = System.getProperty("host_ip");
            System.setProperty("host_ip", HOST);
            try {
                super.onCreate();
            } finally {
                if (previous == null) {
                    System.clearProperty("host_ip");
                } else {
                    System.setProperty("host_ip", previous);
                }
            }
        }
    }

    /**
     * Set for each test; it stays null if startServer was never reached, which stopServer checks.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The four seeded spaces and eight more, so that a search for "" has two pages (ten a page). */
    private void startServer() throws Exception {
        // Read relative to the directory the tests run in.
        JsonObject seed = StandInServer.readSeed(new File("stubs/server/seed.json"));
        JsonArray spaces = seed.getAsJsonArray("spaces");
        // Eight spaces under main, ids 101 to 108 and uids extra1 to extra8, bring the total to
        // twelve.
        for (int i = 1; i <= 8; i++) {
            JsonObject space = new JsonObject();
            space.addProperty("id", 100 + i);
            space.addProperty("uid", "extra" + i);
            space.addProperty("parent", "main");
            space.addProperty("name", "Extra " + i);
            space.addProperty("owner", 1);
            space.addProperty("last_updated", "2025-01-10T12:00:00Z");
            spaces.add(space);
        }
        server = new StandInServer(seed);
        server.start(HOST, 8000);
    }

    @Test
    public void loadsPagesAsTheListNearsItsEnd() throws Exception {
        startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener(RetrofitProvider.newBuilderApi(SpacesApi.class));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter reads the listener's items, so onPageLoaded's notify refreshes what the list
        // shows.
        list.setAdapter(listener.adapter);
        activity.setContentView(list);

        // 5 is the threshold in rows from the end within which scrolling asks for the next page.
        PaginatorHelper<Subspace> paginator = new PaginatorHelper<>(listener, 5);
        paginator.attach(list);
        paginator.refresh();
        // Ten a page, so the first page fills ten rows and is flagged as first.
        await(() -> listener.pages == 1);
        assertEquals(10, listener.items.size());
        assertTrue(listener.lastWasFirstPage);

        // Only the top rows are on screen: no request yet.
        settle();
        // The single request so far is the refresh's own.
        assertEquals(1, listener.requests);

        // Row 9 is the last of ten, within 5 of the end, so the helper asks for the next link.
        list.scrollToPosition(9);
        await(() -> listener.pages == 2);
        // The second page brings the two remaining spaces and is appended: 10 + 2 = 12.
        assertEquals(12, listener.items.size());
        assertEquals(false, listener.lastWasFirstPage);
        assertEquals(2, listener.requests);

        // The last page has no next link: scrolling further asks for nothing.
        list.scrollToPosition(11);
        // settle, not await, because nothing should arrive; the count must stay at 2.
        settle();
        assertEquals(2, listener.requests);
        assertNull(listener.failure);

        // A refresh that replaces one still loading reports no failure for the one it cancelled.
        paginator.refresh();
        paginator.refresh();
        // Only one page lands from the two refreshes, three pages in all, and being a first page
        // it replaces the list with ten rows.
        await(() -> listener.pages == 3);
        settle();
        assertNull(listener.failure);
        assertEquals(10, listener.items.size());

        // A page that the server refuses is reported to the listener.
        listener.failing = true;
        paginator.refresh();
        await(() -> listener.failure != null);
        // The failure's message carries the HTTP status 404.
        assertTrue(listener.failure.getMessage(), listener.failure.getMessage().contains("404"));
    }

    /**
     * Fixed wait for checks that something does not happen: 5 rounds of 20 ms looper time and 50
     * ms real sleep let background replies arrive and post to the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
    }

    /**
     * Polls up to 200 times, about 5 s of real sleep, idling the main looper each round so
     * callbacks posted there run; fails with "timed out" if the condition never holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A search page as the app's presenters are: pages from SpacesApi into a list of rows. */
    private static final class Listener implements PaginatorHelper.PaginatorListener<Subspace> {
        final SpacesApi api;
        final List<Subspace> items = new ArrayList<>();
        /**
         * Counts every call built, first page or next, whether or not it completes.
         */
        int requests;
        /**
         * Counts onPageLoaded calls, including first pages that replace the list after a refresh.
         */
        int pages;
        boolean lastWasFirstPage;
        /**
         * When set, the first page request goes to a path the server answers with 404.
         */
        boolean failing;
        Throwable failure;

        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows 300 pixels tall keep the list from showing the end of its ten rows until
                // the test scrolls.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).getName());
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };

        Listener(SpacesApi api) {
            this.api = api;
        }

        @Override
        public Call<PaginatedResponse<Subspace>> getFirstPage() {
            requests++;
            return failing ? api.searchSpacesNextPage("api/spaces/no-such-space/") : api.searchSpaces("");
        }

        @Override
        public Call<PaginatedResponse<Subspace>> getNextPage(String nextUrl) {
            requests++;
            return api.searchSpacesNextPage(nextUrl);
        }

        @Override
        public void onPageLoaded(List<Subspace> results, boolean firstPage) {
            // A first page replaces the list, as after a refresh; later pages append to it.
            if (firstPage) {
                items.clear();
            }
            items.addAll(results);
            pages++;
            lastWasFirstPage = firstPage;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPageLoadFailed(Throwable t) {
            // Keeps only the latest failure; the test expects it to stay null until the refused
            // request.
            failure = t;
        }
    }
}
