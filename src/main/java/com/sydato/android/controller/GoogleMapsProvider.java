package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.GoogleMapsFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the guide's Google map inside another screen.
 */
public class GoogleMapsProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        return new GoogleMapsFragment();
    }
}
