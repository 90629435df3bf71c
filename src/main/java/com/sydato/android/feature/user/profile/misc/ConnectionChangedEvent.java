/*
 * Event-bus payload carrying one User reference, fixed at construction, for subscribers that
 * refresh connection rows; the user is stored exactly as passed, null included.
 */
package com.sydato.android.feature.user.profile.misc;

import com.sydato.models.User;
import com.sydato.util.eventbus.Event;

/**
 * The connection state between the signed-in user and this user changed (requested, accepted,
 * declined or removed); lists showing the user update its row.
 */
public class ConnectionChangedEvent extends Event {

    private final User user;

    public ConnectionChangedEvent(User user) {
        this.user = user;
    }

    /**
     * The user with their new connection state; may be null.
     */
    public User getUser() {
        return user;
    }
}
