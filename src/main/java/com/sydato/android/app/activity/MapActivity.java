package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.MapProvider;

/**
 * The guide's maps with their pins.
 */
public class MapActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new MapProvider());
    }
}
