/*
 * Drives the download of guide 101 from HomeActivity against one StandInServer shared by both
 * tests of the class. download() finds the guide's tile by name and climbs to its clickable view.
 * It follows FetchGuideDetailsActivity to DownloadGuideActivity, taps Download and settles until
 * GuideSet reports the guide. One test checks the bundle's file and that the guide is opened. The
 * other opens My Guides, long-presses the row and confirms the removal dialog.
 */
package com.sydato.android.home.guide_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.search.MyGuidesSearchView;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.GuideSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.server.StandInServer;

/**
 * From the home screen that the app's start reaches, against the stand-in server: download a
 * guide from the Explore feed, then find it in My Guides and remove it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class, qualifiers = "w360dp-h3000dp")
public class DownloadGuideActivityTest {

    private static final String HOST = "127.0.0.62";
    /**
     * download() waits on this id, so the name passed to it must be the name of this guide.
     */
    private static final int TECHCONF = 101;


    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Read by HostedApplication when each test's Application starts.
        System.setProperty("host_ip", HOST);
        // One server serves the whole class, and both tests download the same guide from it.
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void downloadSavesTheBundleAndOpensTheGuide() {
        HomeActivity home = AppRunner.startHome();
        Activity details = download(home, "Tech Conference");

        // GuideSet must record the guide as downloaded, and its database file must exist under the
        // bundle root for "techconf".
        assertNotNull(GuideSet.get().getDownloadedWithId(TECHCONF));
        assertTrue(new File(GuideBundle.getGuideBundleRootPath("techconf", home) + "guide.db").exists());
        // The next activity the details screen starts is the opened guide; its class is not
        // checked.
        Intent opened = Shadows.shadowOf(details).getNextStartedActivity();
        assertNotNull("the downloaded guide is opened", opened);
        // The details screen finishes once it has opened the guide.
        assertTrue(details.isFinishing());
    }

    @Test
    public void myGuidesListsTheDownloadAndRemovesIt() {
        HomeActivity home = AppRunner.startHome();
        download(home, "Tech Conference");
        home.findViewById(R.id.myGuides).performClick();
        AppRunner.settle();
        MyGuidesSearchView myGuides = AppRunner.find(home.getWindow().getDecorView(), MyGuidesSearchView.class);
        assertTrue(AppRunner.text(myGuides), AppRunner.text(myGuides).contains("Tech Conference"));

        View row = AppRunner.withText(myGuides, "Tech Conference");
        // The text view is not itself the long-clickable row, so the walk climbs to the first
        // long-clickable ancestor; it assumes such an ancestor exists.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal finishes asynchronously: up to ten settles, stopping early once GuideSet no
        // longer holds the guide, and then one more so the list redraws.
        for (int i = 0; i < 10 && GuideSet.get().contains(TECHCONF); i++) {
            AppRunner.settle();
        }
        AppRunner.settle();

        assertFalse(GuideSet.get().contains(TECHCONF));
        assertFalse(AppRunner.text(myGuides), AppRunner.text(myGuides).contains("Tech Conference"));
    }

    /** Taps the guide on Explore, follows to its details, presses Download and waits until it is saved. */
    private static Activity download(HomeActivity home, String name) {
        View guide = AppRunner.withText(home.getWindow().getDecorView(), name);
        // Climbs from the name's text view to the first ancestor with a click listener, which is
        // the tile that opens the guide.
        while (!guide.hasOnClickListeners()) {
            guide = (View) guide.getParent();
        }
        guide.performClick();
        Activity details = AppRunner.follow(AppRunner.follow(home, FetchGuideDetailsActivity.class), DownloadGuideActivity.class);
        // The details page must show the name of the guide that was tapped.
        assertEquals(name, ((TextView) details.findViewById(R.id.guideTitle)).getText().toString());

        // The button says what it does before it is tapped.
        AppRunner.withText(details.findViewById(R.id.downloadButtonView), "Download").performClick();
        // Up to thirty settles until GuideSet records the guide, then one more; if it never does,
        // the caller's checks fail rather than this loop.
        for (int i = 0; i < 30 && GuideSet.get().getDownloadedWithId(TECHCONF) == null; i++) {
            AppRunner.settle();
        }
        AppRunner.settle();
        return details;
    }
}
