/*
 * Hosts the attendees screen: the base activity gets its single fragment from a new
 * AttendeesFragmentProvider each time.
 */
package com.sydato.android.app.activity.attendees;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.SingleFragmentModuleActivity;

/**
 * The attendees of a guide and the signed-in user's incoming connection requests.
 */
public class AttendeesActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new AttendeesFragmentProvider());
    }
}
