/* Stand-in under the real name com.google.android.gms.maps.model.MarkerOptions: the options of a
   map marker. The code only sets the position, through the shortened member a(LatLng)
   (position); the in-memory map stand-in (com.google.android.gms.maps.c_2) keeps the options it
   is given. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions() {
    }

    /** Sets the marker's position (position). */
    public MarkerOptions a(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    /** The marker's position, null until set (getPosition). */
    public LatLng getPosition() {
        return position;
    }
}
