/*
 * Wraps the app's messaging client and the state shared by every helper instance: one
 * authentication provider, one participant provider and the callback of the sign-in in progress,
 * all static and guarded by the class lock. Each instance holds only the application context and
 * the client. authenticate stores the signed-in user's credentials in the provider, installs a
 * OneShotCallback and asks the client to sign in. The provider answers the client's challenge and
 * reports to that callback, which passes the result on once, on the main thread, and then removes
 * itself. The other methods read conversations and messages through the client, counting or
 * marking those from others that the signed-in user has not read.
 */
package com.sydato.android.feature.messaging.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sydato.android.feature.messaging.model.GuidebookParticipant;
import com.sydato.android.feature.messaging.util.provider.GuidebookAuthenticationProvider;
import com.sydato.android.feature.messaging.util.provider.GuidebookParticipantProvider;
import com.sydato.android.feature.messaging.util.provider.LayerAuthenticationProvider;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.User;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the messaging client shared by the whole app. The client signs in as the signed-in
 * user (whose legacy id is the messaging user id) with identity tokens from the server's
 * layer-auth endpoint, which GuidebookAuthenticationProvider fetches when the client asks.
 */
public class MessagingHelper {

    /**
     * The messaging app the client belongs to; the authentication provider keeps only its last
     * path segment.
     */
    private static final String LAYER_APP_ID = "layer:///apps/production/event-guide-messaging";

    /**
     * Created by the first getClient, which is the first helper ever constructed, and never
     * replaced. authenticate, deauthenticate and setPendingCallback use it, and every instance
     * guarantees it exists.
     */
    private static GuidebookAuthenticationProvider authenticationProvider;
    private static GuidebookParticipantProvider participantProvider;
    /**
     * The callback the authentication provider holds now, if it is one of ours.
     */
    private static OneShotCallback pendingCallback;

    private final Context context;
    private final LayerClient layerClient;

    public MessagingHelper(Context context) {
        // The application context is kept, so a helper that lives on does not hold the activity or
        // fragment it was made with.
        this.context = context.getApplicationContext();
        this.layerClient = getClient(this.context);
    }

    /**
     * Creates the client when the app starts and connects it; a user signed in before keeps the
     * client's sign-in. The authentication provider, which builds a REST client, comes with the
     * first getClient: the app sets its REST hosts only after this call.
     */
    public static void onAppCreate(Context app) {
        LayerClient.newInstance(app.getApplicationContext(), LAYER_APP_ID).connect();
    }

    /**
     * The one client of the app, with the authentication provider listening to it.
     */
    private static synchronized LayerClient getClient(Context appContext) {
        LayerClient client = LayerClient.newInstance(appContext, LAYER_APP_ID);
        // The provider is registered as a listener only on the call that creates it, so later
        // calls do not register it again.
        if (authenticationProvider == null) {
            authenticationProvider = new GuidebookAuthenticationProvider(appContext);
            client.registerAuthenticationListener(authenticationProvider);
        }
        return client;
    }

    public LayerClient getLayerClient() {
        return layerClient;
    }

    public void authenticate() {
        authenticate(null);
    }

    /**
     * Signs the client in as the signed-in user. The callback hears once, on the main thread,
     * whether that worked; it gets an error at once when nobody is signed in. A client signed in
     * as someone else is signed out first.
     */
    public void authenticate(LayerAuthenticationProvider.Callback callback) {
        User user = GlobalsUtil.CURRENT_USER;
        String userId = user != null ? user.getIdLegacy() : null;

        // A user object still held in GlobalsUtil.CURRENT_USER after the session ended also fails
        // here, because the session must be logged in as well. This error is called directly on
        // the caller's thread, not posted.
        if (TextUtils.isEmpty(userId) || !SessionState.getInstance().isUserLoggedIn()) {
            if (callback != null) {
                callback.onError(authenticationProvider, "No signed-in user to authenticate");
            }
            return;
        }

        // A client already signed in as the same user stays signed in; it is signed out only when
        // the ids differ.
        if (layerClient.isAuthenticated() && !userId.equals(layerClient.getAuthenticatedUserId())) {
            layerClient.deauthenticate();
        }

        // Credentials and callback are in place before connect and authenticate, so the provider
        // already has them when the client's challenge arrives. A null callback also clears the
        // callback of an earlier call.
        authenticationProvider.setCredentials(new GuidebookAuthenticationProvider.Credentials(LAYER_APP_ID, userId));
        setPendingCallback(callback != null ? new OneShotCallback(callback) : null);

        layerClient.connect();
        layerClient.authenticate();
    }

    /**
     * Signs the client out and forgets the credentials, so no other user's conversations show.
     */
    public void deauthenticate() {
        setPendingCallback(null);
        authenticationProvider.setCredentials(null);
        if (layerClient.isAuthenticated()) {
            layerClient.deauthenticate();
        }
    }

    /**
     * Participants named from the conversations' metadata.
     */
    public GuidebookParticipantProvider getParticipantProvider() {
        synchronized (MessagingHelper.class) {
            if (participantProvider == null) {
                participantProvider = new GuidebookParticipantProvider(context).initialize();
            }
            return participantProvider;
        }
    }

    public Picasso getPicasso() {
        return Picasso.with(context);
    }

    /**
     * The names of the other participants, joined by commas; "" when none is known.
     */
    public String getConversationTitle(Conversation conversation) {
        if (conversation == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        // Names "A", "" and "B" give "A, B"; a participant without a name adds nothing.
        for (GuidebookParticipant participant : getParticipantProvider().getParticipants(conversation, true)) {
            if (!TextUtils.isEmpty(participant.getName())) {
                names.add(participant.getName());
            }
        }
        return TextUtils.join(", ", names);
    }

    /**
     * Messages others sent the signed-in user that are not read yet, in the conversations the
     * conversation list shows (those of the open guide, or all outside a guide).
     */
    public int getUnreadMessageCount() {
        if (!layerClient.isAuthenticated()) {
            return 0;
        }
        String userId = layerClient.getAuthenticatedUserId();
        int count = 0;
        for (Conversation conversation : layerClient.getConversations()) {
            // With GUIDE_ID 42, a conversation whose metadata lists guide ids "7" and "42" counts,
            // and one listing only "7" is skipped. With GUIDE_ID at 0 or below, every conversation
            // counts. The ids are compared as strings.
            if (GlobalsUtil.GUIDE_ID > 0 && !ConversationMetadataUtil.retrieveConversationData(conversation)
                    .getGuideIds().contains(String.valueOf(GlobalsUtil.GUIDE_ID))) {
                continue;
            }
            for (Message message : layerClient.getMessages(conversation)) {
                if (isUnread(message, userId)) {
                    count++;
                }
            }
        }
        return count;
    }

    public void markConversationAsRead(Conversation conversation) {
        // Read state belongs to the signed-in user, so nothing happens before sign-in or for a
        // null conversation.
        if (conversation == null || !layerClient.isAuthenticated()) {
            return;
        }
        String userId = layerClient.getAuthenticatedUserId();
        for (Message message : layerClient.getMessages(conversation)) {
            if (isUnread(message, userId)) {
                // Only unread messages from others are marked; the user's own messages are left
                // alone.
                message.markAsRead();
            }
        }
    }

    private static synchronized void setPendingCallback(OneShotCallback callback) {
        pendingCallback = callback;
        // The field and the provider's callback change together under the class lock, so finish in
        // OneShotCallback can tell which callback is current.
        authenticationProvider.setCallback(callback);
    }

    private static boolean isUnread(Message message, String userId) {
        String senderId = message.getSender() != null ? message.getSender().getUserId() : null;
        // A message without a sender never counts, and neither do the user's own messages. Any
        // status other than READ counts as unread.
        return senderId != null
                && !senderId.equals(userId)
                && message.getRecipientStatus(userId) != Message.RecipientStatus.READ;
    }

    /**
     * Passes the first result on to the caller's callback on the main thread and then leaves the
     * provider, so later sign-ins do not call it again.
     */
    private static class OneShotCallback implements LayerAuthenticationProvider.Callback {
        private final LayerAuthenticationProvider.Callback callback;
        /**
         * The handler is bound to the main looper, so results reach the caller on the main thread
         * whatever thread the provider reports from.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean done = false;

        OneShotCallback(LayerAuthenticationProvider.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final LayerAuthenticationProvider provider, final String userId) {
            // The first of onSuccess and onError wins; every later result is dropped.
            if (!finish(provider)) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(provider, userId);
                }
            });
        }

        @Override
        public void onError(final LayerAuthenticationProvider provider, final String error) {
            if (!finish(provider)) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(provider, error);
                }
            });
        }

        private boolean finish(LayerAuthenticationProvider provider) {
            synchronized (MessagingHelper.class) {
                // done is read and set under the class lock, so two results arriving on different
                // threads cannot both get through.
                if (done) return false;
                done = true;
                // A newer sign-in may have put its own callback in place already.
                if (pendingCallback == this) {
                    pendingCallback = null;
                    provider.setCallback(null);
                }
                return true;
            }
        }
    }
}
