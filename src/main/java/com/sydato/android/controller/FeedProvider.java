/*
 * Lets the fragment router embed the guide feed by building a GuideFeedFragment.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.feed.ui.GuideFeedFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the guide's activity feed inside another screen.
 */
public class FeedProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new instance on every call, so no feed state is shared between host screens.
        return new GuideFeedFragment();
    }
}
