/*
 * Lists the actions offered for one conversation as display labels and carries out the one picked
 * by its index. getActions builds the labels and records the other participant that blocking acts
 * on, so it must run before performAction for the block toggle to target that participant.
 * Blocking adds or removes a block policy for messages sent by that user on the messaging client
 * obtained from the helper.
 */
package com.sydato.android.feature.messaging.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.policy.Policy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConversationActions {
    /**
     * Each value is the index of its label in the list getActions returns: delete first, mark read
     * second, block or unblock third.
     */
    private static final int ACTION_DELETE = 0,
            ACTION_MARK_READ = 1,
            ACTION_TOGGLE_BLOCK = 2;

    private final Context context;
    private final Conversation conversation;
    private MessagingHelper mMessagingHelper;
    private final LayerClient layerClient;
    private List<String> actions = new ArrayList<>();
    /**
     * Set by getActions; until that runs it keeps this initial value.
     */
    private String userId = "";

    public ConversationActions(Context context, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
        this.mMessagingHelper = new MessagingHelper(context);
        layerClient = this.mMessagingHelper.getLayerClient();
    }

    public void performAction(int action) {
        switch (action) {
            case ACTION_DELETE:
                // Deletes the conversation for all participants, not only for the signed-in user.
                conversation.delete(LayerClient.DeletionMode.ALL_PARTICIPANTS);
                break;
            case ACTION_MARK_READ:
                this.mMessagingHelper.markConversationAsRead(conversation);
                break;
            case ACTION_TOGGLE_BLOCK:
                toggleBlock(userId);
                break;
        }
    }

    public List<String> getActions() {
        actions = new ArrayList<>();
        actions.add(context.getString(R.string.DELETE));
        actions.add(context.getString(R.string.MARK_READ));

        final List<String> participants = getParticipants();
        // Leaves userId as the last entry, so with several other participants the block action
        // targets only that one; with none, userId keeps its earlier value.
        for (String participant : participants) {
            userId = participant;
        }

        actions.add(isBlocked(userId)
                ? context.getString(R.string.UNBLOCK)
                : context.getString(R.string.BLOCK));
        return actions;
    }

    private List<String> getParticipants() {
        if (conversation != null) {
            // Copies the participant set so removing the signed-in user leaves the conversation's
            // own set untouched; a null conversation yields an empty list.
            List<String> participants = new ArrayList<>(conversation.getParticipants());
            participants.remove(layerClient.getAuthenticatedUserId());
            return participants;
        }
        return new ArrayList<>();
    }

    private void block(String userId) {
        Policy blockPolicy = Policy.builder(Policy.PolicyType.BLOCK)
                .sentByUserId(userId)
                .build();
        layerClient.addPolicy(blockPolicy);
    }

    private void unblock(String userId) {
        Policy blockPolicy = Policy.builder(Policy.PolicyType.BLOCK)
                .sentByUserId(userId)
                .build();
        layerClient.removePolicy(blockPolicy);
    }

    private void toggleBlock(String userId) {
        if (isBlocked(userId)) {
            unblock(userId);
        } else {
            block(userId);
        }
    }

    /**
     * Builds a policy shaped like the one block() adds and checks whether the client's current
     * policies contain it, so blocked state is read from the client on each call.
     */
    private boolean isBlocked(String userId) {
        return layerClient.getPolicies().contains(
                Policy.builder(Policy.PolicyType.BLOCK).sentByUserId(userId).build());
    }
}
