package com.sydato.persistence.spaces.update;

import com.sydato.persistence.Space;

/**
 * Told how a space update check ended.
 */
public interface SpaceUpdateListener {

    /**
     * The newer copy and its images are stored.
     */
    void onSpaceUpdated(Space space, Space updatedSpace);

    /**
     * The stored copy is current, or the server could not be reached.
     */
    void onSpaceNotUpdated(Space space);
}
