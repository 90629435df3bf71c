/*
 * Shows the call-to-action card that invites the user to add a photo, backed by a single button.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.FeedUtil;
import com.sydato.ui.component.ComponentButton;

import de.greenrobot.event.EventBus;

public class ViewHolderJoinTheFun extends RecyclerView.ViewHolder {

    private ComponentButton jointheFunButton;

    public ViewHolderJoinTheFun(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.join_the_fun, parent, false));

        jointheFunButton = (ComponentButton) itemView.findViewById(R.id.joinTheFunAddPhotoButton);

    }


    public void configure() {

        // Each click first records a photo-upload interaction for the card, then posts a
        // JOIN_THE_FUN event on the default EventBus for whichever subscriber is registered there.
        // The listener is reset on every configure.
        jointheFunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtil.trackCardInteraction("join_the_fun", AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.PHOTO_UPLOAD);
                EventBus.getDefault().post(new FeedEvent(FeedEvent.EventType.JOIN_THE_FUN));
            }
        });
    }

}
