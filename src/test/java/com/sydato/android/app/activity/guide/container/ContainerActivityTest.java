package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.app.activity.guide.GuideFixture;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * A guide downloaded from the server opens in its container with the drawer menu and the
 * guide's header, and the header's Check for updates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ContainerActivityTest {

    /**
     * Shared by the whole class: started once before the test and stopped after it.
     */
    private static StandInServer server;

    /** Runs before the Application is created, so the app's settings point at this server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The property and the server use the same host value, so both must change together.
        System.setProperty("host_ip", "127.0.0.40");
        server = AppRunner.startServer("127.0.0.40");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * One test for the class: the app caches a guide's bundle per process under the
     * first test's files, so a second test would read the update of this one from there.
     */
    @Test
    public void downloadedGuideOpensWithItsMenuHeaderAndUpdate() throws Exception {
        Activity guide = GuideFixture.open(101, "main");

        // open returns the relaunched screen if the first one restarted itself, so this checks the
        // screen that stays.
        assertTrue(guide instanceof ContainerActivity);
        assertFalse(guide.isFinishing());
        List<String> names = new ArrayList<>();
        // collectText walks the whole scroll view, so text in nested layouts counts. containsAll
        // ignores order and any extra texts.
        collectText(guide.findViewById(R.id.scroll_view), names);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Schedule", "Exhibitors", "Food", "Maps")));
        // The first menu item (the guide's schedule) is the content, and the toolbar names it.
        Fragment content = ((AppCompatActivity) guide).getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("ScheduleContainerFragment", content.getClass().getSimpleName());
        assertEquals("Schedule", ((AppCompatActivity) guide).getSupportActionBar().getTitle().toString());

        // The drawer's header names the guide, and its Share offers the guide's link.
        GuideHeaderView header = AppRunner.find(guide.findViewById(R.id.folder), GuideHeaderView.class);
        String text = AppRunner.text(header);
        assertTrue(text, text.contains("Tech Conference") && text.contains("Boston, MA"));
        header.findViewById(R.id.shareButton).performClick();
        Intent share = Shadows.shadowOf(guide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/guide/101/"));

        // Its Check for updates brings the version that the guide's admin has since published.
        GuideFixtures.signIn("alice@example.com", "alice-pass");
        // The publish goes straight to the server's admin API as the signed-in user, not through
        // the UI, so the server's version moves ahead of the downloaded one.
        assertTrue(RetrofitProvider.newBuilderApi(AdminApi.class).publish(101).execute().isSuccessful());
        header.findViewById(R.id.refreshButton).performClick();
        // Settles up to 30 rounds and stops early once the guide finishes, which the update's
        // restart causes. If it never finishes, the assertions below still run after the 30
        // rounds.
        for (int i = 0; i < 30 && !guide.isFinishing(); i++) {
            AppRunner.settle();
        }
        // The stored summary, not the screen, shows that the update landed: 4 is the version the
        // server holds after the publish.
        assertEquals(Integer.valueOf(4), GuideSet.get().getDownloadedWithId(101).getSummary().guideVersion);
        // If nothing was started, getNextStartedActivity returns null and this line fails with an
        // exception rather than the message.
        assertTrue("the guide reopens on its new version", Shadows.shadowOf(guide).getNextStartedActivity().getBooleanExtra("RESTARTED", false));
    }

    /**
     * Depth-first: a view's own text comes before its children's, and a view that is both a
     * TextView and a ViewGroup adds its text and then its children's.
     */
    private static void collectText(android.view.View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
