/* Stand-in under the shortened name com.google.android.gms.maps.b_2: the camera update factory
   (CameraUpdateFactory). Map drawing is a host service, so the update is a plain value that the
   in-memory map (c_2) applies to its camera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b_2 {

    private b_2() {
    }

    /** A camera move to a point at a zoom level (newLatLngZoom). */
    public static Update a(LatLng latLng, float zoom) {
        // Works before the maps initializer has run, unlike the library, which throws until it
        // has.
        return new Update(latLng, zoom);
    }

    /** A camera update (CameraUpdate): where the camera should look and at which zoom. */
    public static final class Update {
        final LatLng target;
        final float zoom;

        Update(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }

        public LatLng getTarget() {
            return target;
        }

        public float getZoom() {
            return zoom;
        }
    }
}
