/*
 * Reads and writes Layer conversation metadata in two areas: per-participant name and avatar data,
 * each under its user id at the root, and a "conversationMetadata" subtree that holds a set of
 * guide ids and the id of the initiating guide. Every store method builds a fresh Metadata tree
 * and passes it to putMetadata with true. The read methods wrap what they find in small value
 * objects and fill missing string fields with "" or a default name.
 */
package com.sydato.android.feature.messaging.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.models.User;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Metadata;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConversationMetadataUtil {

    ///////////////////////////////////////////////////////////////////////////
    // User Data
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Stores basic information about all participants
     */
    public static Conversation storeParticipantData(Conversation conversation, Map<String, User> users) {
        // When there is nothing to write, the conversation is returned unchanged and no metadata
        // is stored.
        if (conversation == null || users == null || users.isEmpty()) return conversation;

        Metadata root = Metadata.newInstance();

        for (Map.Entry<String, User> entry : users.entrySet()) {
            User user = entry.getValue();
            // A null user is skipped, so no key is written for it, and retrieveParticipantData
            // later returns the UNKNOWN default for that id.
            if (user == null) continue;

            Metadata participant = Metadata.newInstance();
            participant.put("firstName", user.getFirstName());
            participant.put("lastName", user.getLastName());
            // A null or empty avatar is stored as "". First and last names are stored exactly as
            // the User returns them.
            participant.put("avatar", TextUtils.isEmpty(user.getAvatar()) ? "" : user.getAvatar());

            root.put(entry.getKey(), participant);
        }

        // The resulting shape is one subtree per user id, for example "u1" mapping to firstName,
        // lastName and avatar.
        conversation.putMetadata(root, true);

        return conversation;
    }

    /**
     * Retrieves basic information about a participant
     */
    public static UserMetadata retrieveParticipantData(Context context, Conversation conversation, String userId) {

        // A missing id, a missing conversation or metadata, or an id with no entry all produce the
        // default: the UNKNOWN string resource as the first name and empty last name and avatar.
        if (TextUtils.isEmpty(userId) ||
                conversation == null ||
                conversation.getMetadata() == null ||
                !conversation.getMetadata().containsKey(userId)) {

            // Default user metadata
            return new UserMetadata(context.getString(R.string.UNKNOWN), "", "");
        }
        // The cast expects the value under the user id to be the Metadata subtree that
        // storeParticipantData writes.
        return new UserMetadata((Metadata) conversation.getMetadata().get(userId));
    }

    public static class UserMetadata {

        public final String
                firstName,
                lastName,
                avatar;

        /**
         * Fields that are missing or not strings become "".
         */
        private UserMetadata(Metadata metadata) {
            this.firstName = getStringFromMetadata(metadata, "firstName");
            this.lastName = getStringFromMetadata(metadata, "lastName");
            this.avatar = getStringFromMetadata(metadata, "avatar");
        }

        private UserMetadata(String firstName, String lastName, String avatar) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.avatar = avatar;
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // Conversation Data
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Stores extra information not related to any specific participants
     */
    public static Conversation storeInitialGuideId(Conversation conversation, long guideId) {
        if (conversation == null) return conversation;

        Metadata guides = Metadata.newInstance();
        // The id is stored as a decimal string, so 42 becomes "42". MessagingAnalytics parses it
        // back with Long.valueOf.
        guides.put("guide_id_initiated", String.valueOf(guideId));

        Metadata root = Metadata.newInstance();
        root.put("conversationMetadata", guides);

        conversation.putMetadata(root, true);

        return conversation;
    }

    public static Conversation storeConversationData(Conversation conversation, long guideId) {
        if (conversation == null) return conversation;

        Metadata guides = Metadata.newInstance();
        // Guide ids are stored as keys with empty values so the map works as a set. For example,
        // 42 is written as guideIds mapping "42" to "". Each call writes exactly one id.
        guides.put(String.valueOf(guideId), "");

        Metadata conversationMetadata = Metadata.newInstance();
        conversationMetadata.put("guideIds", guides);

        Metadata root = Metadata.newInstance();
        root.put("conversationMetadata", conversationMetadata);

        conversation.putMetadata(root, true);

        return conversation;
    }

    /**
     * Retrieves extra information not related to any specific participants
     */
    public static ConversationMetadata retrieveConversationData(Conversation conversation) {
        // A null conversation or null metadata produces an empty Metadata. The constructor also
        // accepts null for the subtree.
        return new ConversationMetadata(
                conversation != null && conversation.getMetadata() != null ?
                (Metadata) conversation.getMetadata().get("conversationMetadata") :
                Metadata.newInstance()
        );
    }

    public static class ConversationMetadata {

        /**
         * This field stays null until a guideIds subtree is read; getGuideIds substitutes an empty
         * set in that case.
         */
        private Set<String> guideIds;
        private String guideIdInitiated;

        private ConversationMetadata(Metadata metadata) {

            if (metadata != null) {
                if (metadata.containsKey("guideIds")) {
                    guideIds = new HashSet<>();
                    for (String guideId : ((Metadata) metadata.get("guideIds")).keySet()) {
                        guideIds.add(guideId);
                    }
                }

                // Set to "" when the key is absent; it stays null only when no metadata was passed
                // at all.
                this.guideIdInitiated = getStringFromMetadata(metadata, "guide_id_initiated");
            }

        }

        public Set<String> getGuideIds() {
            // Returns the internal set when one exists. Otherwise it returns a new empty set on
            // each call, so anything added to that set is not kept.
            return guideIds == null ? new HashSet<String>() : guideIds;
        }

        public String getGuideIdInitiated() {
            return guideIdInitiated;
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    private static String getStringFromMetadata(Metadata metadata, String key) {
        // A value that is present but not a string is treated as absent.
        if (metadata != null && metadata.containsKey(key) && metadata.get(key) instanceof String) {
            return (String) metadata.get(key);
        }
        return "";
    }

}
