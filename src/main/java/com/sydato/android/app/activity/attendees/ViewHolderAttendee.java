/*
 * Wraps ViewHolderUser's row and passes the list's connection method on to it; the cast needs the
 * base class's row to be an AttendeeItemView.
 */
package com.sydato.android.app.activity.attendees;

import android.view.ViewGroup;

/**
 * Row of an attendee list; incoming requests accepted from it are reported with the list's
 * connection method.
 */
public class ViewHolderAttendee extends ViewHolderUser {

    public ViewHolderAttendee(ViewGroup parent, String connectionMethod) {
        super(parent);
        ((AttendeeItemView) itemView).setConnectionMethod(connectionMethod);
    }
}
