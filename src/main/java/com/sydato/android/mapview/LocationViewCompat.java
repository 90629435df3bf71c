/*
 * Picks between the map fragment and an empty placeholder, depending on whether Google Play
 * services report success. It then forwards locations and map clicks to the chosen view.
 * initialize must run before setLocation, because both view references stay null until it does.
 * Map taps reach the stored click listener through onMapClick.
 */
package com.sydato.android.mapview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.R;

/**
 * A class used to handle the googlePlayServices not available alternate MapView
 */
public class LocationViewCompat extends FrameLayout implements c_2.d {
    private View.OnClickListener clickListener;

    /**
     * Holds the fragment or the EmptyLocationView, whichever one initialize picked.
     */
    private LocationView locationView;
    private GoogleLocationFragment googleLocationView;

    public LocationViewCompat(Context context) {
        super(context);
    }

    public LocationViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocation(double lat, double lon) {
        if (locationView != null) {
            locationView.setLocation(lat, lon);
        } else {
            googleLocationView.setLocation(lat, lon);
        }
    }

    public boolean isEmptyLocationView() {
        return locationView != null && locationView instanceof EmptyLocationView;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is stored rather than handed to the superclass, so only map clicks arriving
        // through onMapClick fire it, not taps on the frame.
        this.clickListener = l;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public void initialize(Context context) {
        if (LocationViewCompat.isGooglePlayServicesEnabled(context)) {
            // Requires the context to be an AppCompatActivity whose layout holds a
            // GoogleLocationFragment with the id googleLocationView.
            googleLocationView = (GoogleLocationFragment)
                ((AppCompatActivity)context).getSupportFragmentManager().findFragmentById(R.id.googleLocationView);
            locationView = googleLocationView;
            googleLocationView.setOnMapClickListener(this);
        } else {
            showEmptyView();
        }
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void hideLocationViewCompat() {}

    private void showEmptyView() {
        // The compat view itself is hidden, even though the placeholder added below still receives
        // setLocation calls.
        this.setVisibility(View.GONE);
        final EmptyLocationView emptyLocationView = new EmptyLocationView(getContext());
        this.addView(emptyLocationView);
        locationView = emptyLocationView;
        googleLocationView = null;
    }

    private static boolean isGooglePlayServicesEnabled(Context context) {
        try {
            return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }
}
