/*
 * Lets the fragment router embed the inbox by building an InboxFragment.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.InboxFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the guide's message inbox inside another screen.
 */
public class InboxProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new instance on every call, so host screens do not share inbox state.
        return new InboxFragment();
    }
}
