/*
 * Hosts an AlbumFragment and hands it a copy of the launching intent's extras, which include the
 * Album written by Album.toExtras.
 */
package com.sydato.android.feature.photos.album;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.SingleFragmentModuleActivity;

public class AlbumActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AlbumFragment();
        Bundle args = new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        return fragment;
    }
}
