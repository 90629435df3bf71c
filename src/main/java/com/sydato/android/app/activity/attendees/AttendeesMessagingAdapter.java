/*
 * Reuses UserRecyclerViewAdapter for the list of people to message, with alphabet headers on and
 * "messaging" passed as the connection method; when there are no users, it shows the same empty
 * view as the attendee list.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.ui.UserRecyclerViewAdapter;
import com.sydato.models.User;

/**
 * Attendees someone can start a conversation with, under alphabet headers; a tap on a row goes
 * to the click listener.
 */
public class AttendeesMessagingAdapter extends UserRecyclerViewAdapter<User> {

    public AttendeesMessagingAdapter(Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener, true, "messaging");
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_attendees;
    }
}
