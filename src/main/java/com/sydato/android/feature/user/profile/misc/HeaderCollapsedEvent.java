package com.sydato.android.feature.user.profile.misc;

import com.sydato.util.eventbus.Event;

/**
 * The profile header finished collapsing into the toolbar. Posted sticky, so a page created later
 * still learns the header state.
 */
public class HeaderCollapsedEvent extends Event {
}
