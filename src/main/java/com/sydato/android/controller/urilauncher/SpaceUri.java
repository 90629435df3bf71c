/*
 * Holds the two values parsed from a space URI: the space UID, which is null when the URI names no
 * space, and an optional home page jump ID.
 */
package com.sydato.android.controller.urilauncher;

import androidx.annotation.Nullable;

public class SpaceUri {
    public final String spaceUid;

    @Nullable
    public final String homePage;

    public boolean hasSpaceUid() {
        return spaceUid != null;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    @Nullable
    public String getHomePage() {
        return homePage;
    }

    public SpaceUri(String spaceUid, @Nullable String homePage) {
        this.spaceUid = spaceUid;
        this.homePage = homePage;
    }
}
