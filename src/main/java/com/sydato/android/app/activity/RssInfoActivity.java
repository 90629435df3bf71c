package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.RssInfoFragment;

/**
 * One item of an RSS feed: its title, date and text, with a link to the full article.
 */
public class RssInfoActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new RssInfoFragment();
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        return fragment;
    }
}
