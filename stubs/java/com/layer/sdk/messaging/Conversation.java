/* Stand-in for the messaging SDK's com.layer.sdk.messaging.Conversation: a set of participants, their messages and shared metadata, kept by the local store. */
package com.layer.sdk.messaging;

import android.net.Uri;

import com.layer.sdk.LayerClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final LocalStore store;
    private final Uri id;
    private final List<String> participants;
    private volatile Metadata metadata = Metadata.newInstance();
    private volatile Message lastMessage;

    Conversation(LocalStore store, Uri id, List<String> participants) {
        this.store = store;
        this.id = id;
        this.participants = Collections.unmodifiableList(new ArrayList<>(participants));
    }

    public Uri getId() {
        return id;
    }

    /** User ids of everyone in the conversation, the authenticated user included. */
    public List<String> getParticipants() {
        return participants;
    }

    /** The current metadata tree; writes go through putMetadata. */
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * With merge, nested trees are merged key by key into the existing metadata; without it the
     * given tree replaces it.
     */
    public void putMetadata(Metadata metadata, boolean merge) {
        store.putMetadata(this, metadata, merge);
    }

    /** The most recently sent message, or null. */
    public Message getLastMessage() {
        return lastMessage;
    }

    /** Sends a message made by LayerClient.newMessage; requires an authenticated client. */
    public void send(Message message) {
        store.send(this, message);
    }

    /** Removes the conversation and its messages from the store. */
    public void delete(LayerClient.DeletionMode deletionMode) {
        // The deletion mode is ignored, and the conversation is always removed from this store
        // alone; the real client uses the mode to decide whether the deletion reaches the other
        // participants.
        store.deleteConversation(this);
    }

    void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && id.equals(((Conversation) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Conversation{" + id + ", participants=" + participants + "}";
    }
}
