/*
 * Lets the fragment router embed a photo album. The only thing it adds is which fragment to build.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.feature.photos.album.AlbumFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows a photo album inside another screen; the album extras written by {@link AlbumIntentFactory}
 * become the fragment's arguments.
 */
public class AlbumProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new instance on every call, so no album state carries over from one host screen
        // to the next.
        return new AlbumFragment();
    }
}
