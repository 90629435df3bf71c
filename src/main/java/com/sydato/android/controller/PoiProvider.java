/*
 * Lets the fragment router embed one poi's details. It supplies only the fragment class.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.guide.details.poi.PoiFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows one poi's details inside another screen; the intent's "id" and "category" extras become
 * the fragment's arguments.
 */
public class PoiProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new fragment on every call, so each host gets its own arguments.
        return new PoiFragment();
    }
}
