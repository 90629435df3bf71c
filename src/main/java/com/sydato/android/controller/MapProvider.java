/*
 * Lets the fragment router embed the indoor maps. It supplies only the fragment class.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MapContainerFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the guide's indoor maps inside another screen; the map and location ids of the intent become
 * the fragment's arguments.
 */
public class MapProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new container on every call; its map and location come from the intent extras.
        return new MapContainerFragment();
    }
}
