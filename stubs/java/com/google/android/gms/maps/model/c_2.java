/* Stand-in under the shortened name com.google.android.gms.maps.model.c_2: a map camera position
   (CameraPosition): the point the camera looks at and its zoom level. */
package com.google.android.gms.maps.model;

public final class c_2 {
    private final LatLng target;
    private final float zoom;

    /**
     * A null target is kept here without a check, while the real CameraPosition throws
     * NullPointerException for one.
     */
    public c_2(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The point the camera looks at (target). */
    public LatLng c() {
        return target;
    }

    /** Zoom level of this position. */
    public float getZoom() {
        return zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
