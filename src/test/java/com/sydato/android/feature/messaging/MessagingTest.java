/*
 * Signs in a test user, downloads guide 101 and opens its messaging list. With no conversations,
 * the list shows an empty notice followed by suggested attendees. Tapping a suggestion starts
 * ChatActivity, and a message sent there shows in the chat. A fresh messaging screen then lists
 * that conversation with the message instead of the notice. The host is set when the class loads,
 * and the server and SocialFixture share it.
 */
package com.sydato.android.feature.messaging;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.activity.MessagingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * The conversation list starts empty and suggests attendees; a message sent to one of them
 * shows in the chat and makes the conversation appear in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class MessagingTest {

    private static final String HOST = "127.0.0.72";

    static {
        // Set at class load, so the property is already in place when the Application is created.
        System.setProperty("host_ip", HOST);
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
        // Points SocialFixture at the same host as the server just started.
        SocialFixture.useServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void emptyListSuggestsAttendeesAndSentMessageStartsConversation() throws Exception {
        SocialFixture.signIn("ben@example.com", "ben-pass");
        Intent guide = SocialFixture.download(101, "main");
        Activity messaging = AppRunner.start(SocialFixture.screen(MessagingActivity.class, guide));
        String empty = AppRunner.text(messaging);
        // The notice lines and the first suggested attendee must appear in this order, each
        // followed by a newline.
        assertTrue(empty, empty.contains("No conversations yet.\nStart a conversation with an attendee:\nAlice Admin\n"));

        RecyclerView suggestions = messaging.findViewById(R.id.suggestedAttendeesView).findViewById(R.id.attendeesList);
        // Taps the second child of the suggestions list. getChildAt returns null if the rows are
        // not laid out yet, which would make this line throw.
        suggestions.getChildAt(1).performClick();
        AppRunner.settle();
        Intent chatIntent = Shadows.shadowOf(messaging).getNextStartedActivity();
        // The failure message is the intent's string, "null" when nothing was started.
        assertTrue(String.valueOf(chatIntent), chatIntent != null && ChatActivity.class.getName().equals(chatIntent.getComponent().getClassName()));
        Activity chat = AppRunner.start(chatIntent);
        ((EditText) chat.findViewById(R.id.messageComposer)).setText("See you at the workshop");
        chat.findViewById(R.id.sendMessageButton).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.text(chat), AppRunner.text(chat).contains("See you at the workshop"));

        // A new MessagingActivity is started, not the first one reused, so the list is loaded
        // again after the send.
        String list = AppRunner.text(AppRunner.start(SocialFixture.screen(MessagingActivity.class, guide)));
        assertTrue(list, list.contains("Chloe Chen") && list.contains("See you at the workshop") && !list.contains("No conversations yet."));
    }
}
