/*
 * Adapts a list of locations to a RecyclerView, showing one row per location or, when the list is
 * null or empty, a single no-results row. The item count and view types are computed from
 * locationList on each call, so setAllItems only swaps the list and redraws everything. The add
 * and remove helpers edit the list in place. They redraw everything when the list becomes empty or
 * stops being empty, because the empty row then appears or disappears. Otherwise they send item
 * notifications and refresh the neighbouring row, whose last-row divider may change.
 */
package com.sydato.android.schedule.adhoc.location;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.ui.ViewHolderEmpty;
import com.sydato.android.model.Location;

import java.util.Iterator;
import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LOCATION = 0;
    private static final int VIEW_TYPE_EMPTY = 1;

    private List<Location> locationList;
    private ItemClickListener itemClickListener;

    public LocationsAdapter(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType != VIEW_TYPE_LOCATION) {
            viewHolder = new ViewHolderEmpty(parent, R.layout.view_no_search_results);
        } else {
            viewHolder = new ViewHolderLocation(parent);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // isLast is true only for the final position. With three locations, position 2 gets the
        // last-row divider.
        if (getItemViewType(position) == VIEW_TYPE_LOCATION && holder instanceof ViewHolderLocation) {
            ((ViewHolderLocation) holder).configure(locationList.get(position),
                    itemClickListener,
                    position == (getItemCount() - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Both a null and an empty list give a count of 1, the empty row.
        return (locationList != null && !shouldShowEmptyView()) ? locationList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is also drawn as the empty row.
        return locationList != null && position < locationList.size() && locationList.get(position) != null ?
                VIEW_TYPE_LOCATION : VIEW_TYPE_EMPTY;
    }

    public void setAllItems(List<Location> locations) {
        // The list is kept by reference, so the add and remove methods below change the caller's
        // list.
        locationList = locations;
        notifyDataSetChanged();
    }

    public List<Location> getAllItems() {
        return locationList;
    }

    public Location getItem(int position) {
        return (locationList != null && locationList.size() > position && locationList.get(position) != null) ? locationList.get(position) : null;
    }

    public void addItem(Location location) {
        addItem(location, -1); // Pass -1 to append and refresh without animation
    }

    public void addItem(Location location, int index) {
        int size;
        // With a null list the call does nothing.
        if (locationList != null) {
            // An index outside 0 to size appends. With three items, index 5 or -1 inserts at 3,
            // and index 1 inserts at 1.
            size = !(index < 0) && !(index > locationList.size()) ? index : locationList.size();
            boolean shouldRefresh = shouldShowEmptyView();

            locationList.add(size, location);

            // Index -1 forces a full redraw even when the list was not empty.
            if (shouldRefresh || index == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(size);
            }
        }
    }

    /**
     * The items land at index, index + 1 and so on, so index must lie within 0 to size. With index
     * 2 and two locations, they take positions 2 and 3, and position 1 is redrawn.
     */
    public void addItems(List<Location> locations, int index) {
        boolean shouldRefresh = shouldShowEmptyView();
        for (int i = 0; i < locations.size(); i++) {
            if (locationList != null) {
                locationList.add(index + i, locations.get(i));
            }
        }
        if (locationList != null) {
            if (shouldRefresh) {
                notifyDataSetChanged();
            } else {
                // The row before is redrawn too, as its divider may change from the last-row style.
                notifyItemRangeInserted(index, locations.size());
                if (index > 0) {
                    notifyItemChanged(index - 1);
                }
            }
        }
    }

    public void removeItem(int position) {
        if (locationList != null && position < locationList.size()) {
            // This is decided before removal. With four items, removing position 3 makes position
            // 2 the last row, so position 2 is redrawn with the last-row divider.
            boolean shouldUpdateBefore = position == (getItemCount() - 1);
            locationList.remove(position);
            if (shouldShowEmptyView()) {
                // The empty row takes the place of the last location.
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
                if (shouldUpdateBefore && position > 0) {
                    notifyItemChanged(position - 1);
                }
            }
        }
    }

    /**
     * Removes every entry that equals location by equals, skipping null entries.
     */
    public void removeItem(Location location) {
        int i = 0;
        for (Iterator<Location> iterator = locationList.iterator(); iterator.hasNext(); ) {
            Location aLocation = iterator.next();
            if (aLocation != null && aLocation.equals(location)) {
                boolean shouldUpdateBefore = i == (getItemCount() - 1);
                iterator.remove();
                if (shouldShowEmptyView()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(i);
                    if (shouldUpdateBefore && i > 0) {
                        notifyItemChanged(i - 1);
                    }
                }
            }
            i++;
        }
    }

    public void removeItemsInRange(int start, int size) {
        if (locationList != null) {
            // The range start to start + size must lie inside the list, or subList throws.
            // Removing start 1 with size 2 drops positions 1 and 2 and refreshes position 0.
            locationList.subList(start, start + size).clear();

            if (shouldShowEmptyView()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeRemoved(start, size);
                if (start > 0) {
                    notifyItemChanged(start - 1);
                }
            }
        }
    }

    /**
     * Overridable; true when the list holds no entries.
     */
    protected boolean shouldShowEmptyView() {
        return locationList.isEmpty();
    }

    /**
     * Receives the adapter position of a tapped location row; LocationSearchActivity maps it back
     * through getItem.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
