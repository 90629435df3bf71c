package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MessageFragment;

/**
 * One message of the guide's inbox.
 */
public class MessageActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new MessageFragment();
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        return fragment;
    }
}
