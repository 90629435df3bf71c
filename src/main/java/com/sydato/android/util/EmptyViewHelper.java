/*
 * Adapter observer that shows the empty view when the RecyclerView's adapter has no items and
 * shows the list otherwise. Every data callback rereads the adapter's item count and toggles both
 * views together. Construction attaches at once; attach must be called again after the
 * RecyclerView gets a new adapter, and detach makes the list visible again.
 */
package com.sydato.android.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHelper extends RecyclerView.AdapterDataObserver {
    private RecyclerView            recyclerView;
    private RecyclerView.Adapter    adapter;
    private View                    emptyView;
    private boolean                 isAttached;

    public EmptyViewHelper(@NonNull RecyclerView recyclerView, @NonNull View emptyView) {
        // Set to true so attach first runs detach, which resets both views even before any adapter
        // was registered.
        this.isAttached    = true;
        this.recyclerView  = recyclerView;
        this.emptyView     = emptyView;
        attach();
    }

    public void attach() {
        if (isAttached) {
            detach();
        }
        // Takes whatever adapter the RecyclerView holds now, which must not be null at this point.
        adapter = recyclerView.getAdapter();
        adapter.registerAdapterDataObserver(this);
        isAttached = true;
        // Syncs visibility right away instead of waiting for the next data change.
        onChanged();
    }

    public void detach() {
        if (isAttached) {
            if (adapter != null) {
                // The flag is cleared only when an adapter had been registered.
                isAttached = false;
                adapter.unregisterAdapterDataObserver(this);
            }
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged(recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onChanged() {
        onChanged(recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged(recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged(recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged(recyclerView.getAdapter().getItemCount());
    }

    /**
     * Zero items hides the list and shows the empty view, and any positive count does the reverse.
     */
    private void onChanged(int itemCount) {
        recyclerView.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
    }
}
