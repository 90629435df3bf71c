/*
 * Lets the fragment router embed the guide notes by building a NotesFragment.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the user's notes for the guide inside another screen.
 */
public class NotesProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new instance on every call, so host screens do not share notes state.
        return new NotesFragment();
    }
}
