package com.sydato.android.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.sydato.android.app.fragment.CheckableFragment;
import com.sydato.android.view.adapter.CheckableAdapter;

/**
 * Base action-mode callback for checkable lists: subclasses supply the menu, the adapter and item
 * handling, while this class titles the mode with the number of checked items. It rebuilds the
 * menu only for the fragment's current mode and, when a mode ends, drops the fragment's reference
 * to it and unchecks every item.
 */
public abstract class ModeCallback implements ActionMode.Callback {
    protected CheckableFragment fragment;
    protected String productIdentifier;

    public ModeCallback(CheckableFragment fragment, String productIdentifier) {
        this.fragment = fragment;
        this.productIdentifier = productIdentifier;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = fragment.getActivity().getMenuInflater();
        setMenu(menuInflater, menu);
        // With three items checked the title reads "3".
        mode.setTitle(String.valueOf((getAdapter()).numChecked()));
        return true;
    }

    protected abstract void setMenu(MenuInflater menuInflater, Menu menu);

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // A mode that is no longer the fragment's current one is left untouched.
        if (fragment.getActionMode() != mode) {
            return false;
        }
        return updateActionMode(mode, menu);
    }

    protected boolean updateActionMode(ActionMode mode, Menu menu) {
        // Clearing first keeps reinflation from adding the items twice.
        menu.clear();
        MenuInflater menuInflator = mode.getMenuInflater();
        setMenu(menuInflator, menu);
        mode.setTitle(String.valueOf((getAdapter()).numChecked()));
        return true;
    }

    abstract public boolean onActionItemClicked(ActionMode mode, MenuItem item);

    protected abstract CheckableAdapter getAdapter();

    public void onDestroyActionMode(ActionMode actionMode) {
        // Only the fragment's current mode clears its reference; checks are cleared either way.
        if (actionMode == fragment.getActionMode()) {
            fragment.setActionModeToNull();
        }
        (getAdapter()).clearChecked();
        (getAdapter()).notifyDataSetChanged();
    }
}
