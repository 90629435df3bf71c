/*
 * Shows the avatar of a conversation's other participant. setParticipants finds that participant
 * through the provider given to init, then passes its avatar url and name to
 * AccountUtil.setAvatar. With no participant it draws a placeholder with an empty name. Before
 * init, every conversation gets that placeholder.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.android.feature.messaging.model.GuidebookParticipant;
import com.sydato.android.feature.messaging.util.provider.GuidebookParticipantProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.layer.atlas.provider.Participant;
import com.layer.atlas.provider.ParticipantProvider;
import com.layer.sdk.messaging.Conversation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Round avatar of a conversation: the picture of the (first) other participant, or a placeholder
 * with the initials of their name. Call init before setParticipants.
 */
public class ConversationAvatar extends AppCompatImageView {

    private ParticipantProvider participantProvider;
    private Picasso picasso;

    public ConversationAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(ParticipantProvider participantProvider, Picasso picasso) {
        this.participantProvider = participantProvider;
        this.picasso = picasso;
    }

    public void setParticipants(Conversation conversation) {
        Participant participant = getOtherParticipant(conversation);

        if (participant == null) {
            // Cancelling stops an image still loading for an earlier conversation, as when a list
            // reuses this view, from replacing the placeholder. picasso is null before init.
            if (picasso != null) {
                picasso.cancelRequest(this);
            }
            setImageDrawable(AvatarPlaceholderDrawer.createAvatar(getContext(), "", true));
            return;
        }

        String avatarUrl = null;
        // Only a GuidebookParticipant carries an avatar url; any other participant, or one without
        // an avatar, passes null along with its name.
        if (participant instanceof GuidebookParticipant && ((GuidebookParticipant) participant).getAvatarUrl() != null) {
            avatarUrl = ((GuidebookParticipant) participant).getAvatarUrl().toString();
        }
        AccountUtil.setAvatar(getContext(), this, avatarUrl, participant.getName());
    }

    private Participant getOtherParticipant(Conversation conversation) {
        if (conversation == null || participantProvider == null) {
            return null;
        }
        if (participantProvider instanceof GuidebookParticipantProvider) {
            // Read from the conversation's metadata, which names every participant.
            List<GuidebookParticipant> others = ((GuidebookParticipantProvider) participantProvider).getParticipants(conversation, true);
            // An empty list means the metadata names no other participant, so the caller shows the
            // placeholder.
            return others.isEmpty() ? null : others.get(0);
        }
        // For any other provider, the first id in the conversation's order that the provider can
        // resolve is used. Ids it returns null for are skipped, and null comes back when none
        // resolves.
        for (String userId : conversation.getParticipants()) {
            Participant participant = participantProvider.getParticipant(userId);
            if (participant != null) {
                return participant;
            }
        }
        return null;
    }
}
