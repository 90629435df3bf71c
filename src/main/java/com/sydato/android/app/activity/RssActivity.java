package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.RssProvider;

/**
 * The items of an RSS feed.
 */
public class RssActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new RssProvider());
    }
}
