package com.sydato.android.feature.user.profile.misc;

import com.sydato.util.eventbus.Event;

/**
 * The profile header is fully expanded again. Posted sticky, like HeaderCollapsedEvent.
 */
public class HeaderExpandedEvent extends Event {
}
