/*
 * Builds and binds rows through registered Delegates, each holding a layout and the classes of its
 * data and view. A DelegateManager supplies the view type, delegate, item and count for each
 * position. List edits are forwarded to the manager. As the manager's Listener, the adapter
 * computes DiffUtil diffs on request and dispatches them to itself.
 */
package com.sydato.bindableadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DelegateAdapter<DATA> extends RecyclerView.Adapter implements DelegateManager.Listener<DATA> {

    private final DelegateManager<DATA> manager = new DelegateManager<>(this);
    private BindableAdapter.DiffDelegate<DATA> diffDelegate;

    public DelegateAdapter() {
    }

    public DelegateAdapter(Delegate... delegates) {
        for (Delegate delegate : delegates) {
            // Delegates are registered in the order given.
            registerDelegate(delegate);
        }
    }

    public void registerDelegate(Delegate delegate) {
        manager.registerDelegate(delegate);
    }

    public void setDiffDelegate(BindableAdapter.DiffDelegate<DATA> diffDelegate) {
        this.diffDelegate = diffDelegate;
    }

    @Override
    public int getItemViewType(int position) {
        return manager.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return manager.getDelegateForViewType(viewType).onCreateViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The delegate also receives the position and the total count, for binding that depends on
        // where the row sits.
        manager.getDelegateForPosition(position)
                .onBindViewHolder((BindableViewHolder) holder, manager.getItem(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return manager.getItemCount();
    }

    public void addItem(DATA item) {
        manager.addItem(item);
    }

    public void addItem(int index, DATA item) {
        manager.addItem(index, item);
    }

    public void addItems(List<DATA> items) {
        manager.addItems(items);
    }

    public void setItems(List<DATA> items) {
        manager.setItems(items);
    }

    public void removeItem(DATA item) {
        manager.removeItem(item);
    }

    public void clear() {
        manager.clear();
    }

    @Override
    public void calculateDiff(List<DATA> oldList, List<DATA> newList) {
        // The callback is built even when no DiffDelegate has been set; hasDiffDelegate reports
        // whether one is set.
        DiffUtil.Callback cb = new DiffDelegateCallback(diffDelegate, oldList, newList);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(cb);
        // Dispatching to this adapter sends the insert, remove, move and change notifications that
        // DiffUtil found.
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public boolean hasDiffDelegate() {
        return diffDelegate != null;
    }

}
