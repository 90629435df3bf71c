/*
 * A vertical message list that creates and owns its own Atlas messages adapter, styles the bubbles
 * from four colors, and keeps the view scrolled to the newest message. The colors start from app
 * resources in the constructor and can later be replaced by a theme; both paths rebuild the
 * MessageStyle. init must run before setConversation, addCellFactories, setFooterView,
 * getFooterView and setOnMessageSwipeListener, because these use the adapter that init creates.
 * refresh alone checks for a missing adapter. Appended messages and footer changes both go through
 * autoScroll, which only follows the bottom when the user is already near it.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.layer.atlas.adapters.AtlasMessagesAdapter;
import com.layer.atlas.messagetypes.AtlasCellFactory;
import com.layer.atlas.messagetypes.MessageStyle;
import com.layer.atlas.provider.ParticipantProvider;
import com.layer.atlas.util.itemanimators.NoChangeAnimator;
import com.layer.atlas.util.views.SwipeableItem;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.query.Predicate;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.SortDescriptor;
import com.squareup.picasso.Picasso;

public class MessagesRecyclerView extends RecyclerView implements AppThemeThemeable {

    /**
     * Bubble and text colors for the user's own messages (primary) and other people's messages
     * (secondary). They hold resource defaults until applyTheme replaces them.
     */
    @ColorInt
    private int chatTextSecondary, chatTextPrimary, chatBgdSecondary, chatBgdPrimary;

    /**
     * Rebuilt by every updateStyle call. It is handed to the adapter only once, inside init.
     */
    private MessageStyle messageStyle;
    private LinearLayoutManager mLayoutManager;
    private ItemTouchHelper swipeItemTouchHelper;
    private AtlasMessagesAdapter adapter;

    /**
     * The style is built here, before init, so that init always has a non-null style to pass to
     * the adapter.
     */
    public MessagesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chatBgdPrimary = ContextCompat.getColor(context, R.color.chat_bgd_primary);
        chatBgdSecondary = ContextCompat.getColor(context, R.color.chat_bgd_secondary);
        chatTextPrimary = ContextCompat.getColor(context, R.color.chat_text_primary);
        chatTextSecondary = ContextCompat.getColor(context, R.color.chat_text_secondary);
        updateStyle();
    }

    public MessagesRecyclerView init(LayerClient layerClient, ParticipantProvider participantProvider, Picasso picasso) {
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Stacking from the end anchors a short conversation at the bottom of the view, next to
        // the newest message.
        mLayoutManager.setStackFromEnd(true);
        setLayoutManager(mLayoutManager);
        adapter = new AtlasMessagesAdapter(getContext(), layerClient, participantProvider, picasso)
                .setRecyclerView(this)
                .setOnMessageAppendListener(new AtlasMessagesAdapter.OnMessageAppendListener() {
                    @Override
                    public void onMessageAppend(AtlasMessagesAdapter adapter, Message message) {
                        autoScroll();
                    }
                });
        // The adapter receives the style built by the constructor or by the latest applyTheme call
        // made before init.
        adapter.setStyle(messageStyle);
        // The call goes to super because this class's own setAdapter override always throws.
        super.setAdapter(adapter);
        setItemAnimator(new NoChangeAnimator());
        addOnScrollListener(new OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The factory list is read on every scroll-state change, so factories added later
                // through addCellFactories are notified as well.
                for (AtlasCellFactory cellFactory : adapter.getCellFactories()) {
                    cellFactory.onScrollStateChanged(newState);
                }
            }
        });
        return this;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        chatBgdPrimary = theme.get(ThemeColor.CHAT_BGD_PRIMARY);
        chatBgdSecondary = theme.get(ThemeColor.CHAT_BGD_SECONDARY);
        chatTextPrimary = theme.get(ThemeColor.CHAT_TEXT_PRIMARY);
        chatTextSecondary = theme.get(ThemeColor.CHAT_TEXT_SECONDARY);
        updateStyle();
    }

    /**
     * A new MessageStyle object is built on each call. Both sides use the same text size dimension
     * and differ only in colors.
     */
    private void updateStyle() {
        MessageStyle.Builder builder = new MessageStyle.Builder();
        builder.myTextSize(getResources().getDimension(R.dimen.base_text_medium));
        builder.myBubbleColor(chatBgdPrimary);
        builder.myTextColor(chatTextPrimary);
        builder.otherBubbleColor(chatBgdSecondary);
        builder.otherTextColor(chatTextSecondary);
        builder.otherTextSize(getResources().getDimension(R.dimen.base_text_medium));
        messageStyle = builder.build();
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // Throwing keeps the adapter created in init as the only adapter; init gets around this
        // override by calling super.setAdapter.
        throw new RuntimeException("AtlasMessagesRecyclerView sets its own Adapter");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change to VISIBLE reloads the items; hiding the view does nothing.
        if (visibility != View.VISIBLE) return;

        // Refresh items when the view becomes visible
        refresh();
    }

    /**
     * Trigger RecyclerView to refresh all items.
     */
    public MessagesRecyclerView refresh() {
        if (adapter != null) adapter.refresh();
        return this;
    }

    /**
     * Sets the layer conversation to query for messages
     */
    public MessagesRecyclerView setConversation(Conversation conversation) {
        // The query selects this conversation's messages in ascending position order, so the
        // oldest message is at the top and the newest at the bottom, matching stack-from-end.
        adapter.setQuery(Query.builder(Message.class)
                .predicate(new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO, conversation))
                .sortDescriptor(new SortDescriptor(Message.Property.POSITION, SortDescriptor.Order.ASCENDING))
                .build())
            .refresh();

        return this;
    }

    /**
     * Sets an optional OnSwipeListener to enable swiping on message items.
     */
    public MessagesRecyclerView setOnMessageSwipeListener(SwipeableItem.OnSwipeListener<Message> listener) {
        // The previous helper is detached first, so at most one swipe helper is attached at a
        // time; passing null just turns swiping off.
        if (swipeItemTouchHelper != null) {
            swipeItemTouchHelper.attachToRecyclerView(null);
        }
        if (listener == null) {
            swipeItemTouchHelper = null;
        } else {
            // The cast holds because the only adapter ever set is the AtlasMessagesAdapter from
            // init.
            listener.setBaseAdapter((AtlasMessagesAdapter) getAdapter());
            swipeItemTouchHelper = new ItemTouchHelper(listener);
            swipeItemTouchHelper.attachToRecyclerView(this);
        }
        return this;
    }

    /**
     * Add one or more custom message cells
     */
    public MessagesRecyclerView addCellFactories(AtlasCellFactory... cellFactories) {
        adapter.addCellFactories(cellFactories);
        return this;
    }

    /**
     * Set custom message Typeface using the given values, overriding Atlas defaults.
     */
    public MessagesRecyclerView setTextTypeface(Typeface myTypeface, Typeface otherTypeface) {
        // This mutates the current style object in place and does not build a new one.
        messageStyle.setMyTextTypeface(myTypeface);
        messageStyle.setOtherTextTypeface(otherTypeface);
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Auto Scroll
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private int findLastVisibleItemPosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    /**
     * Sets a view to display at the bottom of the messages list
     */
    public MessagesRecyclerView setFooterView(View view) {
        adapter.setFooterView(view);
        autoScroll();
        return this;
    }

    /**
     * Retrieves the view at the bottom of the messages list
     */
    public View getFooterView() {
        return adapter.getFooterView();
    }

    /**
     * itemCount actually holds the last index. Example: with 20 items it is 19, and the list jumps
     * to 19 only if the last visible position is at least 16, that is within three rows of the
     * bottom. A user reading older history stays where they are. With one or no items the method
     * returns early.
     */
    private void autoScroll() {
        int itemCount = adapter.getItemCount() - 1;
        if (itemCount <= 0) return;
        if (findLastVisibleItemPosition() >= itemCount - 3) {
            scrollToPosition(itemCount);
        }
    }
}
