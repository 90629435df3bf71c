/*
 * Static-only helper with a private constructor. getIdForObject tests the object against each
 * supported class in turn and returns that class's getId.
 */
package com.sydato.android.rest.util;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Posting;

/**
 * Reads the server id of the models that can be liked, whatever their class.
 */
public class ModelUtil {

    private ModelUtil() {}

    /**
     * Posts (including admin posts), album photos and feed photos are supported; any other object
     * throws IllegalArgumentException.
     */
    public static long getIdForObject(Object object) {
        if (object instanceof Posting) {
            return ((Posting) object).getId();
        } else if (object instanceof AlbumPhoto) {
            return ((AlbumPhoto) object).getId();
        } else if (object instanceof Photo) {
            return ((Photo) object).getId();
        }
        // A null object matches no instanceof test and ends up here, and the message then reads
        // null.
        throw new IllegalArgumentException("No id for object of type " + (object != null ? object.getClass().getName() : "null"));
    }
}
