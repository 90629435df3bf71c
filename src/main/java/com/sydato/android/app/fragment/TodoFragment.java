package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.view.TodoFragmentView;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.TodoUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.sync.messaging.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's to-do list for the guide: the items not removed, a button (and menu item) to add
 * one, and a menu item that clears the completed ones. Changes are synced with the server.
 */
public class TodoFragment extends ModuleFragment implements TodoFragmentView.AddTodoButtonListener,
        YesNoDialogFragment.YesNoListener, MessageListener {

    private static final String DIALOG_TAG = "TODO_DIALOG";
    private static final int MENU_ADD = 1;
    private static final int MENU_CLEAR_COMPLETED = 2;

    private TodoFragmentView fragmentView;
    /**
     * Set by onAddNewButtonClick; onPositive and onNegative read it, so they assume the dialog was
     * opened through that method.
     */
    private TodoDialogFragment dialog;
    private MessageManager messageManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_todo, container, false);
        fragmentView = new TodoFragmentView(root, this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and reused, so onPause unregisters from the same manager the listeners were
        // registered on.
        if (messageManager == null) {
            messageManager = new BroadcastMessageManager(getActivity());
        }
        // Synced changes from the server arrive as these broadcasts.
        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("LIST", this);
        loadItems();
        TodoUtil.syncDown(getContext(), SessionState.getInstance());
    }

    @Override
    public void onPause() {
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("LIST", this);
        super.onPause();
    }

    @Override
    public void onMessage() {
        // Any broadcast reloads the whole list from the database.
        loadItems();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.TASK_ADD_BUTTON)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_CLEAR_COMPLETED, Menu.NONE, R.string.TASK_CLEAR_COMPLETED)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD) {
            onAddNewButtonClick();
            return true;
        } else if (item.getItemId() == MENU_CLEAR_COMPLETED) {
            // The view clears the items first, then syncUp sends the change, then the list is read
            // again.
            fragmentView.clearCompleted();
            TodoUtil.syncUp(getContext(), SessionState.getInstance());
            loadItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddNewButtonClick() {
        // After recreation the dialog may already be in the child manager. Reusing it and setting
        // the listener again reconnects its buttons to this fragment.
        dialog = (TodoDialogFragment) getChildFragmentManager().findFragmentByTag(DIALOG_TAG);
        if (dialog == null) {
            dialog = TodoDialogFragment.newInstance(null, null);
        }
        dialog.setListener(this);
        // Avoids showing a second copy when the dialog is already attached.
        if (!dialog.isAdded()) {
            dialog.show(getChildFragmentManager(), DIALOG_TAG);
        }
    }

    @Override
    public void onPositive() {
        String title = dialog.getPoiText();
        // A blank or whitespace-only title creates nothing, but the dialog is still dismissed and
        // the list reloaded.
        if (!TextUtils.isEmpty(title.trim())) {
            DaoSession session = new GuidebookDatabase(getContext()).newAppSession();
            // The list is looked up by the guide's id each time, through a new session.
            TodoList todoList = new TodoListGetter(getContext(), session, getGuide().getGuideId()).get();
            new TodoItemBuilder()
                    .setTodoList(todoList)
                    .setTitle(title.trim())
                    .build(getContext(), session);
            TodoUtil.syncUp(getContext(), SessionState.getInstance());
        }
        dialog.dismiss();
        loadItems();
    }

    @Override
    public void onNegative() {
        dialog.dismiss();
    }

    private void loadItems() {
        // Called from onResume and from broadcasts; it does nothing before the view exists or
        // while there is no guide.
        if (fragmentView == null || getGuide() == null) {
            return;
        }
        DaoSession session = new GuidebookDatabase(getContext()).newAppSession();
        TodoList todoList = new TodoListGetter(getContext(), session, getGuide().getGuideId()).get();

        List<TodoItemWrapper> items = new ArrayList<>();
        if (todoList != null) {
            // Clears the list's cached items, so the following getTodoItemList reads the current
            // rows.
            todoList.resetTodoItemList();
            for (TodoItem item : todoList.getTodoItemList()) {
                // Removed items stay in the database (hidden) until the server has them.
                if (!Boolean.TRUE.equals(item.getHidden())) {
                    // A null hidden flag counts as visible.
                    items.add(new TodoItemWrapper(getContext(), SessionState.getInstance(), session, item));
                }
            }
        }
        fragmentView.updateItems(items);
    }
}
