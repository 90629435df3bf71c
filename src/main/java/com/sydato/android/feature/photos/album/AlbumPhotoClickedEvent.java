/*
 * Immutable event value: the tapped AlbumPhoto and its grid position, both fixed at construction
 * and read back by subscribers through the two getters.
 */
package com.sydato.android.feature.photos.album;

import com.sydato.models.AlbumPhoto;
import com.sydato.util.eventbus.Event;

/**
 * A photo of the album grid was tapped; the album opens it in the gallery at the same position.
 */
public class AlbumPhotoClickedEvent extends Event {

    private final AlbumPhoto photo;
    private final int position;

    /**
     * The photo may be null; nothing here checks it.
     */
    public AlbumPhotoClickedEvent(AlbumPhoto photo, int position) {
        this.photo = photo;
        this.position = position;
    }

    public AlbumPhoto getPhoto() {
        return photo;
    }

    public int getPosition() {
        return position;
    }
}
