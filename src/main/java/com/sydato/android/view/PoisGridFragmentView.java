/*
 * Shows a category's pois in the layout's grid, reusing the base class's loading and tap handling.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.CheckableFragment;

/**
 * The pois of a category as a grid.
 */
public class PoisGridFragmentView extends PoisFragmentView {

    public PoisGridFragmentView(View root, CheckableFragment fragment) {
        super(root, fragment);
    }

    @Override
    protected AbsListView findItemsView(View root) {
        // Must return the view with id gridView, because the base constructor uses it at once.
        return (AbsListView) root.findViewById(R.id.gridView);
    }
}
