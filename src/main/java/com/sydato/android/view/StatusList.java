package com.sydato.android.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * Shows tweets in a list: the author and how long ago on top, the text below. Tapping a tweet
 * opens it on the web.
 */
public class StatusList {

    private final ListView listView;
    private final StatusAdapter adapter;

    public StatusList(ListView listView) {
        this.listView = listView;
        this.adapter = new StatusAdapter(listView.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStatus(view.getContext(), adapter.getItem(position));
            }
        });
    }

    public void hide() {
        listView.setVisibility(View.GONE);
    }

    public void clearStatuses() {
        adapter.statuses.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the statuses and shows the list.
     */
    public void addStatuses(List<Status> statuses) {
        if (statuses != null) {
            adapter.statuses.addAll(statuses);
        }
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    private static void openStatus(Context context, Status status) {
        if (status == null || status.getUser() == null) {
            return;
        }
        Uri uri = Uri.parse("https://twitter.com/" + status.getUser().getScreenName() + "/status/" + status.getId());
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No browser: the tap does nothing.
        }
    }

    private static class StatusAdapter extends BaseAdapter {

        private final List<Status> statuses = new ArrayList<>();
        private final LayoutInflater inflater;

        StatusAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return statuses.size();
        }

        @Override
        public Status getItem(int position) {
            return statuses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return statuses.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            Status status = getItem(position);

            TextView header = (TextView) view.findViewById(android.R.id.text1);
            TextView text = (TextView) view.findViewById(android.R.id.text2);

            StringBuilder headerText = new StringBuilder();
            if (status.getUser() != null) {
                headerText.append(status.getUser().getName())
                        .append(" @")
                        .append(status.getUser().getScreenName());
            }
            if (status.getCreatedAt() != null) {
                if (headerText.length() > 0) {
                    headerText.append(" \u00b7 ");
                }
                headerText.append(DateUtils.getRelativeTimeSpanString(status.getCreatedAt().getTime()));
            }
            header.setText(headerText);
            text.setText(status.getText());
            return view;
        }
    }
}
