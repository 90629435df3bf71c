package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.NotesProvider;

/**
 * The user's notes for the guide.
 */
public class NotesActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new NotesProvider());
    }
}
