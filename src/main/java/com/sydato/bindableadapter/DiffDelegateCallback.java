/*
 * Adapts a DiffDelegate to DiffUtil.Callback: list sizes come straight from the two lists, and
 * each old and new position pair is looked up and handed to the delegate's identity or content
 * check.
 */
package com.sydato.bindableadapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffDelegateCallback <DATA> extends DiffUtil.Callback {

    private final BindableAdapter.DiffDelegate<DATA> delegate;
    /**
     * Holds the caller's list references, so the lists must not change until the diff is computed.
     */
    private final List<DATA> oldData;
    private final List<DATA> newData;

    public DiffDelegateCallback(
            @NonNull BindableAdapter.DiffDelegate<DATA> delegate,
            @NonNull List<DATA> oldData,
            @NonNull List<DATA> newData) {
        this.delegate = delegate;
        this.oldData = oldData;
        this.newData = newData;
    }

    @Override
    public int getOldListSize() {
        return oldData.size();
    }

    @Override
    public int getNewListSize() {
        return newData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return delegate.areItemsTheSame(oldData.get(oldItemPosition), newData.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return delegate.areContentsTheSame(oldData.get(oldItemPosition), newData.get(newItemPosition));
    }

}
