/*
 * Chooses between two ModuleIntentFactory types on every call, using Util1.hasGoogleMaps; nothing
 * is cached, so availability is checked each time.
 */
package com.sydato.android.controller.urilauncher;

import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.util.Util1;

/**
 * Picks how the "googleMaps" module opens: in the app's Google map when Google Maps is available,
 * otherwise as the maps web page.
 */
public class GmapsFactory {

    private GmapsFactory() {
    }

    public static ModuleIntentFactory get() {
        if (Util1.hasGoogleMaps()) {
            return new NewIntentFactory(GoogleMapsActivity.class);
        }
        return new GmapsFactoryWeb();
    }
}
