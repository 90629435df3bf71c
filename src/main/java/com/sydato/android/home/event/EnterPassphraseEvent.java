/*
 * Immutable event carrying one flag set at construction. Receivers read it through isFromHomeCard
 * to tell the home-feed card apart from any other origin.
 */
package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to open passphrase entry.
 */
public class EnterPassphraseEvent extends Event {

    /**
     * True when the request came from the passphrase card of the home feed.
     */
    private final boolean fromHomeCard;

    public EnterPassphraseEvent(boolean fromHomeCard) {
        this.fromHomeCard = fromHomeCard;
    }

    public boolean isFromHomeCard() {
        return fromHomeCard;
    }
}
