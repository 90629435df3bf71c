/*
 * Lets the fragment router embed a poi category. It supplies only the fragment class.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows a poi category's list or grid inside another screen; the intent's "category" and "mode"
 * extras become the fragment's arguments.
 */
public class PoisProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new fragment on every call, so each host gets its own category and mode.
        return new PoisFragment();
    }
}
