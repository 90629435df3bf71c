/*
 * Stand-in for the messaging SDK's com.layer.sdk.LayerClient: a local messaging client. It keeps
 * conversations and messages in an in-memory store, runs the nonce / identity-token sign-in with
 * its authentication listeners, and posts change events on the main thread.
 */
package com.layer.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.LocalStore;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.policy.Policy;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.Queryable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LayerClient {

    public enum DeletionMode {
        ALL_PARTICIPANTS
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String KEY_USER_ID = "authenticatedUserId";
    private static final Map<String, LayerClient> INSTANCES = new HashMap<>();

    private final SharedPreferences preferences;
    private final LocalStore store = new LocalStore();
    private final CopyOnWriteArrayList<LayerAuthenticationListener> authenticationListeners = new CopyOnWriteArrayList<>();
    private final List<Policy> policies = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Challenges run here because listeners may block while fetching an identity token. */
    private final ExecutorService challengeExecutor = Executors.newSingleThreadExecutor();

    private volatile String authenticatedUserId;
    private volatile String pendingNonce;
    private volatile boolean connected;

    private LayerClient(Context context, String appId) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("layer-client-" + Integer.toHexString(appId.hashCode()), Context.MODE_PRIVATE);
        // The signed-in user survives restarts; the messages do not, as the store is in memory.
        authenticatedUserId = preferences.getString(KEY_USER_ID, null);
        store.setCurrentUserId(authenticatedUserId);
    }

    /**
     * One client per app id for the whole process, so every caller sees the same store.
     */
    public static synchronized LayerClient newInstance(Context context, String appId) {
        LayerClient client = INSTANCES.get(appId);
        if (client == null) {
            client = new LayerClient(context, appId);
            INSTANCES.put(appId, client);
        }
        return client;
    }

    // Connection and authentication

    public void connect() {
        // Only sets the flag, unlike the real client, which opens a connection to the Layer
        // service asynchronously and reports it to connection listeners; this stub has no
        // connection listeners.
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticatedUserId != null;
    }

    /** The signed-in user's id, or null. */
    public String getAuthenticatedUserId() {
        return authenticatedUserId;
    }

    /**
     * Signed in already: onAuthenticated follows on the main thread. Otherwise the listeners get
     * onAuthenticationChallenge with a new nonce on a background thread.
     */
    public void authenticate() {
        final String userId = authenticatedUserId;
        if (userId != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (LayerAuthenticationListener listener : authenticationListeners) {
                        listener.onAuthenticated(LayerClient.this, userId);
                    }
                }
            });
            return;
        }
        final String nonce = UUID.randomUUID().toString();
        pendingNonce = nonce;
        challengeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (LayerAuthenticationListener listener : authenticationListeners) {
                    listener.onAuthenticationChallenge(LayerClient.this, nonce);
                }
            }
        });
    }

    /**
     * Accepts an identity token: a JSON Web Token whose payload names the user in "prn" (or
     * "sub") and, if it carries "nce", repeats the nonce of the last challenge. A token that does
     * not read that way is reported through onAuthenticationError.
     */
    public void answerAuthenticationChallenge(String identityToken) {
        final String userId;
        try {
            userId = readUserId(identityToken);
        } catch (final LayerException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (LayerAuthenticationListener listener : authenticationListeners) {
                        listener.onAuthenticationError(LayerClient.this, e);
                    }
                }
            });
            return;
        }
        pendingNonce = null;
        if (!userId.equals(authenticatedUserId)) {
            // Another user's data must not show, so the store starts empty.
            store.clear();
        }
        authenticatedUserId = userId;
        store.setCurrentUserId(userId);
        preferences.edit().putString(KEY_USER_ID, userId).apply();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LayerAuthenticationListener listener : authenticationListeners) {
                    listener.onAuthenticated(LayerClient.this, userId);
                }
            }
        });
    }

    /** Signs out, drops the local data and tells the listeners on the main thread. */
    public void deauthenticate() {
        authenticatedUserId = null;
        pendingNonce = null;
        store.setCurrentUserId(null);
        store.clear();
        synchronized (policies) {
            policies.clear();
        }
        preferences.edit().remove(KEY_USER_ID).apply();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LayerAuthenticationListener listener : authenticationListeners) {
                    listener.onDeauthenticated(LayerClient.this);
                }
            }
        });
    }

    private String readUserId(String identityToken) {
        if (identityToken == null) throw new LayerException("Identity token is null");
        // Only the payload section is decoded and read, and the signature section is never
        // checked; in the real SDK the identity token is sent to the Layer service, which verifies
        // it.
        String[] sections = identityToken.split("\\.");
        if (sections.length < 2) throw new LayerException("Identity token is not a JSON Web Token");
        try {
            byte[] payload = Base64.decode(sections[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, UTF_8));
            String userId = claims.optString("prn", claims.optString("sub", ""));
            if (userId.isEmpty()) throw new LayerException("Identity token names no user (prn)");
            String nonce = claims.optString("nce", "");
            String expected = pendingNonce;
            if (!nonce.isEmpty() && expected != null && !nonce.equals(expected)) {
                throw new LayerException("Identity token answers a different nonce");
            }
            return userId;
        } catch (IllegalArgumentException | JSONException e) {
            throw new LayerException("Identity token payload cannot be read", e);
        }
    }

    // Listeners; each is held once however often it registers

    public LayerClient registerAuthenticationListener(LayerAuthenticationListener listener) {
        if (listener != null) authenticationListeners.addIfAbsent(listener);
        return this;
    }

    public LayerClient unregisterAuthenticationListener(LayerAuthenticationListener listener) {
        authenticationListeners.remove(listener);
        return this;
    }

    public LayerClient registerEventListener(LayerChangeEventListener listener) {
        store.addListener(listener);
        return this;
    }

    public LayerClient unregisterEventListener(LayerChangeEventListener listener) {
        store.removeListener(listener);
        return this;
    }

    // Policies

    public void addPolicy(Policy policy) {
        synchronized (policies) {
            if (policy != null && !policies.contains(policy)) policies.add(policy);
        }
    }

    public void removePolicy(Policy policy) {
        synchronized (policies) {
            policies.remove(policy);
        }
    }

    /** A copy of the policies in the order they were added. */
    public List<Policy> getPolicies() {
        synchronized (policies) {
            return new ArrayList<>(policies);
        }
    }

    // Conversations and messages

    /**
     * The conversation between the authenticated user and these users, made when there is none
     * yet.
     */
    public Conversation newConversation(String... participantIds) {
        if (!isAuthenticated()) throw new LayerException("Cannot create a conversation: not authenticated");
        return store.newConversation(Arrays.asList(participantIds));
    }

    public Message newMessage(MessagePart... parts) {
        return store.newMessage(Arrays.asList(parts));
    }

    public MessagePart newMessagePart(String mimeType, byte[] data) {
        return store.newMessagePart(mimeType, data);
    }

    /** A text/plain part holding the text as UTF-8. */
    public MessagePart newMessagePart(String text) {
        return store.newMessagePart("text/plain", text.getBytes(UTF_8));
    }

    /** A new list of every stored conversation; the caller may reorder it. */
    public List<Conversation> getConversations() {
        return store.getConversations();
    }

    /** Throws LayerException when no conversation has this id. */
    public Conversation getConversation(Uri id) {
        Conversation conversation = id == null ? null : store.getConversation(id);
        if (conversation == null) throw new LayerException("No conversation " + id);
        return conversation;
    }

    /** The conversation's messages, oldest first. */
    public List<Message> getMessages(Conversation conversation) {
        return store.getMessages(conversation);
    }

    /** Runs the query over the stored messages; other classes have no results. */
    @SuppressWarnings("unchecked")
    public <T extends Queryable> List<T> executeQuery(Query<T> query) {
        // Only Message queries return results here, unlike the real client, which also runs
        // Conversation queries.
        if (query.getQueryClass() == Message.class) {
            return query.apply((List<T>) (List<?>) store.getAllMessages());
        }
        return new ArrayList<>();
    }
}
