/*
 * Binds one row of a conversation list, looked up by conversation URI: the participants' avatar,
 * the title, a preview of the last message with its send time, and a bold title while the last
 * message from someone else is unread.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.view.DateTimeTextView;
import com.layer.atlas.util.Util;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.Date;

public class ViewHolderConversation extends RecyclerView.ViewHolder {
    private TextView title;
    private ConversationAvatar avatar;
    private TextView message;
    private DateTimeTextView time;
    /**
     * Created per holder from the item's context. It supplies the Layer client, the participant
     * provider and Picasso used below.
     */
    private MessagingHelper mMessagingHelper;

    public ViewHolderConversation(View view) {
        super(view);

        mMessagingHelper = new MessagingHelper(itemView.getContext());

        title = view.findViewById(R.id.conversationTitle);
        avatar = view.findViewById(R.id.conversationAvatar);
        // The avatar is wired to the provider and Picasso once, when the holder is created;
        // configure only changes its participants.
        avatar.init(mMessagingHelper.getParticipantProvider(), mMessagingHelper.getPicasso());
        message = view.findViewById(R.id.conversationMessage);
        time = view.findViewById(R.id.conversationTime);

    }

    public void configure(Uri uri) {
        Context context = itemView.getContext();

        Conversation conversation;

        try {
            conversation = mMessagingHelper.getLayerClient().getConversation(uri);
        } catch (LayerException e) {
            // If the lookup fails, the method returns without touching the views, so they keep
            // whatever they last displayed.
            return;
        }

        avatar.setParticipants(conversation);

        title.setText(mMessagingHelper.getConversationTitle(conversation));
        // The title is hidden when the helper produces an empty title.
        title.setVisibility(!TextUtils.isEmpty(title.getText()) ? View.VISIBLE : View.GONE);

        // Date and unread state
        if (conversation.getLastMessage() != null) {
            Message lastMessage = conversation.getLastMessage();
            message.setText(Util.getLastMessageString(context, lastMessage));
            Date sentAt = lastMessage.getSentAt();
            if (sentAt == null) {
                // A last message with no send time shows "..." in place of a date.
                time.setText("...");
            } else {
                time.setDateTime(sentAt);
            }

            // The title is normal when the sender id is null, when the message is the user's own,
            // or when the user has read it; otherwise it is bold to mark the conversation as
            // unread.
            String userId = lastMessage.getSender().getUserId();
            String authenticatedId = mMessagingHelper.getLayerClient().getAuthenticatedUserId();

            // Last message was also mine, or was read
            if (
                    userId == null ||
                            userId.equals(authenticatedId) ||
                            lastMessage.getRecipientStatus(authenticatedId) == Message.RecipientStatus.READ
            ) {
                title.setTypeface(null, Typeface.NORMAL);
            } else {
                title.setTypeface(null, Typeface.BOLD);
            }
        } else {
            // Without a last message, all three fields are reset so that a recycled row shows
            // nothing left over from the conversation it displayed before.
            time.setText("...");
            title.setTypeface(null, Typeface.NORMAL);
            message.setText("");
        }
    }

}
