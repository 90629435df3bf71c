/*
 * Feeds a RecyclerView with activity feed events. An empty list is stored as a single null entry,
 * so one empty-state row is shown rather than a blank list. The view type is decided by
 * shouldShowEmptyView from the list contents rather than by position, and subclasses can override
 * that check and the empty layout.
 */
package com.sydato.android.feature.user.profile.ui;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.ui.ViewHolderEmpty;
import com.sydato.models.feed.ActivityFeedEvent;

import java.util.ArrayList;
import java.util.List;

public class UserProfileAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ALERT = 0;
    public static final int VIEW_TYPE_EMPTY = 1;

    protected List<ActivityFeedEvent> alertList = new ArrayList<>();

    /**
     * True for no items or for only the placeholder; getItemViewType ignores its argument, so
     * asking about position 0 simply asks shouldShowEmptyView.
     */
    public boolean isEmpty() {
        return alertList == null || alertList.isEmpty() ||
                (alertList.size() == 1 && getItemViewType(0) == VIEW_TYPE_EMPTY);
    }

    public void setAllItems(List<ActivityFeedEvent> items) {
        // The list is cleared and refilled in place, so the adapter keeps its own list and never
        // holds a reference to the caller's list.
        alertList.clear();

        if (items != null && !items.isEmpty()) {
            alertList.addAll(items);
        }

        // The null placeholder keeps the item count at 1 so the empty view gets a row; for
        // example, setAllItems(null) leaves alertList as [null].
        if (alertList != null && alertList.isEmpty()) {
            // Handle empty
            alertList.add(null);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because the decision depends only on the list
        // contents.
        if (shouldShowEmptyView()) {
            return VIEW_TYPE_EMPTY;
        }

        return VIEW_TYPE_ALERT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ALERT) {
            viewHolder = new ViewHolderAlert(parent);
        } else {
            viewHolder = new ViewHolderEmpty(parent, getEmptyViewLayoutResource());
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Empty rows need no binding. Alert rows get their event and a flag that is true only for
        // the last position; for example, with 5 items the flag is true at position 4.
        if (itemViewType == VIEW_TYPE_ALERT) {
            ((ViewHolderAlert) holder).configure(alertList.get(position), (position == getItemCount() - 1));
        }
    }

    @Override
    public int getItemCount() {
        int result = 0;

        if (alertList != null) {
            result = alertList.size();
        }

        return result;
    }

    protected boolean shouldShowEmptyView() {
        // A single null entry is the placeholder that setAllItems stores for an empty input.
        return alertList == null || (alertList.size() == 1 && alertList.get(0) == null);
    }

    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_alerts;
    }
}
