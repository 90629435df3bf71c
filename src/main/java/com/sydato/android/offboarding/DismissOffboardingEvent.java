package com.sydato.android.offboarding;

import com.sydato.util.eventbus.Event;

/**
 * Closes the offboarding screen while it is open.
 */
public class DismissOffboardingEvent extends Event {
}
