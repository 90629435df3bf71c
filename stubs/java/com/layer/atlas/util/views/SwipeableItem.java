/* Stand-in for the messaging UI kit's com.layer.atlas.util.views.SwipeableItem: holds OnSwipeListener, the swipe handling for list items. */
package com.layer.atlas.util.views;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.layer.atlas.adapters.AtlasBaseAdapter;

public final class SwipeableItem {

    private SwipeableItem() {
    }

    /**
     * An ItemTouchHelper callback that turns a left or right swipe on a row into onSwipe for the
     * row's item. Rows without an item (such as a footer) cannot be swiped.
     */
    public abstract static class OnSwipeListener<T> extends ItemTouchHelper.SimpleCallback {
        private AtlasBaseAdapter<T> baseAdapter;

        public OnSwipeListener() {
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        public void setBaseAdapter(AtlasBaseAdapter<T> baseAdapter) {
            this.baseAdapter = baseAdapter;
        }

        /** direction is ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT. */
        public abstract void onSwipe(T item, int direction);

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            if (baseAdapter == null || position == RecyclerView.NO_POSITION || baseAdapter.getItem(position) == null) {
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            if (baseAdapter == null || position == RecyclerView.NO_POSITION) return;
            T item = baseAdapter.getItem(position);
            if (item != null) onSwipe(item, direction);
            // Puts the swiped row back; if onSwipe removed the item, the adapter's own refresh
            // takes the row away.
            if (baseAdapter instanceof RecyclerView.Adapter) {
                ((RecyclerView.Adapter<?>) baseAdapter).notifyItemChanged(position);
            }
        }
    }
}
