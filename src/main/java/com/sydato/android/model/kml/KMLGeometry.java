package com.sydato.android.model.kml;

/**
 * A geometry of a placemark: a point or a line string.
 */
public abstract class KMLGeometry {
}
