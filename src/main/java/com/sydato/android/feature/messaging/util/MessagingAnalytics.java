/*
 * Sends ChatSent analytics events for outgoing messages, plus a ConversationStarted event when the
 * conversation has no messages yet. As a side effect, it records guide ids in the conversation
 * metadata through ConversationMetadataUtil. The current guide and its owner come from the shared
 * static fields GlobalsUtil.GUIDE_ID and GUIDE_OWNER_ID. The target user is the first participant
 * other than the authenticated user.
 */
package com.sydato.android.feature.messaging.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.util.GlobalsUtil;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessagingAnalytics {

    public static void trackChatSent(Context context, Conversation conversation, Message message, String contextName) {

        MessagingHelper messagingHelper = new MessagingHelper(context);

        // If chat is new, track conversation started event
        if (messagingHelper.getLayerClient().isAuthenticated() && messagingHelper.getLayerClient().getMessages(conversation).isEmpty() ) {
            trackConversationStarted(conversation, GlobalsUtil.GUIDE_ID, contextName, messagingHelper);
        }

        TrackerEvent chatSentEvent = new TrackerEventBuilder()
                .setEvent("ChatSent")
                .addProperty("target_user_id", getTargetUserId(messagingHelper, conversation))
                .addProperty("layer_conversation_id", conversation.getId().getLastPathSegment())
                .addProperty("chat_length", getMessageLength(message))
                .addProperty("guide_id",
                        GlobalsUtil.GUIDE_ID > 0 ?
                                GlobalsUtil.GUIDE_ID :
                                -1
                )
                .addProperty("context", contextName)
                .build();


        // The metadata is read once, before the writes below, so the origin guide comes from the
        // stored state as it was before this call.
        ConversationMetadataUtil.ConversationMetadata conversationMetadata = ConversationMetadataUtil.retrieveConversationData(conversation);
        Set<String> associatedGuideIds = conversationMetadata.getGuideIds();

        if (GlobalsUtil.GUIDE_ID > 0) {
            // The current guide is added to the conversation's guideIds only if it is not already
            // listed.
            if (!associatedGuideIds.contains(String.valueOf(GlobalsUtil.GUIDE_ID))) {
                ConversationMetadataUtil.storeConversationData(conversation, GlobalsUtil.GUIDE_ID);
            }
        }

        long originGuideId = 0;
        try {
            // A missing value or one that cannot be parsed leaves originGuideId at 0.
            originGuideId = !TextUtils.isEmpty(conversationMetadata.getGuideIdInitiated()) ? Long.valueOf(conversationMetadata.getGuideIdInitiated()) : 0;
        } catch (NumberFormatException e) {
            // NO - OP
        }

        // With no stored origin, the current guide becomes the origin and is written. Example:
        // GUIDE_ID 7 stores "7" and reports origin 7; a GUIDE_ID of 0 is stored as "0" and no
        // origin property is added.
        if (originGuideId <= 0) {
            originGuideId = GlobalsUtil.GUIDE_ID;
            ConversationMetadataUtil.storeInitialGuideId(conversation, GlobalsUtil.GUIDE_ID);
        }

        if (originGuideId > 0) {
            chatSentEvent.addProperty("origin_guide_id", originGuideId);
        }

        if (GlobalsUtil.GUIDE_OWNER_ID > 0) {
            chatSentEvent.addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID);
        }

        AnalyticsTrackerUtil.trackEvent(chatSentEvent);
    }

    private static void trackConversationStarted(Conversation conversation, long guideId, String contextName, MessagingHelper messagingHelper) {
        TrackerEvent conversationStartedEvent = new TrackerEventBuilder()
                .setEvent("ConversationStarted")
                .addProperty("target_user_id", getTargetUserId(messagingHelper, conversation))
                .addProperty("layer_conversation_id", conversation.getId().getLastPathSegment())
                .addProperty("context", contextName)
                .build();

        if (guideId > 0) {
            conversationStartedEvent.addProperty("guide_id", guideId);
        }

        // Unlike ChatSent, this event is tracked with the guide owner id passed as a second
        // argument.
        AnalyticsTrackerUtil.trackEvent(conversationStartedEvent, GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Counts the characters of all text/plain parts joined together, decoded with the platform
     * default charset; other parts are ignored. Example: parts "hi" and "there" give 7.
     */
    private static int getMessageLength(Message message) {

        StringBuilder length = new StringBuilder();
        for (MessagePart messagePart : message.getMessageParts()) {
            if ("text/plain".equals(messagePart.getMimeType())) {
                length.append(new String(messagePart.getData()));
            }
        }
        return length.length();

    }

    private static String getTargetUserId(MessagingHelper messagingHelper, Conversation conversation) {

        // Copies the participants, removes the user's own id and returns the first id left, or ""
        // if none remains. In a group, which participant is chosen depends on the iteration order
        // of the participant set.
        List participants = new ArrayList(conversation.getParticipants());
        participants.remove(messagingHelper.getLayerClient().getAuthenticatedUserId());

        return !participants.isEmpty() ? (String) participants.get(0) : "";
    }

}
