/*
 * Holds the RSS items in a private adapter whose list the outer methods change directly. Each
 * change is followed by notifyDataSetChanged so the ListView redraws. The spinner is shown only
 * through showLoading, and addRssItems turns it off.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.messaging.event.RssClicked;
import com.sydato.android.model.RssItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The RSS list with its loading spinner. A tapped item is posted as {@link RssClicked} on the
 * default EventBus, which the fragment turns into the item's detail screen.
 */
public class RssFragmentView {

    private final ListView listView;
    private final View loading;
    private final RssAdapter adapter;

    public RssFragmentView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
        loading = rootView.findViewById(R.id.loading);
        // The adapter is made once and kept for the life of this view; clearFeeds and addRssItems
        // change its list in place.
        adapter = new RssAdapter(rootView.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list directly, so the event carries the item
                // currently shown at that row.
                EventBus.getDefault().post(new RssClicked(adapter.getItem(position)));
            }
        });
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the spinner as it is; call showLoading(true) separately while a reload runs.
     */
    public void clearFeeds() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the items and hides the spinner.
     */
    public void addRssItems(List<RssItem> items) {
        // A null list adds nothing but still refreshes the list and hides the spinner.
        if (items != null) {
            adapter.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        showLoading(false);
    }

    public boolean isEmpty() {
        // True when the adapter holds zero items, for example right after clearFeeds.
        return adapter.isEmpty();
    }

    private static class RssAdapter extends BaseAdapter {

        /**
         * Read and changed directly by the outer class, which then calls notifyDataSetChanged.
         */
        private final List<RssItem> items = new ArrayList<>();
        private final LayoutInflater inflater;

        RssAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RssItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id refers to a different item once the list is
            // cleared and refilled.
            return position;
        }

        /**
         * Title on top; below it the publication date as the feed wrote it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field set below must be reset for each item.
            View view = convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            RssItem item = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
            TextView date = (TextView) view.findViewById(android.R.id.text2);
            date.setText(item.getPubDate());
            // A missing date collapses the second line, so a reused row does not keep the space of
            // its earlier date.
            date.setVisibility(item.getPubDate() == null ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
