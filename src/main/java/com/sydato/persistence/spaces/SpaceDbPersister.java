/*
 * The database side of space storage, keyed by uid: existence check, lookup, insert-or-replace,
 * delete and a listing of all stored Space rows. Callers pair it with SpaceFilePersister for the
 * files.
 */
package com.sydato.persistence.spaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.Space;

import java.util.List;

/**
 * Stores the spaces' rows; their theme and images live in files (SpaceFilePersister).
 */
public interface SpaceDbPersister {

    boolean spaceExists(String uid);

    /**
     * Null for an unknown uid.
     */
    @Nullable
    Space getSpace(String uid);

    void deleteSpace(String uid);

    /**
     * Replaces any stored space with the same uid.
     */
    void addSpace(@NonNull Space space);

    List<Space> getSpaces();
}
