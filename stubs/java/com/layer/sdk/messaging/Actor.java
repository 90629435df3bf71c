/* Stand-in for the messaging SDK's com.layer.sdk.messaging.Actor: the sender of a message. */
package com.layer.sdk.messaging;

public class Actor {

    private final String userId;

    Actor(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
