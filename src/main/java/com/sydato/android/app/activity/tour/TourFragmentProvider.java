/*
 * Supplies a new TourFragment each time makeFragment is called; TourActivity obtains it through
 * getFragment with its intent.
 */
package com.sydato.android.app.activity.tour;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/**
 * Builds the tour screen for links that open {@link TourActivity}.
 */
public class TourFragmentProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        return new TourFragment();
    }
}
