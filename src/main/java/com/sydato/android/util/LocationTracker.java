/*
 * Tracks the device location through LocationManager with the network and GPS providers.
 * startLocationTracking registers this object for updates on the main looper. onLocationChanged
 * keeps the preferred fix in lastLocation, and getLastKnownLocation returns it or falls back to
 * the providers' cached fixes. stopLocationTracking unregisters it. The tracking flag keeps the
 * registration from being made twice.
 */
package com.sydato.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Follows the device location from the network and GPS providers while tracking is on, keeping
 * the best recent fix. Without location permission it tracks nothing and knows no location.
 */
public class LocationTracker implements LocationListener {
    /**
     * Updates arrive no more often than every 30 seconds and only after the device has moved at
     * least 50 metres.
     */
    private static final long MIN_TIME_MS = 30000L;
    private static final float MIN_DISTANCE_M = 50f;

    private final Context context;
    private final LocationManager locationManager;
    private Location lastLocation;
    private boolean tracking;

    public LocationTracker(Context context) {
        // Holds the application context so the tracker doesn't keep an activity alive.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        // Either fine or coarse permission is enough, since both providers are requested.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    public void startLocationTracking() {
        // A second start is ignored while tracking, so the listener is never registered twice.
        if (tracking || locationManager == null || !hasPermission()) {
            return;
        }
        tracking = true;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Updates are delivered on the main looper, so lastLocation is only written on the
                // main thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        }
    }

    public void stopLocationTracking() {
        if (tracking && locationManager != null) {
            // removeUpdates drops this listener from every provider in one call.
            locationManager.removeUpdates(this);
        }
        tracking = false;
    }

    /**
     * The latest fix seen while tracking, else the newest one the providers remember; may be null.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        // Once a fix has arrived while tracking it wins; without permission nothing new is looked
        // up.
        if (lastLocation != null || locationManager == null || !hasPermission()) {
            return lastLocation;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers; the fix with the newest timestamp among
        // them is chosen.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix is taken if it is at least as new, or more accurate (a smaller radius); for
        // example, after a fix at time 100 with 20 m accuracy, one at time 90 with 10 m replaces
        // it, and one at time 90 with 30 m does not.
        if (lastLocation == null || location.getTime() >= lastLocation.getTime()
                || location.getAccuracy() < lastLocation.getAccuracy()) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
