/*
 * Keeps an ordered list of items plus a registry of delegates, each tied to one data class and one
 * layout resource, and reports every list change through a Listener. Delegates must be registered
 * before their items arrive, because every add and set checks the item's class, or a superclass of
 * it, against the registry. The layout resource doubles as the view type: getItemViewType maps a
 * position to it and getDelegateForViewType maps it back.
 */
package com.sydato.bindableadapter;

import androidx.annotation.NonNull;

import com.sydato.bindableadapter.exception.DelegateAlreadyRegisteredException;
import com.sydato.bindableadapter.exception.DelegateDataTypeConflictException;
import com.sydato.bindableadapter.exception.DelegateLayoutResourceConflictException;
import com.sydato.bindableadapter.exception.DelegateNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegateManager <DATA> {

    /**
     * The three registries are filled together in registerDelegate and never removed from, so they
     * stay in step.
     */
    private final List<Delegate> delegates = new ArrayList<>();
    private final Map<Class, Delegate> dataTypeToDelegateMap = new HashMap<>();
    private final Map<Integer, Delegate> layoutResourceToDelegateMap = new HashMap<>();
    private final List<DATA> dataSet = new ArrayList<>();
    private final Listener<DATA> listener;

    public DelegateManager(@NonNull Listener<DATA> listener) {
        this.listener = listener;
    }

    /**
     * Rejects a delegate equal to one already held, then one whose exact data class or layout
     * resource is taken; all checks run before any map is written, so a rejected delegate leaves
     * no partial entry.
     */
    public void registerDelegate(Delegate delegate) {
        if (delegates.contains(delegate)) {
            throw new DelegateAlreadyRegisteredException(delegate.getDataClass().getName(),
                    delegate.getViewClass().getName());
        }
        if (dataTypeToDelegateMap.containsKey(delegate.getDataClass())) {
            throw new DelegateDataTypeConflictException(delegate.getDataClass().getName());
        }
        if (layoutResourceToDelegateMap.containsKey(delegate.getLayoutResource())) {
            throw new DelegateLayoutResourceConflictException(delegate.getLayoutResource());
        }
        delegates.add(delegate);
        dataTypeToDelegateMap.put(delegate.getDataClass(), delegate);
        layoutResourceToDelegateMap.put(delegate.getLayoutResource(), delegate);
    }

    public int getItemViewType(int position) {
        // Uses the item's runtime class, so items that share a delegate through a superclass share
        // a view type.
        return getDelegateForDataType(dataSet.get(position).getClass()).getLayoutResource();
    }

    public Delegate getDelegateForViewType(int viewType) {
        // Returns null for a view type no delegate was registered with.
        return layoutResourceToDelegateMap.get(viewType);
    }

    public Delegate getDelegateForPosition(int position) {
        return getDelegateForDataType(dataSet.get(position).getClass());
    }

    public DATA getItem(int position) {
        return dataSet.get(position);
    }

    public int getItemCount() {
        return dataSet.size();
    }

    public void addItem(DATA item) {
        addItemInternal(item);
        listener.notifyItemInserted(getItemCount() - 1);
    }

    public void addItem(int position, DATA item) {
        addItemInternal(position, item);
        listener.notifyItemInserted(position);
    }

    public void addItems(DATA... items) {
        for (DATA item : items) {
            addItemInternal(item);
        }
        // The range starts at the old size: with 3 items and 2 added, the size is 5 and the
        // listener hears start 3, count 2. An item with no delegate throws, and the items before
        // it stay in the list without a notification.
        listener.notifyItemRangeInserted(dataSet.size() - items.length, items.length);
    }

    public void addItems(List<DATA> items) {
        for (DATA item : items) {
            addItemInternal(item);
        }
        listener.notifyItemRangeInserted(dataSet.size() - items.size(), items.size());
    }

    public void setItems(List<DATA> items) {
        // Every item is checked before the list is touched, so an unregistered type throws with
        // the old contents intact.
        for (DATA item : items) {
            verifyDelegateRegistered(item);
        }
        if (listener.hasDiffDelegate()) {
            // The live list is passed as the old list and cleared right after, so the diff must be
            // worked out before calculateDiff returns.
            listener.calculateDiff(dataSet, items);
            dataSet.clear();
            dataSet.addAll(items);
        } else {
            dataSet.clear();
            dataSet.addAll(items);
            listener.notifyDataSetChanged();
        }
    }

    public void removeItem(DATA item) {
        int indexOfItem = dataSet.indexOf(item);
        // remove(item) drops the same first equal match whose index indexOf reported.
        if (indexOfItem > -1) {
            dataSet.remove(item);
            listener.notifyItemRemoved(indexOfItem);
        }
    }

    public void clear() {
        // The size is read before clearing so the listener learns how many rows went; on an empty
        // list the range is start 0, count 0.
        int size = getItemCount();
        dataSet.clear();
        listener.notifyItemRangeRemoved(0, size);
    }

    private void addItemInternal(DATA item) {
        if (!checkDataTypeRegistered(item.getClass())) {
            throw new DelegateNotFoundException(item.getClass().getName());
        }
        dataSet.add(item);
    }

    private void addItemInternal(int position, DATA item) {
        if (!checkDataTypeRegistered(item.getClass())) {
            throw new DelegateNotFoundException(item.getClass().getName());
        }
        dataSet.add(position, item);
    }

    private void verifyDelegateRegistered(DATA item) {
        if (!checkDataTypeRegistered(item.getClass())) {
            throw new DelegateNotFoundException(item.getClass().getName());
        }
    }

    /**
     * Walks up the superclass chain: for a B that extends A, with a delegate only for A, B misses,
     * A hits and the result is true; reaching the top of the chain without a hit gives false.
     */
    private boolean checkDataTypeRegistered(Class clazz) {
        if (!dataTypeToDelegateMap.containsKey(clazz)) {
            if (clazz.getSuperclass() != null) {
                return checkDataTypeRegistered(clazz.getSuperclass());
            }
            return false;
        }
        return true;
    }

    private Delegate getDelegateForDataType(Class clazz) {
        // The exact class wins over any superclass; at the top of the chain the lookup returns
        // null if nothing matched.
        if (dataTypeToDelegateMap.containsKey(clazz) || clazz.getSuperclass() == null) {
            return dataTypeToDelegateMap.get(clazz);
        }
        return getDelegateForDataType(clazz.getSuperclass());
    }

    public interface Listener <DATA> {

        void notifyItemInserted(int position);

        void notifyItemRangeInserted(int positionStart, int itemCount);

        void notifyItemRemoved(int position);

        void notifyItemRangeRemoved(int positionStart, int itemCount);

        void notifyDataSetChanged();

        /**
         * Called with the current and new lists when hasDiffDelegate is true, in place of
         * notifyDataSetChanged.
         */
        void calculateDiff(List<DATA> oldList, List<DATA> newList);

        boolean hasDiffDelegate();

    }

}
