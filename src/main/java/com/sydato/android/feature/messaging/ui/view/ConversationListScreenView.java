/*
 * Hosts a RecyclerView of conversations plus a loading overlay, and reacts to callbacks from the
 * conversations adapter. onFinishInflate wires the list, its linear layout manager and the
 * adapter, registering this view as the adapter's listener. Each attach to a window calls refresh,
 * which asks the adapter to load all conversations; the adapter reports load start and finish to
 * show and hide the overlay. A click opens a chat for the conversation, and a long click shows an
 * actions dialog. Subclasses reuse the protected fields and can override the load callbacks.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.ui.adapter.ConversationsAdapter;
import com.sydato.android.feature.messaging.ui.fragment.ConversationActionsDialogFragment;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.layer.sdk.messaging.Conversation;

/**
 * Container shows a single {@link RecyclerView} with list of all conversations.
 */
public class ConversationListScreenView extends FrameLayout
        implements ConversationsAdapter.ConversationListener,
        AppThemeThemeable {
    /**
     * Set only by the attribute constructor, the one used by layout inflation; the click handlers
     * pass it on.
     */
    protected Context context;

    protected View loadingOverlay;
    protected RecyclerView conversationsList;
    protected ConversationsAdapter conversationsAdapter;

    public ConversationListScreenView(Context context) {
        super(context);
    }

    public ConversationListScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RecyclerView getConversationsList() {
        return conversationsList;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlay = findViewById(R.id.loadingOverlayConversationList);

        conversationsList = (RecyclerView) findViewById(R.id.conversations_list);
        // The list's size may change with its content.
        conversationsList.setHasFixedSize(false);
        conversationsList.setLayoutManager(new LinearLayoutManager(getContext()));

        conversationsAdapter = new ConversationsAdapter(getContext());
        // The adapter is handed the RecyclerView before being set as its adapter.
        conversationsAdapter.init(conversationsList);
        conversationsAdapter.setListener(this);

        conversationsList.setAdapter(conversationsAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the list reloads whenever the view returns to a window.
        refresh();
    }

    public void refresh() {
        conversationsAdapter.getAndShowAllConversations();
    }

    @Override
    public void onItemClick(Conversation conversation) {
        ChatActivity.start(context, conversation);
    }

    @Override
    public void onItemLongClick(Conversation conversation) {
        ConversationActionsDialogFragment
                .create(conversation)
                .show(((AppCompatActivity) context).getFragmentManager(), ConversationActionsDialogFragment.TAG);
    }

    @Override
    public void onItemLoadStart() {
        toggleLoadingOverlay(true);
    }

    @Override
    public void onItemLoadFinish() {
        toggleLoadingOverlay(false);
    }

    /**
     * The overlay is visible from onItemLoadStart until onItemLoadFinish.
     */
    private void toggleLoadingOverlay(boolean show) {
        // loadingOverlay may not be set yet
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The background comes from the theme's APP_BGD color.
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
