package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.InboxProvider;

/**
 * The guide's messages (inbox).
 */
public class InboxActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new InboxProvider());
    }
}
