/*
 * Hosts the Twitter feed screen: the base activity gets its single fragment from a new
 * TwitterFragmentProvider each time.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.TwitterFragmentProvider;

/**
 * Tweets of the guide's Twitter feed.
 */
public class TwitterActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new TwitterFragmentProvider());
    }
}
