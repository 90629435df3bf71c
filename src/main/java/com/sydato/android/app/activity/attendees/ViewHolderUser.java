/*
 * A list row that inflates an attendee item layout, binds a User to it, and shows or hides two
 * divider lines so the adapter can draw one between rows and another under the last row.
 */
package com.sydato.android.app.activity.attendees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.apps.evc.android.R;
import com.sydato.models.User;

public class ViewHolderUser extends RecyclerView.ViewHolder {

    private View rowKeyline;
    private View lastRowKeyline;

    public ViewHolderUser(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(com.sydato.android.R.layout.view_attendee_item, parent, false));
    }

    /**
     * The item view must be an AttendeeItemView, because configure casts it; either divider may be
     * absent from the layout and is then skipped.
     */
    public ViewHolderUser(View itemView) {
        super(itemView);

        rowKeyline = itemView.findViewById(R.id.divider);
        lastRowKeyline = itemView.findViewById(com.sydato.android.R.id.dividerLast);
    }

    /**
     * A listener is set only when the argument is non-null, so passing null to a recycled row
     * keeps whatever listener it had before.
     */
    public void configure(AttendeeItemView.ItemActionListener itemActionListener, View.OnClickListener onClickListener, User user, boolean showRowKeyline, boolean showLastRowKeyline) {
        if (onClickListener != null) {
            itemView.setOnClickListener(onClickListener);
        }
        if (itemActionListener != null) {
            ((AttendeeItemView) itemView).setItemActionListener(itemActionListener);
        }
        ((AttendeeItemView) itemView).setItem(user);
        if (rowKeyline != null) {
            rowKeyline.setVisibility(showRowKeyline ? View.VISIBLE : View.GONE);
        }
        if (lastRowKeyline != null) {
            lastRowKeyline.setVisibility(showLastRowKeyline ? View.VISIBLE : View.GONE);
        }
    }
}
