/*
 * Backs a list or grid of the pois that one PoiQuery returns from the guide database, and tracks
 * which of them the guide's to-do list already holds. refresh reloads both the to-do set and the
 * rows, while search reloads only the rows. getView hands each row to the subclass's createView
 * and bindView, together with its to-do, checkable and checked state. The to-do set lives in
 * memory: refresh rebuilds it from the stored list, and addPoiIdToTodoSet and
 * removePoiIdFromTodoSet change it in between, each recounting the action-mode totals.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydato.android.app.fragment.CheckableFragment;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The pois of one category, searchable, with which of them are on the guide's to-do list. Rows are
 * made by the list and grid subclasses. While items are checked, {@link #taskToAdd} counts the
 * checked pois not yet on the to-do list and {@link #taskToRemove} those already on it, so the
 * action mode offers only the actions that apply.
 */
public abstract class PoiAdapter extends CheckableAdapter {

    /**
     * One poi as the category query returns it.
     */
    protected static class PoiRow {
        public final long id;
        public final String name;
        public final String label;
        public final String thumbnail;

        PoiRow(long id, String name, String label, String thumbnail) {
            this.id = id;
            this.name = name;
            this.label = label;
            this.thumbnail = thumbnail;
        }
    }

    /**
     * Only onCheckedChanged assigns these two counts; they are current after any check change or
     * to-do set change.
     */
    public int taskToAdd;
    public int taskToRemove;

    protected final Context context;
    private final String guideId;
    private final GuideDatabase database;
    private final PoiQuery query;
    private final GuideBundle bundle;
    private final CheckableFragment fragment;

    private final List<PoiRow> rows = new ArrayList<>();
    private final Set<Long> todoPoiIds = new HashSet<>();
    /**
     * getAllRows relies on null selecting every poi of the category.
     */
    private String searchText;

    public PoiAdapter(Context context, String guideId, GuideDatabase database, PoiQuery query, GuideBundle bundle, CheckableFragment fragment) {
        this.context = context;
        this.guideId = guideId;
        this.database = database;
        this.query = query;
        this.bundle = bundle;
        this.fragment = fragment;
        // Starts with no search text and fills the to-do set and the rows before the view first
        // asks for them.
        refresh(null);
    }

    protected abstract View createView(ViewGroup parent);

    protected abstract void bindView(View view, PoiRow row, boolean onTodo, boolean checkable, boolean checked);

    /**
     * Reloads the pois and the to-do list, keeping the given search text.
     */
    public void refresh(String searchText) {
        this.searchText = searchText;
        // Must run before loadRows. It goes through getAllRows, which leaves rows holding the
        // unfiltered list, and loadRows then puts the searched rows back.
        loadTodoPoiIds();
        loadRows();
        // The to-do set may have changed, so the add and remove counts are recomputed for the
        // current checks.
        onCheckedChanged();
        notifyDataSetChanged();
    }

    /**
     * Shows only the pois matching the text; empty text shows all.
     */
    public void search(String searchText) {
        this.searchText = searchText;
        // The to-do set is not reread, because it was built from every poi of the category
        // whatever the search. The counts are not recomputed either.
        loadRows();
        notifyDataSetChanged();
    }

    public Set<Long> getCheckedPois() {
        // A fresh set, so later checks or refreshes do not alter what the caller holds.
        return new HashSet<>(getCheckedIds());
    }

    public boolean isTodoAdded(long poiId) {
        return todoPoiIds.contains(poiId);
    }

    public void addPoiIdToTodoSet(long poiId) {
        todoPoiIds.add(poiId);
        // Only the in-memory set changes; the next refresh rebuilds it from the stored to-do list.
        onCheckedChanged();
    }

    public void removePoiIdFromTodoSet(long poiId) {
        todoPoiIds.remove(poiId);
        onCheckedChanged();
    }

    @Override
    protected void onCheckedChanged() {
        int add = 0;
        int remove = 0;
        // Example: checked pois 1, 2 and 3 with only 2 on the to-do list give taskToAdd 2 and
        // taskToRemove 1.
        for (Long id : getCheckedIds()) {
            if (todoPoiIds.contains(id)) {
                remove++;
            } else {
                add++;
            }
        }
        taskToAdd = add;
        taskToRemove = remove;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public PoiRow getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(parent);
        PoiRow row = getItem(position);
        // Checkboxes apply only while the fragment has an action mode; with no fragment, rows are
        // never checkable.
        boolean checkable = fragment != null && fragment.getActionMode() != null;
        bindView(view, row, isTodoAdded(row.id), checkable, isChecked(position));
        return view;
    }

    /**
     * Loads the poi's thumbnail from the guide bundle, or clears the image when it has none.
     */
    protected void loadThumbnail(ImageView imageView, PoiRow row) {
        Picasso picasso = Picasso.with(context);
        // Drops any load still pending for this image view, so a recycled view does not end up
        // showing the previous row's picture.
        picasso.cancelRequest(imageView);
        // No thumbnail name, no bundle, or (below) no file on disk all hide the image view, so the
        // row lays out without it.
        if (TextUtils.isEmpty(row.thumbnail) || bundle == null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            return;
        }
        File file = bundle.getFile(row.thumbnail);
        if (file == null || !file.exists()) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // fit() sizes the image to the view, so the view is made visible first.
        picasso.load(file).fit().centerCrop().into(imageView);
    }

    private void loadRows() {
        // Cleared first, so a null cursor leaves the adapter empty.
        rows.clear();
        Cursor cursor = database.queryGuidePois(query, searchText);
        if (cursor == null) {
            return;
        }
        try {
            // id and name are read without a check. label and thumbnail may be absent from the
            // cursor, which gives index -1 and a null field.
            int idColumn = cursor.getColumnIndex("id");
            int nameColumn = cursor.getColumnIndex("name");
            int labelColumn = cursor.getColumnIndex("label");
            int thumbnailColumn = cursor.getColumnIndex("thumbnail");
            Set<Long> seen = new HashSet<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                // A poi matching the search in several fields is listed once.
                if (!seen.add(id)) {
                    continue;
                }
                rows.add(new PoiRow(id,
                        cursor.getString(nameColumn),
                        labelColumn >= 0 ? cursor.getString(labelColumn) : null,
                        thumbnailColumn >= 0 ? cursor.getString(thumbnailColumn) : null));
            }
        } finally {
            cursor.close();
        }
    }

    private void loadTodoPoiIds() {
        todoPoiIds.clear();
        // Opens a new session on each call and loads the to-do list keyed by the guide id; without
        // a list, no poi is marked.
        TodoList todoList = new GuidebookDatabase(context).newAppSession().getTodoListDao().load(guideId);
        if (todoList == null) {
            return;
        }
        List<String> urls = new ArrayList<>();
        // Only active items count, and items without content or an attachment URL are skipped.
        for (TodoItem item : todoList.getActiveTodoItemList()) {
            TodoItemContent content = item.getTodoItemContent();
            if (content != null && !TextUtils.isEmpty(content.getAttachmentUrl())) {
                urls.add(content.getAttachmentUrl());
            }
        }
        if (urls.isEmpty()) {
            // Returning here avoids reading every poi when nothing could match.
            return;
        }
        // Every poi of the category is tested against every URL: 200 pois and 10 URLs mean up to
        // 2000 matchPoiUrl calls, and a poi stops at its first match.
        for (PoiRow row : getAllRows()) {
            for (String url : urls) {
                if (TodoUtil.matchPoiUrl(url, guideId, String.valueOf(row.id))) {
                    todoPoiIds.add(row.id);
                    break;
                }
            }
        }
    }

    /**
     * Every poi of the category, whatever the search.
     */
    private List<PoiRow> getAllRows() {
        String currentSearch = searchText;
        // Null asks loadRows for every poi, and the old text is restored afterwards. rows is left
        // holding the full list, so the caller must run loadRows again.
        searchText = null;
        loadRows();
        List<PoiRow> all = new ArrayList<>(rows);
        searchText = currentSearch;
        return all;
    }
}
