package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.FeedProvider;

/**
 * The guide's activity feed.
 */
public class FeedActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new FeedProvider());
    }
}
