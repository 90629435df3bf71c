package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.GoogleMapsProvider;

/**
 * The guide's venue, or a location, on a Google map.
 */
public class GoogleMapsActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new GoogleMapsProvider());
    }
}
