/*
 * Callers pass the spot as two doubles, latitude first.
 */
package com.sydato.android.mapview;

/**
 * A small map that shows one spot.
 */
public interface LocationView {
    void setLocation(double lat, double lon);
}
