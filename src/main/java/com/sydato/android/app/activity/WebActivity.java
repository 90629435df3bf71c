/*
 * Hosts a web page or HTML content screen: the base activity gets its single fragment from a new
 * WebProvider each time.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.WebProvider;

/**
 * A web page or HTML content of the guide.
 */
public class WebActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new WebProvider());
    }
}
