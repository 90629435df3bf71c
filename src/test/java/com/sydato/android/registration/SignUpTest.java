/*
 * Drives the sign-up screens under Robolectric against a local server started once for the class.
 * The tests check three things: a full email sign-up ends signed in with an uploaded avatar, the
 * email form and the create-user page refuse bad input before anything is sent, and a social
 * sign-in without an email can be completed. Robolectric only records the activities a screen
 * starts, so the test captures each request, starts its intent itself and hands results back by
 * hand. Every click goes through a helper that settles the app afterwards, so each assertion sees
 * the screen after its background work has run.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.util.GlobalsUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/**
 * Sign up: the fork, the email form, the terms, the create-user page with an avatar; and
 * the checks that the form and the create-user page make before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class SignUpTest {

    /**
     * The same value goes into the host_ip property and to AppRunner.startServer, so the app and
     * the server meet on one address.
     */
    private static final String HOST = "127.0.0.50";

    static {
        // Set when the class is loaded, so the property is in place before any test or the server
        // start below runs.
        System.setProperty("host_ip", HOST);
    }

    /**
     * Shared by every test in the class: started once before the first test and stopped after the
     * last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** From the fork through the email form, the terms and the new account with a picked avatar. */
    @Test
    public void signUpWithEmailCreatesSignedInAccountWithAvatar() throws IOException {
        // The fork launches sign-up for a result. The test takes that recorded request and starts
        // its intent itself, keeping the request so the result can be delivered back to the fork
        // at the end.
        Activity fork = AppRunner.start(new Intent(app(), SignUpForkActivity.class));
        fork.findViewById(R.id.providerAction).performClick();
        ShadowActivity.IntentForResult signUpRequest = Shadows.shadowOf(fork).getNextStartedActivityForResult();
        Activity signUp = AppRunner.start(signUpRequest.intent);

        // Typing only sets text; nothing settles until the click, so the form is read as a whole
        // when the button is pressed.
        type(signUp, R.id.email_field, "dana@example.com");
        type(signUp, R.id.passwordField, "dana-pass1");
        click(signUp, R.id.providerActionButton);

        // No account has this email: the pager moves on to the terms, then to the profile page.
        click(signUp, R.id.tosCheckBox);
        click(signUp, R.id.privacyPolicyCheckBox);
        click(signUp, R.id.agreeButton);

        // Must run before the names and the submit, so the created user carries the uploaded
        // picture checked below.
        pickAndCropAvatar(signUp);
        type(signUp, R.id.first_name_full, "Dana");
        type(signUp, R.id.last_name_full, "Diaz");
        click(signUp, R.id.createUserSubmit);

        assertTrue(signUp.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(signUp).getResultCode());
        assertEquals("dana@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        assertEquals("Dana", GlobalsUtil.CURRENT_USER.getFirstName());
        // The message argument prints the avatar value if the check fails; the path part shows the
        // picture went through the server's upload.
        assertTrue(GlobalsUtil.CURRENT_USER.getAvatar(), GlobalsUtil.CURRENT_USER.getAvatar().contains("/media/upload/"));

        // The fork learns of the result only when the test delivers it, with the same OK code the
        // sign-up screen set. The fork then finishes with that code too.
        Shadows.shadowOf(fork).receiveResult(signUpRequest.intent, Activity.RESULT_OK, null);
        assertTrue(fork.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(fork).getResultCode());
    }

    /** The form sends nothing for an empty email or a password short of the rules, and says why. */
    @Test
    public void signUpFormRefusesEmptyEmailAndWeakPassword() {
        // Started on its own, without the fork, since only the form's own checks are under test
        // here.
        Activity signUp = AppRunner.start(new Intent(app(), SignUpActivity.class));

        // The password is of the kind the first test accepts, so only the email can be at fault.
        type(signUp, R.id.email_field, "");
        type(signUp, R.id.passwordField, "erin-pass1");
        click(signUp, R.id.providerActionButton);
        assertTrue(AppRunner.text(signUp).contains(app().getString(R.string.BAD_EMAIL_FORMAT)));

        type(signUp, R.id.email_field, "erin@example.com");
        // A valid email this time, with a password of letters only, which the warning shows the
        // rules refuse.
        type(signUp, R.id.passwordField, "password");
        click(signUp, R.id.providerActionButton);
        assertTrue(AppRunner.text(signUp).contains(app().getString(R.string.PASSWORD_REQUIREMENTS_WARNING)));

        // Still on the form: the pager never moved on to the terms.
        assertEquals(0, ((SignUpContainerView) signUp.findViewById(R.id.container)).getCurrentItem());
        assertNull(GlobalsUtil.CURRENT_USER);
    }

    /**
     * Completing an account for a social sign-in that gave no email: the shown email field must
     * hold an address and both names are needed before the account is created.
     */
    @Test
    public void completeCreateUserChecksEmailAndNamesThenCreatesLinkedAccount() {
        // Builds what a social sign-in hands over: a token credential, a provider reporting
        // facebook and an empty InitialData, so the page has to ask for the email itself.
        CreateUserDataImpl data = new CreateUserDataImpl();
        data.setCredentials(new AccessTokenCredentials("fb-token-frank", ""));
        // An anonymous subclass that overrides only getProvider; everything else is inherited as
        // is.
        data.setProvider(new com.sydato.android.controller.GuidebookProvider() {
            @Override
            public String getProvider() {
                return "facebook";
            }
        });
        data.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData());
        Activity complete = AppRunner.start(CompleteCreateUserActivity.makeIntent(app(), data, SignUpMetrics.SignUpFlow.SOCIAL_MEDIA));

        // The email has no @, while both names are filled in, so the email check is the only one
        // that can fail.
        type(complete, R.id.email, "frank-at-example");
        type(complete, R.id.first_name_full, "Frank");
        type(complete, R.id.last_name_full, "Fox");
        click(complete, R.id.createUserSubmit);
        assertTrue(AppRunner.text(complete).contains(app().getString(R.string.BAD_EMAIL_FORMAT)));

        type(complete, R.id.email, "frank@example.com");
        // The email is now valid but the last name is cleared, so the name check is isolated.
        type(complete, R.id.last_name_full, "");
        click(complete, R.id.createUserSubmit);
        assertTrue(AppRunner.text(complete).contains(app().getString(R.string.FULL_NAME_REQUIRED)));
        // Refused input keeps the page open, so the same activity can be corrected and submitted
        // again.
        assertFalse(complete.isFinishing());

        type(complete, R.id.last_name_full, "Fox");
        click(complete, R.id.createUserSubmit);
        assertTrue(complete.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(complete).getResultCode());
        assertEquals("frank@example.com", GlobalsUtil.CURRENT_USER.getEmail());
    }

    /**
     * Plays the photo host: the gallery hands back a picture and the crop app writes its square
     * into the file the app named.
     */
    private static void pickAndCropAvatar(Activity activity) throws IOException {
        // A real 64 by 64 PNG in the app's cache, so whatever the app decodes from the returned
        // URI is a valid image.
        File picture = new File(activity.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);

        // The app asks a crop app only if the package manager resolves one for the CROP action on
        // image types. This entry gives it one, so the crop request checked below is made.
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.crop";
        cropApp.activityInfo.name = "com.example.crop.CropActivity";
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);

        // Tapping the avatar starts a picker for a result. The test answers as a gallery would,
        // with the file's URI.
        click(activity, R.id.createUserAvatarView);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRunner.settle();

        ShadowActivity.IntentForResult crop = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the crop app was not asked", crop);
        // The crop request names its output file only by name. find searches the cache tree for
        // it, and a 200 by 200 square is written there as the crop output before the OK result
        // goes back.
        File out = find(activity.getCacheDir(), crop.intent.getStringExtra("fileName"));
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", out);
        Shadows.shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        AppRunner.settle();
    }

    /**
     * Breadth-first search under folder for the first plain file whose name matches exactly. pop
     * takes from the head and add queues at the tail, so subfolders are searched after the current
     * folder. A null listFiles result, as for a missing folder, counts as empty. No match throws
     * AssertionError naming the file, so the test fails with that message.
     */
    private static File find(File folder, String name) {
        Deque<File> folders = new ArrayDeque<>();
        folders.add(folder);
        while (!folders.isEmpty()) {
            File[] files = folders.pop().listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (file.getName().equals(name)) {
                    return file;
                }
            }
        }
        throw new AssertionError("no file " + name);
    }

    /**
     * Only sets the text: text listeners run at once, but any work they post waits for the next
     * settle.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Settling after every click means an assertion sees what the click led to, including server
     * replies.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.settle();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
