/*
 * Shows notes handed in by the caller and reads nothing itself. refresh replaces the list and
 * redraws, and getItems hands out a copy. Each row is a simple_list_item_2: the first line joins
 * the note's title and last-modified date, and the second shows the note's text cut to two lines.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notes of a guide: each row shows what the note is about and the start of its text.
 * A note carries the title of what it was written on, so the guide database is not read.
 */
public class NotesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final List<Note> notes = new ArrayList<>();

    public NotesAdapter(Context context, GuideDatabase database) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the given notes, in their order.
     */
    public void refresh(List<Note> notes) {
        this.notes.clear();
        // A null list leaves the adapter empty rather than failing.
        if (notes != null) {
            this.notes.addAll(notes);
        }
        notifyDataSetChanged();
    }

    /**
     * The notes shown, as a copy.
     */
    public List<Note> getItems() {
        // Changing the returned list does not change the rows.
        return new ArrayList<>(notes);
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Note getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long localId = notes.get(position).getLocalId();
        // A note without a local id gets its position as its id, so the third row gets 2.
        // hasStableIds keeps BaseAdapter's false.
        return localId != null ? localId : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Note note = getItem(position);

        // Looked up on every bind, since these views carry no holder.
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView text = (TextView) view.findViewById(android.R.id.text2);

        StringBuilder titleText = new StringBuilder();
        if (!TextUtils.isEmpty(note.getTitle())) {
            titleText.append(note.getTitle());
        }
        if (note.getLastModified() != null) {
            if (titleText.length() > 0) {
                // The dot appears only when both a title and a date are present.
                titleText.append(" \u00b7 ");
            }
            // Date only, with an abbreviated month; the time of day is left out.
            titleText.append(DateUtils.formatDateTime(context, note.getLastModified().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
        }
        title.setText(titleText);

        text.setText(note.getText());
        // Set on every bind, so a recycled view never keeps other limits.
        text.setMaxLines(2);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
