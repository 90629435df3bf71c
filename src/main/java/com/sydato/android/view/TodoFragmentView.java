package com.sydato.android.view;

import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.view.adapter.TodoAdapter;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.ui.component.ComponentEmptyState;

import java.util.ArrayList;
import java.util.List;

public class TodoFragmentView {

    private ListView listView;
    private View addNewButton;
    private TodoAdapter adapter;
    private AddTodoButtonListener listener;

    /**
     * The listener may be null; clicks are then ignored.
     */
    private View.OnClickListener addNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAddNewButtonClick();
            }
        }
    };

    public TodoFragmentView(View root, AddTodoButtonListener listener) {
        listView = (ListView) root.findViewById(R.id.listView);

        ComponentEmptyState container = (ComponentEmptyState) root.findViewById(R.id.noTasksContainer);
        listView.setEmptyView(container);
        this.listener = listener;
        addNewButton = container.getButton();
        addNewButton.setOnClickListener(addNewListener);

        // Starts with an empty list, so the empty-state container shows until updateItems runs.
        adapter = new TodoAdapter(new ArrayList<TodoItemWrapper>(), root.getContext());
        listView.setAdapter(adapter);
    }

    public void updateItems(List<TodoItemWrapper> items) {
        adapter.refresh(items);
        // Makes the ListView query the adapter again so it draws the refreshed rows.
        adapter.notifyDataSetChanged();
    }

    public void clearCompleted() {
        adapter.clearCompleted();
    }

    public boolean hasItems() {
        return adapter != null && adapter.getCount() > 0;
    }


    public interface AddTodoButtonListener {
        void onAddNewButtonClick();
    }
}
