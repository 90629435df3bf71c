/*
 * Grid form of PoiAdapter. createView inflates poi_grid_item and keeps a Holder of its views in
 * the tag, and bindView fills that holder for each poi. Since bindView casts the tag to Holder,
 * every view it gets must have come from createView.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.CheckableFragment;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;

/**
 * Pois as grid cells: thumbnail with the name below, and a mark for pois on the to-do list. In
 * action mode a checked cell is shown selected.
 */
public class PoiGridAdapter extends PoiAdapter {

    public PoiGridAdapter(Context context, String guideId, GuideDatabase database, PoiQuery query, GuideBundle bundle, CheckableFragment fragment) {
        super(context, guideId, database, query, bundle, fragment);
    }

    @Override
    protected View createView(ViewGroup parent) {
        // Inflated with the parent's context and not attached; the grid adds the cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_grid_item, parent, false);
        view.setTag(new Holder(view));
        return view;
    }

    @Override
    protected void bindView(View view, PoiRow row, boolean onTodo, boolean checkable, boolean checked) {
        Holder holder = (Holder) view.getTag();
        holder.name.setText(row.name);
        holder.label.setText(row.label);
        // Hidden when empty, so a poi without a label takes no space under its name.
        holder.label.setVisibility(TextUtils.isEmpty(row.label) ? View.GONE : View.VISIBLE);
        holder.todo.setVisibility(onTodo ? View.VISIBLE : View.GONE);
        loadThumbnail(holder.thumbnail, row);
        // Outside action mode no cell looks selected, even while it is still checked.
        view.setActivated(checkable && checked);
    }

    private static class Holder {
        final ImageView thumbnail;
        final TextView name;
        final TextView label;
        final View todo;

        Holder(View view) {
            // Looked up once per inflated cell, not on every bind.
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            name = (TextView) view.findViewById(R.id.name);
            label = (TextView) view.findViewById(R.id.label);
            todo = view.findViewById(R.id.todo);
        }
    }
}
