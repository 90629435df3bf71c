/*
 * Holds just the attendee id, fixed at construction, for the subscriber that shows the consent
 * dialog.
 */
package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * Asks the guide screen to show the privacy consent dialog for an attendee.
 */
public class PromptConsentEvent extends Event {

    private final long attendeeId;

    public PromptConsentEvent(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }
}
