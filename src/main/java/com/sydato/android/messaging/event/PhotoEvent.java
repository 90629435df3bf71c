/*
 * One event type for uploads and deletions. Uploads use the public constructor with a file.
 * Deletions go through deleted(), which fills in the album and photo ids.
 */
package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

import java.io.File;

/**
 * The outcome of a photo upload, or a photo removed from an album.
 */
public class PhotoEvent extends Event {

    public enum EventType {
        UPLOAD_SUCCESS,
        UPLOAD_FAILURE,
        DELETED
    }

    private final File imageFile;
    private final EventType eventType;
    /**
     * -1 means unset; only deleted() changes these, so upload events always carry -1 here.
     */
    private int albumId = -1;
    private int photoId = -1;

    public PhotoEvent(File imageFile, EventType eventType) {
        this.imageFile = imageFile;
        this.eventType = eventType;
    }

    /**
     * A photo with this id was deleted from the album.
     */
    public static PhotoEvent deleted(int albumId, int photoId) {
        // A deletion has no file, so imageFile is null.
        PhotoEvent event = new PhotoEvent(null, EventType.DELETED);
        event.albumId = albumId;
        event.photoId = photoId;
        return event;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * The uploaded file; null for a failed upload or a deletion.
     */
    public File getImageFile() {
        return imageFile;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getPhotoId() {
        return photoId;
    }
}
