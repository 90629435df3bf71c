/*
 * Supplies the router with a new AdminFragment on each makeFragment call, so every resolved link
 * gets its own instance.
 */
package com.sydato.android.admin.ui;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/**
 * Builds the admin tools screen for links that open AdminActivity, so the tools can also show
 * inside the guide's own screen.
 */
public class AdminFragmentProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        return new AdminFragment();
    }
}
