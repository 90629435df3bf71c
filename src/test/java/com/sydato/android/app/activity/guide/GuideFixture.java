/*
 * Drives a guide's screens in tests. open downloads a guide and passes the resulting intent to
 * start. start launches the screen through AppRunner, runs its pending work with settle, and swaps
 * in the relaunched screen when the first one finished itself with a RESTARTED intent. tapMenu
 * finds a drawer row by its text inside the scroll view, clicks it and settles again. settle is
 * the shared step after every action: it advances the main looper by a second, then calls
 * AppRunner.settle.
 */
package com.sydato.android.app.activity.guide;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.AppRunner;
import com.sydato.android.GuideFixtures;
import com.sydato.android.R;

import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Test helper: opens a guide the way the app does (downloaded through its download screen, see
 * GuideFixtures) and taps the rows of its drawer menu.
 */
public final class GuideFixture {

    private GuideFixture() {
    }

    /**
     * Downloads the guide and starts the screen that opens it; when that screen restarts itself
     * (GuideActivity.restart, as after a space update) the restarted screen is returned.
     */
    public static Activity open(int guideId, String spaceUid) throws Exception {
        return start(GuideFixtures.download(guideId, spaceUid));
    }

    /** Starts the intent's screen and lets its delayed work run; follows a restart of itself. */
    public static Activity start(Intent intent) {
        Activity activity = AppRunner.start(intent);
        settle();
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        // The restart is followed only when all three hold: the first screen is finishing, it
        // started something, and that intent carries RESTARTED true. Any other started activity
        // stays queued for the caller to read.
        if (activity.isFinishing() && next != null && next.getBooleanExtra("RESTARTED", false)) {
            // Takes the restart intent off the queue, so a later getNextStartedActivity does not
            // return it again.
            Shadows.shadowOf(activity).getNextStartedActivity();
            activity = AppRunner.start(next);
            settle();
        }
        return activity;
    }

    /** Taps the drawer menu row with this name and lets the screen it opens settle. */
    public static void tapMenu(Activity container, String name) {
        View row = AppRunner.findText(container.findViewById(R.id.scroll_view), name);
        assertNotNull("menu row " + name, row);
        row.performClick();
        settle();
    }

    /** Runs the main looper's work, delayed posts (such as fragment commits) included. */
    public static void settle() {
        // idleFor moves the looper's clock forward one second, so posts delayed up to that long
        // run. Work due later stays queued.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRunner.settle();
    }
}
