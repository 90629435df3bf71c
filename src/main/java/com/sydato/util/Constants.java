/*
 * Item-type codes shared across modules, and the mapping from a details context's type string to
 * them.
 */
package com.sydato.util;

/**
 * Values shared across modules.
 */
public class Constants {

    /**
     * Item types of the guide database, as used by details screens and notes.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_POI = 2;

    /**
     * The item type named by a details context ("event" or "poi"), or TYPE_UNKNOWN.
     */
    public static int stringToIntType(String type) {
        // The match is exact and case-sensitive, so null, "Event" or any other string gives
        // TYPE_UNKNOWN.
        if ("event".equals(type)) {
            return TYPE_EVENT;
        } else if ("poi".equals(type)) {
            return TYPE_POI;
        }
        return TYPE_UNKNOWN;
    }
}
