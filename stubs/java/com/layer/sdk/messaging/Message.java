/* Stand-in for the messaging SDK's com.layer.sdk.messaging.Message: a message of parts, kept by the local store once sent. */
package com.layer.sdk.messaging;

import android.net.Uri;

import com.layer.sdk.LayerClient;
import com.layer.sdk.query.Queryable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message implements Queryable {

    /** Properties a Query can filter and sort messages by. */
    public enum Property {
        /** The Conversation the message was sent in. */
        CONVERSATION,
        /** A Long that grows with each message sent through the store. */
        POSITION
    }

    public enum RecipientStatus {
        PENDING,
        SENT,
        DELIVERED,
        READ
    }

    private final LocalStore store;
    private final Uri id;
    private final List<MessagePart> parts;
    private final Map<String, RecipientStatus> recipientStatus = new HashMap<>();
    private Conversation conversation;
    private Actor sender;
    private Date sentAt;
    private long position;

    Message(LocalStore store, Uri id, List<MessagePart> parts) {
        this.store = store;
        this.id = id;
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
    }

    public Uri getId() {
        return id;
    }

    public List<MessagePart> getMessageParts() {
        return parts;
    }

    /** Null until the message is sent. */
    public synchronized Conversation getConversation() {
        return conversation;
    }

    /** Null until the message is sent. */
    public synchronized Actor getSender() {
        return sender;
    }

    /** Null until the message is sent. */
    public synchronized Date getSentAt() {
        return sentAt == null ? null : new Date(sentAt.getTime());
    }

    /** 0 until the message is sent. */
    public synchronized long getPosition() {
        return position;
    }

    /** The status for one participant, or null when the message is unsent or the user is not a participant. */
    public synchronized RecipientStatus getRecipientStatus(String userId) {
        return recipientStatus.get(userId);
    }

    /** Marks the message READ for the authenticated user. */
    public void markAsRead() {
        store.markAsRead(this);
    }

    public void delete(LayerClient.DeletionMode deletionMode) {
        // The deletion mode is ignored here, as in Conversation.delete; the message is removed
        // from this store alone.
        store.deleteMessage(this);
    }

    @Override
    public synchronized Object getPropertyValue(Enum<?> property) {
        if (property == Property.CONVERSATION) return conversation;
        if (property == Property.POSITION) return position;
        return null;
    }

    synchronized boolean isSent() {
        return conversation != null;
    }

    synchronized void markSent(Conversation conversation, String senderId, Date sentAt, long position) {
        this.conversation = conversation;
        this.sender = new Actor(senderId);
        this.sentAt = sentAt;
        this.position = position;
        for (String participant : conversation.getParticipants()) {
            // Other participants start at SENT and reach READ only through markAsRead by that
            // user; DELIVERED is never set in this stub.
            recipientStatus.put(participant, participant.equals(senderId) ? RecipientStatus.READ : RecipientStatus.SENT);
        }
    }

    /** Returns false when the status was already the given one. */
    synchronized boolean setRecipientStatus(String userId, RecipientStatus status) {
        if (!recipientStatus.containsKey(userId) || recipientStatus.get(userId) == status) return false;
        recipientStatus.put(userId, status);
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && id.equals(((Message) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
