/*
 * Holder for a RecyclerView row that inflates one fixed layout and binds no data.
 */
package com.sydato.android.app.activity.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;

/**
 * Row in the incoming requests section saying there are none.
 */
public class ViewHolderNoIncomingRequest extends RecyclerView.ViewHolder {

    public ViewHolderNoIncomingRequest(ViewGroup parent) {
        // With attachToRoot set to false, the RecyclerView attaches the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_incoming_requests, parent, false));
    }
}
