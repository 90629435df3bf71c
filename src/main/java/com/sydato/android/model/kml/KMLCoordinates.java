/*
 * Parses KML coordinate text into a list of [longitude, latitude, altitude] arrays, which the
 * getters index.
 */
package com.sydato.android.model.kml;

import java.util.ArrayList;
import java.util.List;

/**
 * The coordinates of a KML geometry, read from a space-separated list of "longitude,latitude"
 * or "longitude,latitude,altitude" tuples. A tuple with a bad number throws NumberFormatException.
 */
public class KMLCoordinates {

    private final List<double[]> points = new ArrayList<>();

    public KMLCoordinates(String text) throws NumberFormatException {
        // Null text leaves the list empty, so size() returns 0.
        if (text == null) {
            return;
        }
        // Trimming first avoids an empty leading token; "1,2 3,4" gives two tuples.
        for (String tuple : text.trim().split("\\s+")) {
            if (tuple.isEmpty()) {
                continue;
            }
            String[] parts = tuple.split(",");
            double longitude = Double.parseDouble(parts[0].trim());
            // Missing parts become 0, so "5" is stored as {5, 0, 0} and "5,6" as {5, 6, 0}; a
            // fourth part is ignored.
            double latitude = parts.length > 1 ? Double.parseDouble(parts[1].trim()) : 0;
            double altitude = parts.length > 2 ? Double.parseDouble(parts[2].trim()) : 0;
            points.add(new double[]{longitude, latitude, altitude});
        }
    }

    public int size() {
        return points.size();
    }

    public double getLongitude(int index) {
        return points.get(index)[0];
    }

    public double getLatitude(int index) {
        return points.get(index)[1];
    }

    public double getAltitude(int index) {
        return points.get(index)[2];
    }
}
