/* Stand-in under the shortened name com.google.android.gms.maps.e: the callback told when a map
   is ready (OnMapReadyCallback). Map drawing is a host service, so the map handed over is the
   in-memory stand-in (c_2), by the fragment stand-in (j) or the MapView stand-in. */
package com.google.android.gms.maps;

public interface e {

    void onMapReady(c_2 map);
}
