/*
 * Lets the fragment router embed an RSS feed. It supplies only the fragment class.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.RssFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows an RSS feed inside another screen; the intent's "dataUrl" or "dataSource" extra becomes
 * the fragment's argument.
 */
public class RssProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new fragment on every call; the feed source comes from its arguments.
        return new RssFragment();
    }
}
