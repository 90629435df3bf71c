/*
 * Shows one conversation and sends text messages into it. The static start methods put either a
 * user or a conversation id into the intent. onCreate wires up the views, then calls
 * setUpConversation at once if the messaging client is signed in, or after
 * MessagingHelper.authenticate reports success. setUpConversation finds the conversation through
 * findConversation, binds the message list, sets the title, enables sending and marks the
 * conversation read; any failure shows an error and closes the screen. The conversation field
 * stays null until then, which onResume and sendMessage check.
 */
package com.sydato.android.feature.messaging.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.ui.view.MessagesRecyclerView;
import com.sydato.android.feature.messaging.util.ConversationMetadataUtil;
import com.sydato.android.feature.messaging.util.MessagingAnalytics;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.messaging.util.provider.LayerAuthenticationProvider;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.ObservableActivity;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * One conversation: its messages, newest at the bottom, and a box to send a new one. Started with
 * a user it opens the conversation with that user (made when there is none yet); started with a
 * conversation it opens that one. The messaging client is signed in first when it is not yet.
 */
public class ChatActivity extends ObservableActivity {

    private static final String KEY_USER = "user";
    private static final String KEY_CONVERSATION_ID = "conversationId";
    private static final String ANALYTICS_CONTEXT = "chat";

    private MessagingHelper messagingHelper;
    private LayerClient layerClient;
    private Conversation conversation;

    private MessagesRecyclerView messagesList;
    private EditText composer;
    private View sendButton;

    /**
     * Does nothing for a null context or user, so callers need no checks of their own.
     */
    public static void start(Context context, User user) {
        if (context == null || user == null) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(KEY_USER, user);
        startActivity(context, intent);
    }

    public static void start(Context context, Conversation conversation) {
        if (context == null || conversation == null) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        // Only the conversation's id travels in the intent; the screen looks the conversation up
        // again from the client.
        intent.putExtra(KEY_CONVERSATION_ID, conversation.getId());
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Toolbar toolbar = (Toolbar) findViewById(R.id.chatToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messagesList = (MessagesRecyclerView) findViewById(R.id.messagesList);
        composer = (EditText) findViewById(R.id.messageComposer);
        sendButton = findViewById(R.id.sendMessageButton);
        // Stays disabled until setUpConversation has found a conversation, so nothing can be sent
        // before then.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        messagingHelper = new MessagingHelper(this);
        layerClient = messagingHelper.getLayerClient();

        // Signing in is asynchronous. Both callbacks do nothing once the screen is finishing,
        // because the result can arrive after the user has left.
        if (layerClient.isAuthenticated()) {
            setUpConversation();
        } else {
            messagingHelper.authenticate(new LayerAuthenticationProvider.Callback() {
                @Override
                public void onSuccess(LayerAuthenticationProvider provider, String userId) {
                    if (!isFinishing()) {
                        setUpConversation();
                    }
                }

                @Override
                public void onError(LayerAuthenticationProvider provider, String error) {
                    if (!isFinishing()) {
                        ToastUtil.showToastBottom(ChatActivity.this, R.string.UNKNOWN_ERROR);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // conversation is null until setup is done. setUpConversation marks the conversation read
        // on the first visit; this call covers coming back to the screen.
        if (conversation != null) {
            messagingHelper.markConversationAsRead(conversation);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen rather than opening a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpConversation() {
        conversation = findConversation();
        if (conversation == null) {
            ToastUtil.showToastBottom(this, R.string.UNKNOWN_ERROR);
            finish();
            return;
        }

        messagesList.init(layerClient, messagingHelper.getParticipantProvider(), messagingHelper.getPicasso())
                .setConversation(conversation);

        String title = messagingHelper.getConversationTitle(conversation);
        // The user extra is present only when the screen was started with a user. A conversation
        // opened by id whose metadata names nobody keeps an empty title.
        User user = getIntent().getParcelableExtra(KEY_USER);
        if (TextUtils.isEmpty(title) && user != null) {
            title = UserUtil.getName(this, user.getFirstName(), user.getLastName());
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        sendButton.setEnabled(true);
        messagingHelper.markConversationAsRead(conversation);
    }

    /**
     * The conversation named in the intent, or the one with the user in it; null when neither can
     * be had.
     */
    private Conversation findConversation() {
        // The conversation id wins when present. A LayerException from the lookup counts as not
        // found, the same as a null result, and setUpConversation then closes the screen.
        Uri conversationId = getIntent().getParcelableExtra(KEY_CONVERSATION_ID);
        if (conversationId != null) {
            try {
                return layerClient.getConversation(conversationId);
            } catch (LayerException e) {
                return null;
            }
        }

        User user = getIntent().getParcelableExtra(KEY_USER);
        // Without a legacy id the user cannot be added, because that id is the participant id
        // passed to newConversation.
        if (user == null || TextUtils.isEmpty(user.getIdLegacy())) {
            return null;
        }

        Conversation withUser;
        try {
            withUser = layerClient.newConversation(user.getIdLegacy());
        } catch (LayerException e) {
            return null;
        }

        // Both sides' names and avatars go into the conversation, so either of them can show it.
        Map<String, User> users = new HashMap<>();
        users.put(user.getIdLegacy(), user);
        // The signed-in user is stored only when both their user object and the client's user id
        // are known; otherwise only the other side is named.
        if (GlobalsUtil.CURRENT_USER != null && layerClient.getAuthenticatedUserId() != null) {
            users.put(layerClient.getAuthenticatedUserId(), GlobalsUtil.CURRENT_USER);
        }
        // The conversation returned by storeParticipantData is the one the screen uses from here
        // on.
        return ConversationMetadataUtil.storeParticipantData(withUser, users);
    }

    private void sendMessage() {
        // The text is trimmed, so input that is only whitespace sends nothing and stays in the
        // box.
        String text = composer.getText().toString().trim();
        if (conversation == null || text.isEmpty()) {
            return;
        }

        Message message = layerClient.newMessage(layerClient.newMessagePart(text));
        // Tracked before sending, so a conversation's first message also counts as its start;
        // this also files the conversation under the open guide.
        MessagingAnalytics.trackChatSent(this, conversation, message, ANALYTICS_CONTEXT);
        conversation.send(message);

        // The box is cleared only after send was called; the early return above leaves the text in
        // place.
        composer.setText("");
    }
}
