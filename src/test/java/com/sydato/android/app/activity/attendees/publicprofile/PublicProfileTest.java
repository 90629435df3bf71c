package com.sydato.android.app.activity.attendees.publicprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.app.activity.attendees.AttendeesActivity;
import com.sydato.android.feature.messaging.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * A public profile opened from the attendees list; Connect sends a request to the server,
 * Message opens a conversation with the user. Check-in before connecting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PublicProfileTest {

    private static final String HOST = "127.0.0.71";

    static {
        System.setProperty("host_ip", HOST);
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
        SocialFixture.useServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void connectSendsRequestAndMessageOpensChat() throws Exception {
        // Alice is connected to Ben, not to Chloe: Chloe's row is the last one.
        Activity profile = openLastProfile("alice@example.com", "alice-pass", 101);
        assertTrue(AppRunner.text(profile), AppRunner.text(profile).startsWith("Chloe Chen\n"));

        profile.findViewById(R.id.connectAction).performClick();
        AppRunner.settle();
        String invitations = SocialFixture.serverGet("/api/connection-invitations");
        assertTrue(invitations, invitations.contains("\"inviter\":{") && invitations.contains("\"first_name\":\"Chloe\""));

        profile.findViewById(R.id.sendMessageButtonView).performClick();
        AppRunner.settle();
        Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** Connecting in a guide that the user has not checked in to asks to check in first. */
    @Test
    public void connectingChecksInFirst() throws Exception {
        // Chloe attends guide 101 only, and asked Ben to connect there; Ben attends 102 too.
        Activity profile = openLastProfile("chloe@example.com", "chloe-pass", 102);
        assertTrue(AppRunner.text(profile), AppRunner.text(profile).startsWith("Ben Baker\n"));

        profile.findViewById(R.id.connectAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();

        assertTrue(SocialFixture.serverGet("/api/attendance/102").contains("\"attending\":true"));
        String invitations = SocialFixture.serverGet("/api/connection-invitations?guide=102");
        assertTrue(invitations, invitations.contains("\"firstName\":\"Chloe\"") && invitations.contains("\"firstName\":\"Ben\""));
    }

    /**
     * Signs in, opens the guide's attendees and the profile in the list's last row; its intent
     * reaches the profile written to a parcel and read back, as the system passes it on.
     */
    private static Activity openLastProfile(String email, String password, int guideId) throws Exception {
        SocialFixture.signIn(email, password);
        Activity attendees = AppRunner.start(SocialFixture.screen(AttendeesActivity.class, SocialFixture.download(guideId, "main")));
        RecyclerView list = attendees.findViewById(R.id.attendeesList);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Parcel parcel = Parcel.obtain();
        Shadows.shadowOf(attendees).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return AppRunner.start(delivered);
    }
}
