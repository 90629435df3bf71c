package com.sydato.android.mapview;

import android.content.Context;
import android.view.View;

/**
 * Stands in for the map when Google Play services are missing: it shows nothing and ignores the
 * location it is given.
 */
public class EmptyLocationView extends View implements LocationView {

    public EmptyLocationView(Context context) {
        super(context);
        // GONE rather than INVISIBLE, so the layout takes no space where the map would be.
        setVisibility(GONE);
    }

    @Override
    public void setLocation(double lat, double lon) {
    }
}
