/*
 * Stores the chosen space through setCurrentSpace and gives back its uid, and also gives the
 * default space's uid.
 */
package com.sydato.persistence.spaces;

import androidx.annotation.Nullable;

import com.sydato.persistence.Space;

/**
 * Remembers which space the user is in, and knows the app's default space.
 */
public interface CurrentSpacePersister {

    /**
     * Null when no space has been chosen yet.
     */
    @Nullable
    String getCurrentSpaceUid();

    void setCurrentSpace(Space space);

    String getDefaultSpaceUid();
}
