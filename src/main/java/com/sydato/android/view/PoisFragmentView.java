package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.CheckableFragment;
import com.sydato.android.view.adapter.PoiAdapter;

/**
 * The pois of a category in a list or a grid, with a spinner until they are loaded and an empty
 * state when a search finds nothing. Taps and long presses go to the fragment, which checks items
 * in its action mode or opens them.
 */
public abstract class PoisFragmentView {

    private final AbsListView itemsView;
    private final View loading;
    private final View noResults;
    private final CheckableFragment fragment;

    protected PoisFragmentView(View root, CheckableFragment fragment) {
        this.fragment = fragment;
        this.itemsView = findItemsView(root);
        this.loading = root.findViewById(R.id.loading);
        this.noResults = root.findViewById(R.id.empty);

        itemsView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        noResults.setVisibility(View.GONE);
        setListeners();
    }

    /**
     * The list or grid of the layout.
     */
    protected abstract AbsListView findItemsView(View root);

    /**
     * Shows the loaded pois; called again with the same adapter when the view was made anew.
     */
    public void setUpViewsAfterLoading(PoiAdapter adapter) {
        if (itemsView.getAdapter() != adapter) {
            itemsView.setAdapter(adapter);
        }
        loading.setVisibility(View.GONE);
        itemsView.setVisibility(View.VISIBLE);
        showNoResults(adapter.getCount() == 0);
    }

    public void showNoResults(boolean show) {
        noResults.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setListeners() {
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fragment.onItemClick(position);
            }
        });
        itemsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return fragment.onItemLongClick(position);
            }
        });
    }
}
