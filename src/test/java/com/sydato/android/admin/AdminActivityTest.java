package com.sydato.android.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.android.admin.ui.AdminView;
import com.sydato.models.TranslatableField;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** Job 30: the admin tools list of a guide's admin, with its publish header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class AdminActivityTest {

    private static final String HOST = "127.0.0.83";

    private StandInServer server;

    /** Runs in the sandbox before the Application starts, so the app's settings name this host. */
    @BeforeClass
    public static void useHost() {
        System.setProperty("host_ip", HOST);
    }

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void toolsListShowsPublishStateAndOpensTheSchedule() throws Exception {
        GuideFixtures.download(101, "main");
        GuideFixtures.signIn("alice@example.com", "alice-pass");
        Activity admin = AppRunner.start(UriLauncher.getIntent("guidebook://guide/101/admin", RuntimeEnvironment.getApplication()));
        String text = AppRunner.text(admin);
        assertTrue(text, text.contains("Published\nThis guide is up to date."));
        assertTrue(text, text.contains("Schedule\nEdit existing schedule items"));

        // An edit on the server leaves updates to publish, and the header offers Publish.
        // (Pressing it is left out: its response reaches the view off the main thread; see report.)
        Session rename = new Session();
        TranslatableField name = new TranslatableField();
        name.put("en", "Opening keynote (moved)");
        rename.setName(name);
        assertTrue(RetrofitProvider.newBuilderApi(ScheduleApi.class).updateSession(1001, rename).execute().isSuccessful());
        ((AdminView) admin.findViewById(R.id.adminView)).refreshPublishState();
        AppRunner.settle();
        View publish = admin.findViewById(R.id.publishUpdatesHeader).findViewById(R.id.action);
        assertEquals(View.VISIBLE, publish.getVisibility());
        text = AppRunner.text(admin);
        assertTrue(text, text.contains("Unpublished updates!"));

        // The Schedule row opens the session editor's list.
        ((ViewGroup) admin.findViewById(R.id.guideActionLayout)).getChildAt(0).performClick();
        assertEquals(AdminSessionsActivity.class.getName(),
                Shadows.shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }
}
