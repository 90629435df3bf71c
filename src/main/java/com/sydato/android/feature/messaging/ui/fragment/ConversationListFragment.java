/*
 * Hosts the conversation list view and keeps it in step with the messaging sign-in. While the
 * fragment is started, it listens on the default EventBus. It asks MessagingHelper to sign the
 * client in when a user is logged in but the client is not. A successful sign-in, or a change of
 * the current user, makes the view refresh.
 */
package com.sydato.android.feature.messaging.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.feature.messaging.ui.view.ConversationListScreenView;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.messaging.util.provider.LayerAuthenticationProvider;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.persistence.SessionState;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user's conversations in the guide, newest first, each with its last message.
 * Without any, attendees to write to are suggested; the button starts a new conversation.
 */
public class ConversationListFragment extends ModuleFragment {

    private ConversationListScreenView conversationListView;
    private MessagingHelper messagingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messagingHelper = new MessagingHelper(getContext());
        conversationListView = (ConversationListScreenView) inflater.inflate(R.layout.fragment_conversation_list, container, false);
        return conversationListView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so user changes are heard only while the
        // fragment is started. The sign-in check here then catches a user who logged in meanwhile.
        EventBus.getDefault().register(this);
        authenticateIfNeeded();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The list shows conversations only once the messaging client is signed in, so it is loaded
     * again when that happens.
     */
    private void authenticateIfNeeded() {
        // There is nothing to do when the client is already signed in, or when no user is logged
        // in; in the second case authenticate would only report an error.
        if (messagingHelper.getLayerClient().isAuthenticated() || !SessionState.getInstance().isUserLoggedIn()) {
            return;
        }
        messagingHelper.authenticate(new LayerAuthenticationProvider.Callback() {
            @Override
            public void onSuccess(LayerAuthenticationProvider provider, String userId) {
                // The result can arrive after the fragment was removed, so a detached fragment
                // does not refresh its view.
                if (isAdded()) {
                    conversationListView.refresh();
                }
            }

            @Override
            public void onError(LayerAuthenticationProvider provider, String error) {
                // The list stays on its empty state.
            }
        });
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the view can be touched
     * here. The view refreshes first, then a sign-in for the new user starts when one is needed.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        conversationListView.refresh();
        authenticateIfNeeded();
    }
}
