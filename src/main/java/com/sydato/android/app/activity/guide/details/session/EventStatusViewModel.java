/*
 * Holds a limited session's capacity numbers and turns them into the booleans the view needs: full
 * when no spaces are left, open when some are.
 */
package com.sydato.android.app.activity.guide.details.session;

/**
 * Capacity state of a limited session: full, or with open spaces, and whether its waitlist is
 * open.
 */
public class EventStatusViewModel {

    private final int openSpaces;
    private final int maxCapacity;
    private final boolean waitlist;

    public EventStatusViewModel(int openSpaces, int maxCapacity, boolean waitlist) {
        this.openSpaces = openSpaces;
        this.maxCapacity = maxCapacity;
        this.waitlist = waitlist;
    }

    public EventStatusViewModel(EventLimitedData data) {
        this(data.getOpenSpaces(), data.getMaxCapacity(), data.getWaitList());
    }

    public boolean isEventFull() {
        // Zero or a negative count counts as full, so a session with openSpaces -1 is full, and
        // isOpenRegistration is always the opposite.
        return openSpaces <= 0;
    }

    public boolean isOpenWaitlist() {
        return waitlist;
    }

    /**
     * Registration is open while there are spaces left; the waitlist takes over once it is full.
     */
    public boolean isOpenRegistration() {
        return openSpaces > 0;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }
}
