/* Stand-in under the shortened name com.google.android.gms.maps.g: the map projection
   (Projection) between screen pixels and coordinates, worked out with the Web Mercator
   projection from the in-memory map's camera, size and padding. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class g {
    /** World width in dp at zoom 0. */
    private static final double TILE_SIZE = 256.0;

    private final double targetLat;
    private final double targetLng;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    g(LatLng target, float zoom, float density, int width, int height,
      int padLeft, int padTop, int padRight, int padBottom) {
        this.targetLat = target.latitude;
        this.targetLng = target.longitude;
        this.worldSize = TILE_SIZE * Math.pow(2.0, zoom) * density;
        // The camera target sits at the centre of the area left inside the padding.
        this.centerX = padLeft + (width - padLeft - padRight) / 2.0;
        this.centerY = padTop + (height - padTop - padBottom) / 2.0;
    }

    /** The coordinate shown at a screen point (fromScreenLocation). */
    public LatLng a(Point point) {
        // Bearing and tilt are ignored here, while the library's projection takes them into
        // account.
        double worldX = lngToWorldX(targetLng) + (point.x - centerX);
        double worldY = latToWorldY(targetLat) + (point.y - centerY);
        worldY = Math.max(0.0, Math.min(worldSize, worldY));

        double lng = worldX / worldSize * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double n = Math.PI * (1.0 - 2.0 * worldY / worldSize);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private double lngToWorldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize;
    }

    private double latToWorldY(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double rad = Math.toRadians(clamped);
        double mercator = Math.log(Math.tan(rad) + 1.0 / Math.cos(rad));
        return (1.0 - mercator / Math.PI) / 2.0 * worldSize;
    }
}
