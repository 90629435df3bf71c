package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.app.fragment.LinkAccountFragment;
import com.sydato.android.controller.LinkedInProvider;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.view.LinkAccountFragmentView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ObservableActivity;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import standin.server.StandInServer;

/**
 * Log in: log out and in again, reset a password, link a social account; and the answers
 * the login, reset and link screens give when the server or the provider says no.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class AccountTest {

    private static final String HOST = "127.0.0.51";

    static {
        System.setProperty("host_ip", HOST);
    }

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A signed-in user logs out (the server drops the session) and logs in again. */
    @Test
    public void logOutAndLogInAgain() throws IOException {
        Activity login = logIn("ben@example.com", "ben-pass");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals("Ben", GlobalsUtil.CURRENT_USER.getFirstName());
        String session = SessionState.getInstance().getData();

        AccountUtil.logout(app());
        AppRunner.settle();
        assertNull(GlobalsUtil.CURRENT_USER);
        assertNull(SessionState.getInstance().getData());
        assertFalse(RetrofitProvider.newBuilderApi(AccountApi.class).getUserProfile(session).execute().isSuccessful());

        logIn("ben@example.com", "ben-pass");
        assertEquals("Ben", GlobalsUtil.CURRENT_USER.getFirstName());
    }

    /** A wrong password and an email without an account keep the screen open and say which. */
    @Test
    public void loginRefusesWrongPasswordAndUnknownEmail() {
        Activity login = logIn("ben@example.com", "not-bens-pass");
        assertTrue(AppRunner.text(login), AppRunner.text(login).contains(app().getString(R.string.INCORRECT_CREDENTIALS)));

        login = logIn("nobody@example.com", "some-pass1");
        assertTrue(AppRunner.text(login), AppRunner.text(login).contains(app().getString(R.string.ACCOUNT_DOES_NOT_EXIST)));
        assertFalse(login.isFinishing());
        assertNull(GlobalsUtil.CURRENT_USER);
    }

    /**
     * Forgot password from the login screen: a bad address is refused on the spot, an unknown one
     * by the server, a known one gets the confirmation; the login screen then closes.
     */
    @Test
    public void resetPasswordFromLogin() {
        Activity login = AppRunner.start(LoginActivity.getIntent(app()));
        type(login, R.id.email_field, "chloe@example");
        click(login, R.id.forgot_password);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(login).getNextStartedActivityForResult();
        Activity reset = AppRunner.start(request.intent);
        TextView email = reset.findViewById(R.id.resetPasswordEmail);
        assertEquals("chloe@example", email.getText().toString());
        assertEquals(app().getString(R.string.RESET_PASSWORD), ((TextView) reset.findViewById(R.id.resetButton)).getText().toString());

        click(reset, R.id.resetButton);
        assertEquals(app().getString(R.string.BAD_EMAIL_FORMAT), ShadowToast.getTextOfLatestToast());

        email.setText("nobody@example.com");
        click(reset, R.id.resetButton);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(reset.isFinishing());

        email.setText("chloe@example.com");
        click(reset, R.id.resetButton);
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirmation);
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reset).getResultCode());

        Shadows.shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // The user leaves while the request is on its way; the reply then has no screen to show on.
        ActivityController<ResetPasswordActivity> left = Robolectric.buildActivity(ResetPasswordActivity.class, request.intent).setup();
        type(left.get(), R.id.resetPasswordEmail, "chloe@example.com");
        left.get().findViewById(R.id.resetButton).performClick();
        left.pause().stop().destroy();
        AppRunner.settle();
    }

    /**
     * The link screen asks the provider; Facebook's stand-in refuses, so the choices come back. A
     * provider that hands over credentials gets them linked; one that belongs to another user is
     * refused as a conflict.
     */
    @Test
    public void linkSocialAccount() {
        logIn("ben@example.com", "ben-pass");
        ObservableActivity host = Robolectric.buildActivity(ObservableActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LinkAccountFragment()).commitNow();
        ViewGroup rows = host.findViewById(R.id.container);
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(0).performClick();
        AppRunner.settle();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.loadingLinkAccountFragment).getVisibility());
        assertFalse(host.isFinishing());

        assertFalse(askToLink(host, "li-chloe"));
        assertEquals(app().getString(R.string.ACCOUNT_LINK_CONFLICT), ShadowToast.getTextOfLatestToast());

        assertTrue(askToLink(host, "li-ben"));
        assertNotNull(AccountUtil.findProviderAccount("linkedin", GlobalsUtil.CURRENT_USER.getUserAccountList()));
    }

    /**
     * A link page whose one choice is LinkedIn as its sign-in host would answer (the user agreed;
     * here is the token); taps it and returns whether the page reported a linked account.
     */
    private static boolean askToLink(Activity host, String token) {
        Provider linkedIn = new LinkedInProvider(new WebViewBasedProvider.ActivityWrapper(host)) {
            @Override
            public void getCredentials(ProviderListener listener) {
                listener.onCredentialsReceived(this, new AccessTokenCredentials(token, ""));
            }
        };
        View page = host.getLayoutInflater().inflate(R.layout.fragment_linkaccount, null);
        boolean[] linked = new boolean[1];
        new LinkAccountFragmentView(Collections.singletonList(linkedIn), host.getLayoutInflater(), page)
                .setListener(() -> linked[0] = true);
        ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0).performClick();
        AppRunner.settle();
        return linked[0];
    }

    /** Types into the login screen and presses its sign-in button; returns the screen. */
    private static Activity logIn(String email, String password) {
        Activity login = AppRunner.start(LoginActivity.getIntent(app()));
        type(login, R.id.email_field, email);
        type(login, R.id.passwordField, password);
        click(login, R.id.providerActionButton);
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.settle();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
