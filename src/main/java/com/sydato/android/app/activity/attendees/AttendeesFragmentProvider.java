/*
 * Supplies a new AttendeesFragment each time a screen asks the router for the attendees fragment.
 */
package com.sydato.android.app.activity.attendees;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/**
 * Shows the guide's attendees inside another screen.
 */
public class AttendeesFragmentProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        return new AttendeesFragment();
    }
}
