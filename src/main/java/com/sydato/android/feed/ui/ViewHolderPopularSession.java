/*
 * Binds the popular-session and limited-space session feed cards. Card type 12 sets the
 * limited-space header and hides the subtitle. Type 10 sets the popular header and shows its hint
 * subtitle. The rest of the card is handed to SessionCardViewHelper, which receives this holder.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.guideset.guide.Guide;

public class ViewHolderPopularSession extends RecyclerView.ViewHolder {

    private TextView sessionHeader;
    private TextView sessionSubtitle;

    public ViewHolderPopularSession(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_popular_session, parent, false));
        sessionHeader = (TextView) itemView.findViewById(R.id.sessionHeader);
        sessionSubtitle = (TextView) itemView.findViewById(R.id.sessionSubTitle);
    }

    public void configure(SessionCard sessionCard, int cardType, Guide guide) {
        // A card with no session ids is left unbound.
        if (sessionCard == null || sessionCard.getSessionIds() == null || sessionCard.getSessionIds().isEmpty()) return;

        final Context context = itemView.getContext();
        // Any card type other than 10 or 12 leaves the header and subtitle as an earlier bind set
        // them.
        if (cardType == 12) {
            sessionHeader.setText(context.getString(R.string.LIMITED_SPACE_SESSION_HEADER));
            sessionSubtitle.setVisibility(View.GONE);
        } else if (cardType == 10) {
            sessionHeader.setText(context.getString(R.string.POPULAR_SESSION));
            sessionSubtitle.setVisibility(View.VISIBLE);
            sessionSubtitle.setText(context.getString(R.string.POPULAR_SESSION_HINT));
        }

        // The helper is built only for what its constructor does to this holder's views, and no
        // reference to it is kept.
        new SessionCardViewHelper(context, guide, this, sessionCard, cardType);
    }
}
