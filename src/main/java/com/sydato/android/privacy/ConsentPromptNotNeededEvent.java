/*
 * Carries only the attendee id, fixed at construction, so a subscriber can match it against the
 * attendee it is about to prompt for.
 */
package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * Posted when registering an attendee found that no consent prompt is needed; a screen that was
 * opened to ask for consent may still prompt.
 */
public class ConsentPromptNotNeededEvent extends Event {

    private final long attendeeId;

    public ConsentPromptNotNeededEvent(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }
}
