/*
 * A list row with one button that switches incoming requests between a shortened and a full list;
 * clicking it posts an AdjustIncomingRequestsEvent carrying the action the row was configured
 * with, for a subscriber to resize the list.
 */
package com.sydato.android.app.activity.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;

import de.greenrobot.event.EventBus;

public class ViewHolderAdjustIncomingRequest extends RecyclerView.ViewHolder {

    private TextView adjustIncomingRequestsButton;

    public ViewHolderAdjustIncomingRequest(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adjust_incoming_requests, parent, false));
        adjustIncomingRequestsButton = itemView.findViewById(R.id.adjustIncomingRequestsButton);
    }

    /**
     * VIEW_LESS shows the "view fewer" label and any other value, null included, shows "view all".
     * The listener is replaced on each call, so a recycled row posts its current action.
     */
    public void configure(AdjustIncomingRequestsEvent.IncomingRequestViewAction viewAction) {
        int textId = (viewAction == AdjustIncomingRequestsEvent.IncomingRequestViewAction.VIEW_LESS ?
                R.string.VIEW_FEWER_REQUESTS :
                R.string.VIEW_ALL_REQUESTS); // View All

        adjustIncomingRequestsButton.setText(adjustIncomingRequestsButton.getContext().getResources().getString(textId));
        adjustIncomingRequestsButton.setOnClickListener((View v) -> {
            EventBus.getDefault().post(new AdjustIncomingRequestsEvent(viewAction));
        });
    }

}
