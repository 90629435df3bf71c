/*
 * Stand-in for the messaging UI kit's com.layer.atlas.adapters.AtlasMessagesAdapter: a
 * RecyclerView adapter listing the messages of a query as text bubbles (or cells from added
 * AtlasCellFactory objects), with an optional footer row, refreshed on the client's change events.
 */
package com.layer.atlas.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.layer.atlas.messagetypes.AtlasCellFactory;
import com.layer.atlas.messagetypes.MessageStyle;
import com.layer.atlas.provider.Participant;
import com.layer.atlas.provider.ParticipantProvider;
import com.layer.atlas.util.Util;
import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.query.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AtlasMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AtlasBaseAdapter<Message>, LayerChangeEventListener {

    public interface OnMessageAppendListener {
        /** A message newer than any listed before has been added at the end. */
        void onMessageAppend(AtlasMessagesAdapter adapter, Message message);
    }

    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    /** View type of the cell factory at index i is VIEW_TYPE_FACTORY_BASE + i. */
    private static final int VIEW_TYPE_FACTORY_BASE = 2;

    private final Context context;
    private final LayerClient layerClient;
    private final ParticipantProvider participantProvider;
    private final List<AtlasCellFactory> cellFactories = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();
    private Query<Message> query;
    private MessageStyle style;
    private View footerView;
    private RecyclerView recyclerView;
    private OnMessageAppendListener appendListener;

    /**
     * imageLoader is the app's image loader; the text cells here show no images, so it is not
     * used.
     */
    public AtlasMessagesAdapter(Context context, LayerClient layerClient, ParticipantProvider participantProvider, Object imageLoader) {
        this.context = context;
        this.layerClient = layerClient;
        this.participantProvider = participantProvider;
    }

    public AtlasMessagesAdapter setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public AtlasMessagesAdapter setOnMessageAppendListener(OnMessageAppendListener listener) {
        this.appendListener = listener;
        return this;
    }

    /** Applies to cells bound from now on; null gives the default look. */
    public AtlasMessagesAdapter setStyle(MessageStyle style) {
        this.style = style;
        notifyDataSetChanged();
        return this;
    }

    public AtlasMessagesAdapter addCellFactories(AtlasCellFactory... factories) {
        cellFactories.addAll(Arrays.asList(factories));
        notifyDataSetChanged();
        return this;
    }

    public List<AtlasCellFactory> getCellFactories() {
        return cellFactories;
    }

    /** The query listed from the next refresh() on. */
    public AtlasMessagesAdapter setQuery(Query<Message> query) {
        this.query = query;
        return this;
    }

    /** Runs the query again and redraws the list. */
    public AtlasMessagesAdapter refresh() {
        Message oldLast = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        // The whole list is read again with a blocking executeQuery on every refresh and redrawn
        // at once, where the kit's adapter updates rows one by one through a
        // RecyclerViewController.
        messages = query == null ? new ArrayList<Message>() : layerClient.executeQuery(query);
        notifyDataSetChanged();

        Message newLast = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        if (appendListener != null && newLast != null
                && (oldLast == null || newLast.getPosition() > oldLast.getPosition())) {
            appendListener.onMessageAppend(this, newLast);
        }
        return this;
    }

    /** Shown as the last row; null removes it. */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public Message getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return messages.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= messages.size()) return VIEW_TYPE_FOOTER;
        Message message = messages.get(position);
        for (int i = 0; i < cellFactories.size(); i++) {
            if (cellFactories.get(i).isBindable(message)) return VIEW_TYPE_FACTORY_BASE + i;
        }
        return VIEW_TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= VIEW_TYPE_FACTORY_BASE) {
            return new CellHolder(cellFactories.get(viewType - VIEW_TYPE_FACTORY_BASE).createCellView(parent));
        }
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == VIEW_TYPE_FOOTER) {
            return new CellHolder(row);
        }
        int gap = dp(4);
        row.setPadding(dp(8), gap, dp(8), gap);
        TextView text = new TextView(parent.getContext());
        text.setPadding(dp(12), dp(8), dp(12), dp(8));
        row.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(row, text);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_FOOTER) {
            FrameLayout row = (FrameLayout) holder.itemView;
            if (footerView.getParent() != row) {
                if (footerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footerView.getParent()).removeView(footerView);
                }
                row.removeAllViews();
                row.addView(footerView);
            }
            return;
        }

        Message message = messages.get(position);
        String me = layerClient.getAuthenticatedUserId();
        String senderId = message.getSender() == null ? null : message.getSender().getUserId();
        boolean isMe = senderId != null && senderId.equals(me);

        if (viewType >= VIEW_TYPE_FACTORY_BASE) {
            cellFactories.get(viewType - VIEW_TYPE_FACTORY_BASE).bindCellView(holder.itemView, message, isMe, style);
        } else {
            bindText((TextHolder) holder, message, isMe, senderId);
        }

        // Showing a message to its recipient counts as reading it.
        if (!isMe && me != null && message.getRecipientStatus(me) != Message.RecipientStatus.READ) {
            message.markAsRead();
        }
    }

    private void bindText(TextHolder holder, Message message, boolean isMe, String senderId) {
        MessageStyle s = style != null ? style : new MessageStyle.Builder().build();
        String body = Util.getLastMessageString(context, message);
        Conversation conversation = message.getConversation();
        if (!isMe && conversation != null && conversation.getParticipants().size() > 2) {
            // In a group, other people's messages start with their name.
            body = senderName(senderId) + "\n" + body;
        }
        holder.text.setText(body);
        holder.text.setTextColor(isMe ? s.getMyTextColor() : s.getOtherTextColor());
        holder.text.setTypeface(isMe ? s.getMyTextTypeface() : s.getOtherTextTypeface());
        float size = isMe ? s.getMyTextSize() : s.getOtherTextSize();
        if (size > 0) holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(dp(12));
        bubble.setColor(isMe ? s.getMyBubbleColor() : s.getOtherBubbleColor());
        holder.text.setBackground(bubble);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.text.getLayoutParams();
        params.gravity = isMe ? Gravity.END : Gravity.START;
        holder.text.setLayoutParams(params);
    }

    private String senderName(String userId) {
        Participant participant = participantProvider == null || userId == null ? null : participantProvider.getParticipant(userId);
        if (participant != null && participant.getName() != null) return participant.getName();
        return userId == null ? "" : userId;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    // Follows the client's changes while attached to a list

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layerClient.registerEventListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        layerClient.unregisterEventListener(this);
    }

    @Override
    public void onChangeEvent(LayerChangeEvent event) {
        // Any change event from the client, whatever it touches, reruns the query in full.
        refresh();
    }

    private static class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(View itemView) {
            super(itemView);
        }
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(View itemView, TextView text) {
            super(itemView);
            this.text = text;
        }
    }
}
