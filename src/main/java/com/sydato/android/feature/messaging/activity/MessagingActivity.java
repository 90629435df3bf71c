/*
 * Shows the messaging module as a single screen, filled with the fragment that MessagingProvider
 * makes, which is the conversation list.
 */
package com.sydato.android.feature.messaging.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.SingleFragmentModuleActivity;
import com.sydato.android.feature.messaging.ui.MessagingProvider;

/**
 * The guide's messaging module: the signed-in user's conversations.
 */
public class MessagingActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new MessagingProvider());
    }
}
