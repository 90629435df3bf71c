/*
 * Inflates one alert row and binds each ActivityFeedEvent into it through configure.
 */
package com.sydato.android.feature.user.profile.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.feed.ActivityFeedEvent;

/**
 * One alert of the notification center, drawn by an ActivityFeedEventItemView.
 */
public class ViewHolderAlert extends RecyclerView.ViewHolder {

    private final ActivityFeedEventItemView alertView;

    public ViewHolderAlert(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_activity_feed_event_item, parent, false));
        // The cast requires view_activity_feed_event_item to have an ActivityFeedEventItemView at
        // its root.
        alertView = (ActivityFeedEventItemView) itemView;
    }

    public void configure(ActivityFeedEvent alert, boolean isLastItem) {
        // RecyclerView reuses holders, so both the event and the last-item flag are set on every
        // bind.
        alertView.bindObject(alert);
        alertView.setLastItem(isLastItem);
    }
}
