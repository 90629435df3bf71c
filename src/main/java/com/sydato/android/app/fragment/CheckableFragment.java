/*
 * Drives one ActionMode field from the adapter's checked count. toggle and retainActionMode start
 * the mode when the count rises above zero, invalidate it while the count stays above zero, and
 * finish it at zero. Finishing the mode here does not clear the field; only setActionModeToNull
 * does. Until that is called, onItemClick keeps toggling instead of calling
 * onItemClickWithNoActionMode.
 */
package com.sydato.android.app.fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.sydato.android.view.ModeCallback;
import com.sydato.android.view.adapter.CheckableAdapter;

/**
 * A list fragment whose items can be checked: a long press starts an action mode and checks the
 * item, further taps check or uncheck items while the mode lasts, and plain taps without the mode
 * go to onItemClickWithNoActionMode. The mode ends when nothing is checked any more.
 */
public abstract class CheckableFragment<A extends CheckableAdapter, C extends ModeCallback> extends ModuleFragment {

    private ActionMode actionMode;

    public abstract A getAdapter();

    /**
     * The callback that builds and handles the action mode's menu.
     */
    protected abstract C createCallback();

    public abstract void onItemClickWithNoActionMode(int position);

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void setActionModeToNull() {
        actionMode = null;
    }

    /**
     * A tap on a list item.
     */
    public void onItemClick(int position) {
        if (actionMode == null) {
            onItemClickWithNoActionMode(position);
        } else {
            // While the mode lasts, a tap changes the check state instead of opening the item.
            toggle(position);
        }
    }

    /**
     * A long press on a list item; always handled.
     */
    public boolean onItemLongClick(int position) {
        // A long press on an item that is already checked unchecks it, which can end the mode.
        toggle(position);
        return true;
    }

    /**
     * Brings the action mode back after the list was rebuilt (for example on rotation) while items
     * are still checked, or updates the running one.
     */
    protected void retainActionMode() {
        A adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // invalidate makes the mode rebuild its menu, for example after the checked count changes.
        if (adapter.numChecked() > 0) {
            if (actionMode == null) {
                startActionMode();
            } else {
                actionMode.invalidate();
            }
        } else if (actionMode != null) {
            actionMode.finish();
        }
    }

    private void toggle(int position) {
        A adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // The adapter is redrawn before the mode is updated, so the mode sees the new count.
        adapter.toggleChecked(position);
        adapter.notifyDataSetChanged();

        // Example: with one item checked, tapping it drops the count to 0 and the mode is
        // finished.
        if (adapter.numChecked() == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
        } else if (actionMode == null) {
            startActionMode();
        } else {
            actionMode.invalidate();
        }
    }

    private void startActionMode() {
        // Outside an AppCompatActivity no mode starts and actionMode stays null, so later taps go
        // to onItemClickWithNoActionMode even while items are checked.
        if (getActivity() instanceof AppCompatActivity) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(createCallback());
        }
    }
}
