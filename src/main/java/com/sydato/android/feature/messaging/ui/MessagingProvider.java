/*
 * Makes a new ConversationListFragment on every request, so each host screen gets its own
 * conversation list.
 */
package com.sydato.android.feature.messaging.ui;

import androidx.fragment.app.Fragment;

import com.sydato.android.feature.messaging.ui.fragment.ConversationListFragment;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows the guide's conversation list inside another screen.
 */
public class MessagingProvider extends FragmentResolver.BaseProvider {

    @Override
    public Fragment makeFragment() {
        return new ConversationListFragment();
    }
}
