/*
 * Wraps a notes list, a loading bar and an empty-state view, and forwards list taps by position
 * and taps on the empty-state button to a Listener. Taps are ignored until setAdapterIfNull
 * supplies a listener.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.ui.component.ComponentEmptyState;

public class NotesFragmentView {
    private ListView listView;
    private ProgressBar loading;
    private Listener listener;
    private final ComponentEmptyState noResultsView;
    private View addNewButton;

    public NotesFragmentView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        loading = (ProgressBar) view.findViewById(R.id.loadingNotes);
        noResultsView = (ComponentEmptyState) view.findViewById(com.sydato.apps.evc.android.R.id.empty);
        // The layout must contain the empty-state view, since its button is read here.
        addNewButton = noResultsView.getButton();
        setOnClickListener();
    }

    public void setAdapterIfNull(NotesAdapter adapter, Listener listener) {
        // An adapter already on the list is kept, but the listener is replaced on every call.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        this.listener = listener;
    }

    public void showNoResults(boolean shouldShow) {
        noResultsView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean isLoading) {
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void setOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addNewCustomNote();
                }
            }
        });
    }

    public interface Listener {
        void onItemClick(int index);

        void addNewCustomNote();
    }
}
