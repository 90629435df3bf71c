/*
 * Lets the fragment router embed one session's details. It supplies only the fragment class.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows one session's details inside another screen; the session and guide ids written by
 * {@link EventIntentFactory} become the fragment's arguments.
 */
public class EventProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new fragment on every call; its arguments come from the intent extras.
        return new SessionDetailsFragment();
    }
}
