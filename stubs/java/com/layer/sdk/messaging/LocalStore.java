/*
 * Part of the stand-in for the messaging SDK (com.layer.sdk): the in-memory store behind a
 * LayerClient. It keeps conversations and their messages and posts change events to the
 * registered listeners on the main thread.
 */
package com.layer.sdk.messaging;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerChangeEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps conversations, messages and metadata only in memory and talks to no server, unlike the
 * messaging SDK, whose client syncs with its service. Here a send is stored and marked sent at
 * once under the current user id, and listeners hear only the changes made through this store.
 */
public final class LocalStore {

    private final Object lock = new Object();
    /** Conversations in creation order, each with its messages in sending order. */
    private final Map<Uri, Conversation> conversations = new LinkedHashMap<>();
    private final Map<Uri, List<Message>> messages = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<LayerChangeEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long nextPosition = 1;
    private volatile String currentUserId;

    public void addListener(LayerChangeEventListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeListener(LayerChangeEventListener listener) {
        listeners.remove(listener);
    }

    /** The user messages are sent as and marked read for; null when signed out. */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    // Factories

    /**
     * Returns the conversation with exactly these participants (plus the current user), creating
     * it when there is none.
     */
    public Conversation newConversation(Collection<String> participantIds) {
        Set<String> wanted = new LinkedHashSet<>();
        String me = currentUserId;
        if (me != null) wanted.add(me);
        wanted.addAll(participantIds);
        Conversation conversation;
        synchronized (lock) {
            for (Conversation existing : conversations.values()) {
                if (new HashSet<>(existing.getParticipants()).equals(wanted)) return existing;
            }
            conversation = new Conversation(this, Uri.parse("layer:///conversations/" + UUID.randomUUID()), new ArrayList<>(wanted));
            conversations.put(conversation.getId(), conversation);
            messages.put(conversation.getId(), new ArrayList<Message>());
        }
        dispatch(new LayerChange(LayerChange.Type.INSERT, conversation));
        return conversation;
    }

    /** A new unsent message; Conversation.send stores it. */
    public Message newMessage(List<MessagePart> parts) {
        return new Message(this, Uri.parse("layer:///messages/" + UUID.randomUUID()), parts);
    }

    public MessagePart newMessagePart(String mimeType, byte[] data) {
        return new MessagePart(mimeType, data);
    }

    // Reads (copies, safe to use from any thread)

    public List<Conversation> getConversations() {
        synchronized (lock) {
            return new ArrayList<>(conversations.values());
        }
    }

    /** Null when no such conversation is stored. */
    public Conversation getConversation(Uri id) {
        synchronized (lock) {
            return conversations.get(id);
        }
    }

    /** The conversation's messages, oldest first; empty for an unknown conversation. */
    public List<Message> getMessages(Conversation conversation) {
        synchronized (lock) {
            List<Message> list = conversation == null ? null : messages.get(conversation.getId());
            return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
        }
    }

    public List<Message> getAllMessages() {
        synchronized (lock) {
            List<Message> all = new ArrayList<>();
            for (List<Message> list : messages.values()) {
                all.addAll(list);
            }
            return all;
        }
    }

    /** Drops everything, as when the user signs out. */
    public void clear() {
        List<LayerChange> changes = new ArrayList<>();
        synchronized (lock) {
            for (Conversation conversation : conversations.values()) {
                changes.add(new LayerChange(LayerChange.Type.DELETE, conversation));
            }
            conversations.clear();
            messages.clear();
        }
        dispatch(changes.toArray(new LayerChange[0]));
    }

    // Writes, called by Conversation and Message

    void send(Conversation conversation, Message message) {
        String sender = currentUserId;
        if (sender == null) throw new LayerException("Cannot send: not authenticated");
        synchronized (lock) {
            List<Message> list = messages.get(conversation.getId());
            if (list == null) throw new LayerException("Cannot send: conversation was deleted");
            if (message.isSent()) throw new LayerException("Message was already sent");
            message.markSent(conversation, sender, new Date(), nextPosition++);
            list.add(message);
            conversation.setLastMessage(message);
        }
        dispatch(new LayerChange(LayerChange.Type.INSERT, message),
                new LayerChange(LayerChange.Type.UPDATE, conversation));
    }

    void deleteConversation(Conversation conversation) {
        synchronized (lock) {
            if (conversations.remove(conversation.getId()) == null) return;
            messages.remove(conversation.getId());
        }
        dispatch(new LayerChange(LayerChange.Type.DELETE, conversation));
    }

    void deleteMessage(Message message) {
        Conversation conversation = message.getConversation();
        if (conversation == null) return;
        synchronized (lock) {
            List<Message> list = messages.get(conversation.getId());
            if (list == null || !list.remove(message)) return;
            conversation.setLastMessage(list.isEmpty() ? null : list.get(list.size() - 1));
        }
        dispatch(new LayerChange(LayerChange.Type.DELETE, message),
                new LayerChange(LayerChange.Type.UPDATE, conversation));
    }

    void putMetadata(Conversation conversation, Metadata metadata, boolean merge) {
        if (metadata == null) return;
        synchronized (lock) {
            // Copy on write, so a tree handed out by getMetadata never changes under its reader.
            Metadata next;
            if (merge) {
                next = conversation.getMetadata().copy();
                next.merge(metadata);
            } else {
                next = metadata.copy();
            }
            conversation.setMetadata(next);
        }
        dispatch(new LayerChange(LayerChange.Type.UPDATE, conversation));
    }

    void markAsRead(Message message) {
        String me = currentUserId;
        if (me == null || !message.setRecipientStatus(me, Message.RecipientStatus.READ)) return;
        dispatch(new LayerChange(LayerChange.Type.UPDATE, message));
    }

    private void dispatch(LayerChange... changes) {
        if (changes.length == 0 || listeners.isEmpty()) return;
        final LayerChangeEvent event = new LayerChangeEvent(Arrays.asList(changes));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LayerChangeEventListener listener : listeners) {
                    listener.onChangeEvent(event);
                }
            }
        });
    }
}
