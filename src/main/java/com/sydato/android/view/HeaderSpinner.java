/*
 * Wraps an AppCompatSpinner with id spinner inside the given container, backed by a private list
 * of items that are shown by name. Each change to the list (clear, addItem, setItems) ends with
 * notifyDataSetChanged. That reaches the DataSetObserver the adapter registered, which calls
 * refreshEnabled, so the container's visibility and the spinner's enabled state follow the item
 * count. A position the spinner reports as selected is turned back into the item at that index and
 * passed to the optional Listener.
 */
package com.sydato.android.view;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class for views that contain a spinner
 */
public class HeaderSpinner<V extends HeaderSpinner.Item> {

    /**
     * Null until setListener is called; selection events are dropped while it is null.
     */
    private Listener<V> listener;

    // The observer will keep track of item addition/deletion to update the UI accordingly.
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshEnabled();
        }

        @Override
        public void onInvalidated() {
            refreshEnabled();
        }
    };

    // The listener will call into the delegate listener in order to send the click event.
    private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (hasListener()) {
                // The position indexes the current items list through the adapter.
                listener.onItemClicked(adapter.getItem(position));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // no-op
        }
    };

    /**
     * The adapter reads this list directly, so every change must be followed by
     * notifyDataSetChanged before the UI reflects it.
     */
    private final List<V> items = new ArrayList<>();

    private final AppCompatSpinner spinner;
    private final HeaderSpinnerAdapter adapter;
    private final View container;

    public HeaderSpinner(View container) {
        this.container = container;
        this.adapter = new HeaderSpinnerAdapter();
        this.spinner = initSpinner(container, adapter);
    }

    /**
     * Zero items hides the whole container, one item shows the spinner without its background and
     * disabled, and two or more enable it. The container is made visible again once items return.
     */
    public void refreshEnabled() {
        // For example, with one item the container stays visible, but the spinner loses its
        // background and is disabled, so nothing can be picked.
        if (adapter.getCount() == 0) {
            setGone();
        } else if (adapter.getCount() == 1) {
            setDisabled();
        } else {
            setEnabled();
        }
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setSelectedItem(V selectedItem) {
        // indexOf matches with equals; if an item appears twice, the first index wins. An item not
        // in the list leaves the selection unchanged.
        int index = items.indexOf(selectedItem);
        if (index != -1) {
            spinner.setSelection(index);
        }
    }

    public void setListener(Listener<V> listener) {
        this.listener = listener;
    }

    public void clear() {
        this.items.clear();
        this.adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void addItem(V item) {
        this.items.add(item);
        this.adapter.notifyDataSetChanged();
    }

    public <T> void setItems(List<T> items, ItemConverter<T, V> converter) {
        // The list is cleared first, so the converted elements replace the old items rather than
        // being appended. The converter is called once per element, in order.
        this.items.clear();
        for (T i : items) {
            this.items.add(converter.convert(i));
        }

        this.adapter.notifyDataSetChanged();
    }

    public void setItems(List<V> items) {
        // Element references are copied, so later changes to the caller's list do not reach the
        // spinner.
        this.items.clear();
        for (V i : items) {
            this.items.add(i);
        }

        this.adapter.notifyDataSetChanged();
    }

    //region View-related

    private AppCompatSpinner initSpinner(View container, HeaderSpinnerAdapter adapter) {
        // The container must hold an AppCompatSpinner with this id. Otherwise the cast fails, or
        // setAdapter is called on null.
        AppCompatSpinner spinner = (AppCompatSpinner) container.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
        return spinner;
    }

    private boolean hasListener() {
        return listener != null;
    }

    private void setEnabled() {
        container.setVisibility(View.VISIBLE);
        // The drawable is applied again each time, to restore the background that setDisabled
        // removes.
        spinner.setBackground(spinner.getContext().getDrawable(R.drawable.spinner_bgd));
        spinner.setEnabled(true);
    }

    private void setDisabled() {
        container.setVisibility(View.VISIBLE);
        spinner.setBackground(null);
        spinner.setEnabled(false);
    }

    private void setGone() {
        container.setVisibility(View.GONE);
    }

    public View getContainer() {
        return container;
    }

    //endregion

    //region Inner interfaces & classes

    private class HeaderSpinnerAdapter extends BaseAdapter {

        public HeaderSpinnerAdapter() {
            // This registration is the only link from data changes to refreshEnabled.
            this.registerDataSetObserver(observer);
        }

        private TextView createView(ViewGroup parent) {
            return (TextView) LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.header_spinner_item, parent, false);
        }

        private TextView createDropDownView(ViewGroup parent) {
            return (TextView) LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.header_spinner_item_drop_down, parent, false);
        }

        private void bindView(TextView textView, V item) {
            textView.setText(item.getName());
        }

        private void bindTitleView(TextView textView, V item) {
            textView.setText(item.getName());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public V getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across list changes.
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is assumed to be a TextView inflated from the same layout.
            TextView view = convertView == null ? createDropDownView(parent) : (TextView) convertView;
            bindTitleView(view, getItem(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView == null ? createView(parent) : (TextView) convertView;
            bindView(view, getItem(position));
            return view;
        }

    }

    /**
     * Supplies the label text that both the closed and the drop-down rows show.
     */
    public interface Item {

        String getName();

    }

    public interface Listener<V extends Item> {

        void onItemClicked(V item);

    }

    public interface ItemConverter<T, V> {
        V convert(T item);
    }

    //endregion

}
