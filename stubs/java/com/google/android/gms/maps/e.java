/* Stand-in under the shortened name com.google.android.gms.maps.e: the callback told when a map
   is ready (OnMapReadyCallback). It extends the served OnMapReadyCallback so a served MapView
   accepts it; should the served view ever deliver a served GoogleMap, the callback gets an
   in-memory stand-in map (c_2), since map drawing is a host service here. */
package com.google.android.gms.maps;

public interface e extends OnMapReadyCallback {

    void onMapReady(c_2 map);

    @Override
    default void onMapReady(GoogleMap googleMap) {
        onMapReady(new c_2());
    }
}
