/*
 * Hands FragmentResolver a new MenuItemCardFragment on each makeFragment call, so every host gets
 * its own instance.
 */
package com.sydato.android.app.activity.menuitem_card;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

/**
 * Builds the menu item cards screen for the guide container and MenuItemCardHomeActivity.
 */
public class MenuItemCardFragmentProvider extends FragmentResolver.BaseProvider {
    @Override
    public Fragment makeFragment() {
        return new MenuItemCardFragment();
    }
}
