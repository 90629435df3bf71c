package com.sydato.android.view.adapter;

import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * A list adapter whose rows can be checked for an action mode. Checks are kept by item id, so a
 * checked item stays checked when a search or reload moves it to another position.
 */
public abstract class CheckableAdapter extends BaseAdapter {

    private final Set<Long> checkedIds = new HashSet<>();

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChecked(int position) {
        return checkedIds.contains(getItemId(position));
    }

    public void setChecked(int position, boolean checked) {
        long id = getItemId(position);
        boolean changed = checked ? checkedIds.add(id) : checkedIds.remove(id);
        if (changed) {
            onCheckedChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns whether the row is checked afterwards.
     */
    public boolean toggleChecked(int position) {
        boolean checked = !isChecked(position);
        setChecked(position, checked);
        return checked;
    }

    public int numChecked() {
        return checkedIds.size();
    }

    /**
     * Unchecks everything; the caller redraws the list.
     */
    public void clearChecked() {
        checkedIds.clear();
        onCheckedChanged();
    }

    protected Set<Long> getCheckedIds() {
        return checkedIds;
    }

    /**
     * Called after the checked set changed, for adapters keeping figures about it.
     */
    protected void onCheckedChanged() {
    }
}
