package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.PoisProvider;

/**
 * A category's points of interest, as a list or a grid.
 */
public class PoisActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new PoisProvider());
    }
}
