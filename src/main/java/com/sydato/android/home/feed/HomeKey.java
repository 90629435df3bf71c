package com.sydato.android.home.feed;

import com.sydato.persistence.Space;

/**
 * A basic key for storing any piece of data alongside an app uid
 */
public class HomeKey {
    /**
     * Holds the space uid, whatever the name says; equality and hash use only this value.
     */
    private String appUid;

    public HomeKey(Space space) {
        this.appUid = space.getUid();
    }

    public String getSpaceUid() {
        return this.appUid;
    }

    @Override
    public boolean equals(Object obj) {
        // Two keys are equal when their uids are equal; a null uid throws here and in hashCode.
        if (obj instanceof HomeKey) {
            HomeKey that = (HomeKey) obj;

            return this.getSpaceUid().equals(that.getSpaceUid());

        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return appUid.hashCode();
    }
}
