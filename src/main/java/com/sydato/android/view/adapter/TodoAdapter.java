package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydato.android.R;
import com.sydato.android.view.TodoListItemView;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The to-do list: a tap on an item's radio button marks it done or not done, a tap elsewhere on an
 * item with an attachment opens it.
 */
public class TodoAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<TodoItemWrapper> items = new ArrayList<>();

    public TodoAdapter(List<TodoItemWrapper> items, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // items must not be null here, unlike in refresh.
        this.items.addAll(items);
    }

    /**
     * Replaces the items; the caller redraws the list.
     */
    public void refresh(List<TodoItemWrapper> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Deletes the completed items and redraws.
     */
    public void clearCompleted() {
        Iterator<TodoItemWrapper> iterator = items.iterator();
        while (iterator.hasNext()) {
            TodoItemWrapper item = iterator.next();
            if (item.isCompleted()) {
                // Each completed item is marked hidden before it leaves the list. Removing through
                // the iterator keeps the loop from failing with a ConcurrentModificationException.
                item.setHidden(true);
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TodoItemWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position ids, so clearCompleted shifts the ids of every row after a removed one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodoListItemView view = convertView instanceof TodoListItemView ? (TodoListItemView) convertView
                : (TodoListItemView) inflater.inflate(R.layout.todo_list_item, parent, false);
        TodoItemWrapper item = getItem(position);
        view.bindObject(item);
        // A new listener on every bind, so a recycled view acts on the item it now shows.
        view.setTaskClickListener(new TaskClickListener(view, item));
        // With 5 items, only position 4 is marked last.
        view.setLastItem(position == getCount() - 1);
        return view;
    }

    /**
     * Listens to one row: its radio button toggles the item, the row itself opens the attachment.
     */
    public class TaskClickListener implements View.OnClickListener {

        private final TodoListItemView view;
        private final TodoItemWrapper item;

        TaskClickListener(TodoListItemView view, TodoItemWrapper item) {
            this.view = view;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A click on the row itself; any other view this listener is attached to counts as the
            // radio button.
            if (v == view) {
                String url = item.getAttachmentUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Items without an attachment ignore the row click.
                    UriLauncher.launch(url, context);
                }
            } else {
                // setChecked writes the new state into the item, which saves and syncs it.
                view.setChecked(!item.isCompleted());
            }
        }
    }
}
