package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.TodoProvider;

/**
 * The user's to-do list for the guide.
 */
public class TodoActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new TodoProvider());
    }
}
