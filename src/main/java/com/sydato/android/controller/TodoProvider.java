package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.TodoFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the to-do list inside another screen.
 */
public class TodoProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        // Builds a new instance on every call, so host screens do not share list state.
        return new TodoFragment();
    }
}
