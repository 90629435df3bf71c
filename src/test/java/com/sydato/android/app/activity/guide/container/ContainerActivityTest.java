package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.GuideFixture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** Job 9: a guide downloaded from the server opens in its container with the drawer menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ContainerActivityTest {

    private static StandInServer server;

    /** Runs before the Application is created, so the app's settings point at this server. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("host_ip", "127.0.0.40");
        server = AppRunner.startServer("127.0.0.40");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void downloadedGuideOpensWithItsMenuAndFirstModule() throws Exception {
        Activity guide = GuideFixture.open(101, "main");

        assertTrue(guide instanceof ContainerActivity);
        assertFalse(guide.isFinishing());
        List<String> names = new ArrayList<>();
        collectText(guide.findViewById(R.id.scroll_view), names);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Schedule", "Exhibitors", "Food", "Maps")));
        // The first menu item (the guide's schedule) is the content, and the toolbar names it.
        Fragment content = ((AppCompatActivity) guide).getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("ScheduleContainerFragment", content.getClass().getSimpleName());
        assertEquals("Schedule", ((AppCompatActivity) guide).getSupportActionBar().getTitle().toString());
    }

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
