/*
 * Builds the check-in card. configure sets a title that names the current guide when
 * GlobalsUtil.GUIDE is set, and a generic check-in title otherwise, then attaches a click listener
 * to the button. A click by a logged-in user marks attendance for GlobalsUtil.GUIDE_ID in
 * CurrentUserAttendingEvents and queues a CheckInRequest.SetAttendance on the RequestQueue. It
 * then posts a DELETED FeedEvent for this card on the default EventBus.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.feed.card.CheckIn;
import com.sydato.ui.component.ComponentButton;

import de.greenrobot.event.EventBus;

/**
 * Card asking the user whether they are at the event. Checking in marks the user attending, sends
 * it to the server, and removes the card from the feed.
 */
public class ViewHolderCheckIn extends RecyclerView.ViewHolder {

    private TextView titleText;
    private ComponentButton checkInButton;

    public ViewHolderCheckIn(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_check_in, parent, false));
        titleText = (TextView) itemView.findViewById(R.id.checkInTitle);
        checkInButton = (ComponentButton) itemView.findViewById(R.id.checkInButton);
    }

    public void configure(final CheckIn checkIn) {
        final Context context = itemView.getContext();
        String title = GlobalsUtil.GUIDE != null
                ? context.getString(R.string.CHECK_IN_PROMPT, GlobalsUtil.GUIDE.getName())
                : context.getString(R.string.CHECK_IN);
        titleText.setText(title);

        // Each bind installs a new listener that replaces the old one, so a recycled holder always
        // acts on the CheckIn it was last configured with.
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an account there is no one to check in; the login screen opens instead.
                if (!SessionState.getInstance().isUserLoggedIn()) {
                    AccountUtil.startLoginActivity(v.getContext());
                    return;
                }

                // GUIDE_ID is cast to int once here, and the same value goes to both the local
                // attendance store and the server request.
                int guideId = (int) GlobalsUtil.GUIDE_ID;
                // Marked locally first so the feed filter drops the card at once; the request
                // reverts it if the server refuses.
                CurrentUserAttendingEvents.getInstance().setAttendance(guideId, true);
                RequestQueue.getInstance().queue(new CheckInRequest.SetAttendance(v.getContext().getApplicationContext(), guideId, true));

                // The card is not removed here. It only goes out as a DELETED FeedEvent carrying
                // the same CheckIn object this holder was configured with.
                EventBus.getDefault().post(new FeedEvent(checkIn, FeedEvent.EventType.DELETED));
            }
        });
    }
}
