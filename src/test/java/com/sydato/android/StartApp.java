/*
 * Test that walks the app's start from the launcher and saves every screen it passes through.
 * Screens from the first launch are written first. If the last of them shows the terms view, agree
 * ticks the terms, the intent the terms screen started is followed with AppRunner.launchFrom, and
 * those screens are written too.
 */
package com.sydato.android;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * README's start command: starts the app from its launcher activity against the stand-in server
 * at host_ip:8000, agrees to the terms as the user would, follows the screens that the app opens
 * and writes each one's text and picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File folder = new File("target/screens");
        List<Activity> screens = AppRunner.launch(10);
        int index = 0;
        for (Activity screen : screens) {
            // One index numbers the files across both runs, so the fourth screen of a
            // TermsAgreementActivity start would be written as 03-TermsAgreementActivity.
            AppRunner.write(screen, folder, String.format("%02d-%s", index++, screen.getClass().getSimpleName()));
        }
        Activity last = screens.get(screens.size() - 1);
        if (last.findViewById(R.id.termsAgreementView) != null) {
            agree(last);
            for (Activity screen : AppRunner.launchFrom(Shadows.shadowOf(last).getNextStartedActivity(), 10)) {
                AppRunner.write(screen, folder, String.format("%02d-%s", index++, screen.getClass().getSimpleName()));
            }
        }
    }

    /** Ticks the terms' check boxes and presses Agree. */
    static void agree(Activity terms) {
        for (int id : new int[]{R.id.tosCheckBox, R.id.privacyPolicyCheckBox}) {
            CheckBox box = terms.findViewById(id);
            // Only unticked boxes are clicked, because a click toggles and would untick a box that
            // is already checked; a box that is absent is skipped.
            if (box != null && !box.isChecked()) {
                box.performClick();
            }
        }
        Button agree = terms.findViewById(R.id.agreeButton);
        agree.performClick();
        AppRunner.settle();
    }
}
