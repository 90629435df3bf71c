/*
 * Unchecked error that carries the missing uid in its message and through getUid, so handlers need
 * not parse the text.
 */
package com.sydato.persistence.spaces;

/**
 * Thrown when a space is asked for by a uid that is not stored.
 */
public class SpaceNotFoundException extends RuntimeException {
    private final String uid;

    public SpaceNotFoundException(String uid) {
        super("Space not found: " + uid);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
