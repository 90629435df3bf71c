/*
 * Robolectric test harness that drives the real app screen by screen. launch and launchFrom start
 * each activity through start, which brings it up to resumed and settles the looper, and then
 * follow the intent the previous screen queued. The view helpers first, find, findText and
 * withText, along with text and draw, read the resulting view trees, and write saves both the text
 * and the picture to disk. settle is the shared timing step: start and follow rely on it so
 * background work and delayed main-thread messages finish before a screen is inspected.
 */
package com.sydato.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydato.android.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * Runs the app as its host does: points the app's own settings at a stand-in server, starts the
 * launcher activity from the manifest, follows each screen that it starts and writes what each
 * screen shows (its text and a picture) to a folder.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Starts the stand-in server on HOST:8000 (the port that the app's settings use). */
    public static StandInServer startServer(String host) throws IOException {
        // The seed path is relative, so it is resolved against the process's working directory.
        StandInServer server = new StandInServer(StandInServer.readSeed(new File("stubs/server/seed.json")));
        server.start(host, 8000);
        return server;
    }

    /**
     * Lets the main looper and the app's background work run until the screen settles; the
     * looper's clock moves on as the time passes, so delayed work (Picasso's image batches) runs.
     */
    public static void settle() {
        // Twenty rounds of 100 ms give about two seconds. Each round advances the main looper's
        // clock and runs what falls due, and the real sleep lets threads outside the looper
        // finish.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the caller see the interrupt; the screen may
                // be left unsettled.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A final idle runs whatever the last background work posted, without moving the clock
        // further.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the manifest's launcher activity and follows the activities that each screen starts,
     * up to maxScreens; returns the screens in order, each one created, resumed and settled.
     */
    public static List<Activity> launch(int maxScreens) {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the manifest's MAIN and LAUNCHER activity; it is null
        // when there is none, and launchFrom then returns an empty list.
        return launchFrom(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), maxScreens);
    }

    /** Starts the intent's activity and follows the activities that each screen starts. */
    public static List<Activity> launchFrom(Intent intent, int maxScreens) {
        List<Activity> screens = new ArrayList<>();
        while (intent != null && screens.size() < maxScreens) {
            Activity activity = start(intent);
            screens.add(activity);
            // getNextStartedActivity removes the intent from the shadow's queue, so each started
            // intent is followed once, and null ends the chain.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return screens;
    }

    /** Builds the activity that the intent names through Robolectric, up to resumed. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component; an implicit intent fails here with a
            // NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create and resume, and makes the window visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first view under view (view itself included, null allowed) that matches, or null; with
     * visibleOnly, hidden views and what they hold are passed over.
     */
    public static View first(View view, boolean visibleOnly, Predicate<View> match) {
        // && binds tighter than ||, so a null view is always rejected and a hidden one only when
        // visibleOnly is set.
        if (view == null || visibleOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        // Searches depth first in child order: a parent is tested before its children, and an
        // earlier child's whole subtree before any later child.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), visibleOnly, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under view (view itself included) of the type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // type.cast(null) returns null, so no match gives null rather than an exception.
        return type.cast(first(view, false, type::isInstance));
    }

    /** The first TextView under view (view itself included) that shows the text, or null. */
    public static TextView findText(View view, String text) {
        return (TextView) first(view, false, shows(text));
    }

    private static Predicate<View> shows(String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // its plain string.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** Starts the screen of the given type that the activity started, passing over others (the first run's onboarding). */
    public static Activity follow(Activity from, Class<? extends Activity> type) {
        for (int i = 0; i < 10; i++) {
            // Each poll removes one queued intent, so screens of other types, such as onboarding,
            // are consumed and never started.
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next == null) {
                // An empty queue means the screen may not have started anything yet, so settle
                // gives it time before the next of the ten polls.
                AppRunner.settle();
            } else if (type.getName().equals(next.getComponent().getClassName())) {
                return AppRunner.start(next);
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Starts the app from its launcher, agrees to the terms and returns the home screen. */
    public static HomeActivity startHome() {
        // The terms screen is expected to be second in the launch chain. After both checkboxes and
        // the agree button are clicked, the terms screen's next started intent begins a new chain,
        // and its second screen is cast to HomeActivity.
        Activity terms = AppRunner.launch(2).get(1);
        ((CheckBox) terms.findViewById(R.id.tosCheckBox)).performClick();
        ((CheckBox) terms.findViewById(R.id.privacyPolicyCheckBox)).performClick();
        terms.findViewById(R.id.agreeButton).performClick();
        AppRunner.settle();
        return (HomeActivity) AppRunner.launchFrom(Shadows.shadowOf(terms).getNextStartedActivity(), 2).get(1);
    }

    /** The first visible TextView under the view that shows the text. */
    public static TextView withText(View view, String text) {
        return (TextView) first(view, true, shows(text));
    }

    /** The text that a screen shows: every visible TextView, one a line. */
    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The text that a view shows: every visible TextView under it, one a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view's whole subtree is skipped, because a child's own visibility does not
        // reflect its parent's.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line; texts come out in depth-first order, each followed by a
        // newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Writes NAME.txt (the screen's text) and NAME.png (the screen drawn) into the folder. */
    public static void write(Activity activity, File folder, String name) throws IOException {
        // Creates the folder and its parents when missing; existing files of the same name are
        // overwritten.
        folder.mkdirs();
        Files.write(new File(folder, name + ".txt").toPath(), text(activity).getBytes(StandardCharsets.UTF_8));
        Bitmap bitmap = draw(activity);
        try (OutputStream png = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** The screen drawn as it shows (480x800 before its first layout). */
    public static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, and createBitmap rejects zero dimensions, so
        // 480x800 is used in that case.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
