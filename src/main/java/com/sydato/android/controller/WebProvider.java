/*
 * Gives the router a new WebFragment whenever a web page module is embedded; the provider keeps no
 * state of its own.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows a web page module inside another screen; the intent's url and product identifier extras
 * become the fragment's arguments.
 */
public class WebProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        return new WebFragment();
    }
}
