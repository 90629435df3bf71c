/*
 * Gives the router a new TwitterFragment each time a screen embeds the Twitter feed; the provider
 * holds no state.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.TwitterFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the guide's Twitter feed inside another screen.
 */
public class TwitterFragmentProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        return new TwitterFragment();
    }
}
