/*
 * Keeps a flat list of model objects and binds each one to a view inflated from a single layout.
 * The layout's root is both a View and a Bindable, so binding is just a call to the view's
 * bindObject. Each list edit goes through a method that sends the matching RecyclerView
 * notification. The adapter also observes its own notifications to tell EmptyStateListeners
 * whether the list is empty. setItems diffs the old list against the new one, using a DiffDelegate
 * when one is set and equals otherwise.
 */
package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple RecyclerView.Adapter that supports any view that implements Bindable
 */
public class BindableAdapter<DATA, VIEW extends View & Bindable<DATA>> extends RecyclerView.Adapter {

    /** List of DATA model objects for this adapter */
    protected List<DATA> dataset = new ArrayList<>();

    /** Layout to use for this RecyclerView */
    private @LayoutRes
    int itemLayout;

    /** Listeners told whenever the dataset becomes empty or non-empty */
    private List<EmptyStateListener> emptyStateListeners = new ArrayList<>();

    /**
     * Optional; when null, setItems falls back to equals for both the identity check and the
     * content check.
     */
    private DiffDelegate<DATA> diffDelegate;

    /**
     * Generic constructor to support any View that is of type {VIEW}
     *
     * @param itemLayout layout resource ID to use for each ViewHolder
     */
    public BindableAdapter(@LayoutRes int itemLayout) {
        this.itemLayout = itemLayout;
        // Field initializers run before the constructor body, so dataSetObserver already exists
        // here. Registering it on this adapter is what makes every count-changing notify call
        // reach the empty-state listeners.
        registerAdapterDataObserver(dataSetObserver);
    }

    public void addEmptyStateListener(EmptyStateListener listener) {
        emptyStateListeners.add(listener);
        // The new listener hears the current state at once instead of waiting for the next change.
        listener.onEmptyStateChanged(getItemCount() == 0);
    }

    public void setDiffDelegate(DiffDelegate<DATA> diffDelegate) {
        this.diffDelegate = diffDelegate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The inflated root must be of the VIEW type so the holder can forward bindObject to
            // it.
            VIEW itemView = (VIEW) inflater.inflate(itemLayout, parent, false);
            return new BindableViewHolder<>(itemView);
        } catch (ClassCastException exception) {
            throw new RuntimeException("The layout specified in the constructor must be of the " +
                    "same type as the View specified in the template!");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BindableViewHolder bindableHolder = (BindableViewHolder) holder;
        onBindBindableViewHolder(bindableHolder, dataset.get(position));
        // The view's tag is set to the adapter position after binding, so code that reads the tag
        // gets the position last bound.
        bindableHolder.setTag(position);
    }

    /**
     * Can be overridden either to cast the ViewHolder as a different type or to do manual binding
     * allowing sub-classes to specialize a ViewHolder for different data types
     *
     * @param holder a {@link BindableViewHolder} created in {@link #onCreateViewHolder(ViewGroup, int)}
     * @param data   the data of type {DATA} the holder should bind to
     */
    @SuppressWarnings("unchecked")
    protected void onBindBindableViewHolder(@NonNull BindableViewHolder<DATA, VIEW> holder, @NonNull DATA data) {
        holder.bindObject(data);
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public List<DATA> getItems() {
        // Returns the live list. Changes made through it send no notification, so neither the
        // RecyclerView nor the empty-state listeners learn of them.
        return dataset;
    }

    public DATA getItemAt(int position) {
        return dataset.get(position);
    }

    public void addItem(DATA item) {
        dataset.add(item);
        notifyItemInserted(getItemCount() - 1);
    }

    public void addItems(List<DATA> items) {
        // The old size is the first new position. For example, 3 items plus 2 added gives an
        // insert of 2 items at position 3.
        int startAt = dataset.size();
        dataset.addAll(items);
        notifyItemRangeInserted(startAt, items.size());
    }

    public void setItems(List<DATA> items) {
        if (items != null) {
            // The diff is computed while dataset still holds the old list, because the callback
            // reads dataset as the old side.
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return dataset.size();
                }

                @Override
                public int getNewListSize() {
                    return items.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    if (diffDelegate != null) {
                        return diffDelegate.areItemsTheSame(dataset.get(oldItemPosition), items.get(newItemPosition));
                    }

                    return dataset.get(oldItemPosition).equals(items.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    if (diffDelegate != null) {
                        return diffDelegate.areContentsTheSame(dataset.get(oldItemPosition), items.get(newItemPosition));
                    }

                    return dataset.get(oldItemPosition).equals(items.get(newItemPosition));
                }
            });

            // The adapter keeps the passed list itself, not a copy. It swaps the list in before
            // dispatching so that binds triggered by the dispatch read the new items.
            dataset = items;
            result.dispatchUpdatesTo(this);
        } else {
            int oldSize = dataset.size();
            dataset = new ArrayList<>();
            // A null list empties the adapter, and the whole old range is reported as removed.
            notifyItemRangeRemoved(0, oldSize);
        }
    }

    public void removeItem(DATA item) {
        // The index is taken before removal because remove shifts later items. Only the first
        // equal item is removed, and an item that is not present sends no notification.
        int index = dataset.indexOf(item);
        if (dataset.remove(item)) {
            notifyItemRemoved(index);
        }
    }

    public void removeItemAt(int index) {
        dataset.remove(index);
        notifyItemRemoved(index);
    }

    public void removeItems(List<DATA> items) {
        // Each item sends its own removal notification.
        for (DATA item : items) {
            removeItem(item);
        }
    }

    public void clear() {
        dataset.clear();
        // The full-change notification reaches onChanged in the observer, so listeners are told
        // the list is now empty.
        notifyDataSetChanged();
    }

    private RecyclerView.AdapterDataObserver dataSetObserver = new RecyclerView.AdapterDataObserver() {

        // Recomputed from getItemCount on each notification. Listeners are called on every insert,
        // remove or full change, not only when the state flips.
        boolean isEmpty = true;

        @Override
        public void onChanged() {
            super.onChanged();
            updateListeners();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateListeners();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateListeners();
        }

        private void updateListeners() {
            isEmpty = getItemCount() == 0;
            for (EmptyStateListener listener : emptyStateListeners) {
                listener.onEmptyStateChanged(isEmpty);
            }
        }
    };

    public interface EmptyStateListener {

        void onEmptyStateChanged(boolean isEmpty);
    }

    public interface DiffDelegate<DATA> {

        boolean areItemsTheSame(DATA oldItem, DATA newItem);

        boolean areContentsTheSame(DATA oldItem, DATA newItem);
    }
}
