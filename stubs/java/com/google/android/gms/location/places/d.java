/* Stand-in under the shortened name com.google.android.gms.location.places.d: a place (Place):
   its id, name, address and coordinate. */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class d {
    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    public d(String id, CharSequence name, CharSequence address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    /** The place's coordinate (getLatLng). */
    public LatLng d() {
        return latLng;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }
}
