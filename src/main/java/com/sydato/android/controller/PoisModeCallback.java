package com.sydato.android.controller;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.view.ModeCallback;
import com.sydato.android.view.adapter.CheckableAdapter;
import com.sydato.android.view.adapter.PoiAdapter;

public class PoisModeCallback extends ModeCallback {

    private PoiAdapter adapter;

    public PoisModeCallback(PoisFragment fragment, PoiAdapter adapter, String eventName) {
        super(fragment, eventName);
        this.adapter = adapter;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();

        // The inherited fragment is cast, which relies on the constructor accepting only a
        // PoisFragment.
        if (itemId == R.id.option1) {
            ((PoisFragment) fragment).addSelectedItemsFromTodo();
            // Finishing the mode after the action ends the selection.
            mode.finish();
            return true;
        } else if (itemId == R.id.option2) {
            ((PoisFragment) fragment).removeSelectedItemsFromTodo();
            mode.finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void setMenu(MenuInflater inflater, Menu menu) {
        // Uses the shared two-item menu; option1 is shown when taskToAdd is above 0 and option2
        // when taskToRemove is above 0, so taskToAdd 0 with taskToRemove 3 shows only the remove
        // action.
        inflater.inflate(R.menu.action_mode_two_item, menu);
        MenuItem item = menu.findItem(R.id.option1);
        item.setTitle(fragment.getContext().getString(R.string.INFO_TODO));
        item.setVisible(adapter.taskToAdd > 0);

        item = menu.findItem(R.id.option2);
        item.setTitle(fragment.getContext().getString(R.string.INFO_REMOVE));
        item.setVisible(adapter.taskToRemove > 0);

    }

    /**
     * Hands this adapter to the base class as its CheckableAdapter.
     */
    @Override
    protected CheckableAdapter getAdapter() {
        return adapter;
    }
}
