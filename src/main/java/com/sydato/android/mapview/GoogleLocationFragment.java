/*
 * Shows a map fragment with one marker at the coordinate passed to setLocation. setLocation only
 * stores the coordinate and requests the map. onMapReady then configures the map, applies the
 * padding values, drops the pin and registers any click listener that was set earlier. A layout
 * listener records width and height and re-sends the left and bottom values derived from them
 * whenever layout changes.
 */
package com.sydato.android.mapview;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.g;
import com.google.android.gms.maps.j;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleLocationFragment extends j implements c_2.e, e, LocationView {
    /**
     * This listener is registered only inside onMapReady, so it must be set before the map is
     * ready to reach that map.
     */
    private c_2.d mapClickListener;
    private c_2 map;

    /**
     * The defaults of 91 and 181 fail validBounds, so dropPin returns early until setLocation
     * supplies a real coordinate.
     */
    private double lat = 91;
    private double lon = 181;
    private int height = 0;
    private int width = 0;

    /**
     * These are pixel sizes of 35 and 73 density-independent units; at density 3 they become 105
     * and 219.
     */
    private int googleHeight;
    private int googleWidth;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        googleHeight = (int)(35 * getResources().getDisplayMetrics().density);
        googleWidth = (int)(73 * getResources().getDisplayMetrics().density);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This listener is never removed, so it refreshes the size and padding values after every
        // layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = view.getWidth();
                height = view.getHeight();
                updateMapPadding();
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        // Each call requests the map again, and onMapReady drops the pin for the stored
        // coordinate.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(c_2 map) {
        this.map = map;
        this.map.b().d(true);
        this.map.b().e(false);
        this.map.b().b(false);
        this.map.b().a(false);
        this.map.b().c(false);
        this.map.a(this);
        this.map.a(false);


        updateMapPadding();
        dropPin();

        // A listener set after this point has no effect until the next onMapReady.
        if (mapClickListener != null) {
            this.map.a(mapClickListener);
        }
    }

    @Override
    public void onMapLoaded() {
        updateMapPadding();
    }

    public void setOnMapClickListener(c_2.d dListener) {
        this.mapClickListener = dListener;
    }

    private void updateMapPadding() {
        if (map != null) {
            // Passes the left value first and the bottom value fourth, with 0 for the two values
            // between them.
            map.a(getGooglePaddingLeft(), 0, 0, getGooglePaddingBottom());
        }
    }

    private int getGooglePaddingLeft() {
        // For example, a 400 px wide view at density 2 gives 400 - 146 = 254; a height of 300 px
        // gives 300 - 70 = 230 for the bottom value.
        return width - googleWidth;
    }

    private int getGooglePaddingBottom() {
        return height-googleHeight;
    }



    private void dropPin() {
        if (!validBounds(lat, lon) || map == null) {
            return;
        }

        updateMapPadding();

        LatLng latLng = new LatLng(lat, lon);

        map.a(new MarkerOptions().a(latLng));
        adjustForPadding(map, lat, lon);
    }

    // adjust by increasing visible "latLon" by our padding size
    private void adjustForPadding(c_2 googleMap, double lat, double lon) {
        g projection = googleMap.c();
        Point mapStartPoint = new Point(0, 0);
        Point mapEndPoint = new Point(getGooglePaddingLeft(), getGooglePaddingBottom());
        LatLng startingLoc = projection.a(mapStartPoint);
        LatLng endingLoc = projection.a(mapEndPoint);

        // With a b difference of 0.01, left 254 and bottom 230, latPerPixel is about 0.0000394 and
        // latDiff about 0.00906. The coordinate passed on is therefore shifted by about +0.0045
        // and +0.005, with 15 as the second argument.
        double lonDiff = endingLoc.b - startingLoc.b;
        double latPerPixel = lonDiff / (getGooglePaddingLeft());
        double latDiff = latPerPixel * getGooglePaddingBottom();
        googleMap.a(com.google.android.gms.maps.b_2.a(new LatLng(lat + latDiff / 2, lon + lonDiff / 2), 15));
    }


    /**
     * Both ranges are inclusive, so exactly 90 or -180 passes, while the 91 and 181 defaults do
     * not.
     */
    private boolean validBounds(double latitude, double longitude) {
        return (latitude >= -90 && latitude <= 90) && (longitude >= -180 && longitude <= 180);
    }

}
