/* Stand-in under the real name com.google.android.gms.maps.model.LatLng: a coordinate in degrees.
   The code reads it through the shortened fields a (latitude) and b (longitude); the stand-ins in
   stubs/ read latitude and longitude, so both pairs are kept and always agree. As in the real
   class, the latitude is clamped to [-90, 90] and the longitude wrapped into [-180, 180). */
package com.google.android.gms.maps.model;

public final class LatLng {

    /** Latitude in degrees (latitude). */
    public final double a;
    /** Longitude in degrees (longitude). */
    public final double b;

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        double lng;
        if (-180.0 <= longitude && longitude < 180.0) {
            lng = longitude;
        } else {
            lng = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        double lat = Math.max(-90.0, Math.min(90.0, latitude));
        this.a = lat;
        this.b = lng;
        this.latitude = lat;
        this.longitude = lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int result = 31 + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
