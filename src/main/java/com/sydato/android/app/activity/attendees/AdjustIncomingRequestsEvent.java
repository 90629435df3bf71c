/*
 * Carries one choice, view all or view fewer, over the event bus; AttendeesFragment receives it on
 * the main thread and calls showAllRequests or showLessRequests on its adapter.
 */
package com.sydato.android.app.activity.attendees;

import com.sydato.util.eventbus.Event;

/**
 * Posted by the view-all / view-fewer row of the incoming requests block; the list holding the
 * block expands or collapses it.
 */
public class AdjustIncomingRequestsEvent extends Event {

    public enum IncomingRequestViewAction {
        VIEW_ALL,
        VIEW_LESS
    }

    private final IncomingRequestViewAction viewAction;

    public AdjustIncomingRequestsEvent(IncomingRequestViewAction viewAction) {
        this.viewAction = viewAction;
    }

    public IncomingRequestViewAction getViewAction() {
        return viewAction;
    }
}
