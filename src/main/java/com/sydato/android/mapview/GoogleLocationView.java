/*
 * A MapView version of the location display that stays invisible until it can show a pin. The map
 * is requested in the constructor, and setLocation and onMapReady may arrive in either order.
 * Whichever comes second finds both the map and the coordinate present and runs dropPin. dropPin
 * marks the location as shown, makes the view visible, adds the marker and shifts the target
 * coordinate using the padding values. onMeasure keeps width and height current and re-sends those
 * values.
 */
package com.sydato.android.mapview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.d;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.g;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleLocationView extends MapView implements c_2.e, e, LocationView {

    private c_2.d mapClickListener;
    private c_2 map;

    private double lat = 91;
    private double lon = 181;
    private int height = 0;
    private int width = 0;
    /**
     * locationSet records that setLocation has run. locationShown records that dropPin got past
     * its checks, so onMapReady does not place the pin a second time.
     */
    private boolean locationSet = false;
    private boolean locationShown = false;

    private int googleHeight;
    private int googleWidth;

    public GoogleLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are the same 35 and 73 unit sizes as in the fragment; at density 2 they are 70 and
        // 146 px.
        googleHeight = (int)(35 * getResources().getDisplayMetrics().density);
        googleWidth = (int)(73 * getResources().getDisplayMetrics().density);
        d.a(context);
        this.getMapAsync(this);
        //This view can be shown, but not until we get a location and initialize the map,
        //so we set it invisible until we have the map ready to display
        setVisibility(INVISIBLE);
    }

    public void setLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
        locationSet = true;
        // If the map is not ready yet, dropPin returns here, and onMapReady places the pin later
        // from the stored coordinate.
        dropPin();
    }

    @Override
    public void onMapReady(c_2 googleMap) {
        map = googleMap;
        map.b().d(true);
        map.b().e(false);
        map.b().b(false);
        map.b().a(false);
        map.b().c(false);
        map.a(false);
        map.a(this);

        updateMapPadding();

        // This covers a setLocation call that ran before the map arrived.
        if (locationSet && !locationShown) {
            dropPin();
        }

        if (mapClickListener != null) {
            map.a(mapClickListener);
        }
    }

    @Override
    public void onMapLoaded() {
        updateMapPadding();
    }

    public void setOnMapClickListener(c_2.d dListener) {
        this.mapClickListener = dListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size can change on every pass, so the padding values are recomputed each
        // time.
        height = getMeasuredHeight();
        width = getMeasuredWidth();

        updateMapPadding();
    }

    private void updateMapPadding() {
        if (map != null) {
            map.a(getGooglePaddingLeft(), 0, 0, getGooglePaddingBottom());
        }
    }

    private int getGooglePaddingLeft() {
        return width - googleWidth;
    }

    private int getGooglePaddingBottom() {
        return height-googleHeight;
    }

    private void dropPin() {
        // Out-of-range coordinates also return here, which leaves the view invisible and
        // locationShown false.
        if (!validBounds(lat, lon) || map == null) {
            return;
        }

        locationShown = true;
        updateMapPadding();

        setVisibility(VISIBLE);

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

        // For example, with a b difference of 0.006, left 300 and bottom 200, latPerPixel is
        // 0.00002 and latDiff is 0.004. The pin coordinate then moves by +0.002 and +0.003.
        double lonDiff = endingLoc.b - startingLoc.b;
        double latPerPixel = lonDiff / (getGooglePaddingLeft());
        double latDiff = latPerPixel * getGooglePaddingBottom();
        googleMap.a(com.google.android.gms.maps.b_2.a(new LatLng(lat + latDiff / 2, lon + lonDiff / 2), 15));
    }


    private boolean validBounds(double latitude, double longitude) {
        return (latitude >= -90 && latitude <= 90) && (longitude >= -180 && longitude <= 180);
    }

}
