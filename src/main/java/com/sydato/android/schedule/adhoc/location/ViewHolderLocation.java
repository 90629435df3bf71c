/*
 * Inflates one location row, fills it with a location's name and address, and switches between the
 * normal divider and the last-row divider. LocationsAdapter calls configure on every bind and
 * passes whether the row is the final one.
 */
package com.sydato.android.schedule.adhoc.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.model.Location;

public class ViewHolderLocation extends RecyclerView.ViewHolder {

    TextView locationTitle;
    TextView locationAddress;
    View divider;
    View lastDivider;

    public ViewHolderLocation(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false));

        locationTitle = (TextView) itemView.findViewById(R.id.locationTitle);
        locationAddress = (TextView) itemView.findViewById(R.id.location);
        divider = itemView.findViewById(R.id.locationDivider);
        lastDivider = itemView.findViewById(R.id.lastLocationDivider);
    }

    /**
     * Exactly one of the two dividers is visible, so the final row ends with a different
     * separator.
     */
    public void setLastLocation(boolean isLast) {
        divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        lastDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    public void configure(Location location, final LocationsAdapter.ItemClickListener itemClickListener, boolean isLast) {
        // For a null location, the texts and dividers keep whatever an earlier bind left.
        if (location != null) {
            locationTitle.setText(location.getName());
            locationAddress.setText(location.getAddress());

            setLastLocation(isLast);
        }

        if (itemClickListener != null) {
            // A new listener is set on each bind. getAdapterPosition is read at tap time, so
            // inserts or removals that shifted the row still report its current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
