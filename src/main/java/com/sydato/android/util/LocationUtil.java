/*
 * Looks up geocoded addresses for coordinates and runs place searches through a Google Play
 * services client. getAddressesFromLocation asks the platform Geocoder for one result and returns
 * null on failure. Each address method builds on it, taking the first entry or falling back.
 * searchForLocations runs searchForPlaces, then calls getPlaceFromPlaceId for each entry and wraps
 * each non-null result in the app's Location model. Both search steps return null unless
 * client.j() is true and the result's b().d() check passes.
 */
package com.sydato.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.data.f;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.a_2;
import com.google.android.gms.location.places.b_2;
import com.google.android.gms.location.places.d;
import com.google.android.gms.location.places.e;
import com.google.android.gms.location.places.i;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocationUtil {

    // request a geocoded address/display name for the given coordinates
    public static List<Address> getAddressesFromLocation(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;

        // get the address that best matches the latlon
        try {
            // Asks for at most one result, and the list may still come back empty. It stays null
            // when the Geocoder throws, because both caught exceptions are swallowed here.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException ignore) {
        }

        return addresses;
    }

    public static String getAddressStringFromLocation(Context context, double latitude, double longitude) {
        // convert address to string
        ArrayList<String> addressStringLines = new ArrayList<>();

        List<Address> addresses = getAddressesFromLocation(context, latitude, longitude);

        // A null list and an empty list both lead to the coordinate fallback below.
        if (addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);

            // getMaxAddressLineIndex is inclusive and is -1 when there are no lines. In that case
            // nothing is added, and the join yields an empty string rather than the coordinate
            // fallback.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressStringLines.add(address.getAddressLine(i));
            }

            // Lines are joined with single spaces, so the lines "1 Main St" and "Springfield"
            // become "1 Main St Springfield".
            return TextUtils.join(" ", addressStringLines);
        }

        // fallback to comma-join coordinate strings
        return String.format("%f,%f", latitude, longitude);
    }

    /**
     * Uses the same first-result rule as getAddressStringFromLocation, but returns null instead of
     * a text fallback.
     */
    public static Address getAddressFromLocation(Context context, double latitude, double longitude) {
        List<Address> addresses = getAddressesFromLocation(context, latitude, longitude);

        Address addy = null;

        if (addresses != null && !addresses.isEmpty()) {
            addy = addresses.get(0);
        }

        return addy;
    }

    public static Address getAddressFromPlace(Context context, d place) {
        // Passes place.d().a and place.d().b as the latitude and longitude arguments; place itself
        // is not null-checked.
        List<Address> addresses = getAddressesFromLocation(context, place.d().a, place.d().b);

        Address addy = null;

        if (addresses != null && !addresses.isEmpty()) {
            addy = addresses.get(0);
        }

        return addy;
    }

    /**
     * Shifts both fields of the location's point by offset in each direction, so the result spans
     * twice the offset; an offset of 0.05 gives a span of 0.1 each way. The location must be
     * non-null.
     */
    public static LatLngBounds getBoundsAroundLocation(@NonNull Location location, double offset) {
        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng northeast = new LatLng(locationLatLng.a + offset, locationLatLng.b + offset);
        LatLng southwest = new LatLng(locationLatLng.a - offset, locationLatLng.b - offset);

        return LatLngBounds.a().a(northeast).a(southwest).a();
    }

    public static List<com.sydato.android.model.Location> searchForLocations(@NonNull com.google.android.gms.common.api.d client,
                                                    @NonNull String query,
                                                    @NonNull LatLngBounds bounds,
                                                    AutocompleteFilter filter) {

        List<a_2> googlePlaces = searchForPlaces(client, query, bounds, filter);

        // Returns null, not an empty list, when the search yields nothing. A non-null result can
        // still be empty if every lookup below returns null.
        if (googlePlaces == null || googlePlaces.isEmpty()) {
            return null;
        }

        List<com.sydato.android.model.Location> gbLocations = new ArrayList<>();

        for(a_2 place : googlePlaces) {
            // Makes one getPlaceFromPlaceId call per entry, keyed by place.b(). Null results are
            // dropped, so the output keeps input order but can be shorter.
            d resultPlace = getPlaceFromPlaceId(client, place.b());
            if (resultPlace != null) {
                gbLocations.add(new com.sydato.android.model.Location(resultPlace));
            }
        }

        return gbLocations;
    }

    public static List<a_2> searchForPlaces(@NonNull com.google.android.gms.common.api.d client,
                                                               @NonNull String query,
                                                               @NonNull LatLngBounds bounds,
                                                               AutocompleteFilter filter) {

        // Nothing is requested unless client.j() is true; otherwise the caller gets null.
        if (client.j()) {
            // Unlike getPlaceFromPlaceId, this read passes a 60-second TimeUnit argument to a(...)
            // and casts the result to b_2.
            b_2 autocompletePredictions = (b_2) i.c.a(client, query, bounds, filter).a(60L, TimeUnit.SECONDS);

            // When b().d() is false, a() is called on the result and null is returned, so its
            // contents are never read.
            if (!autocompletePredictions.b().d()) {
                autocompletePredictions.a();
                return null;
            }
            return f.a(autocompletePredictions);
        }
        return null;
    }

    public static d getPlaceFromPlaceId(@NonNull com.google.android.gms.common.api.d client, String placeId) {
        if (client.j()) {
            e places = (e) i.c.a(client, placeId).a();

            // Follows the same shape as searchForPlaces: a false b().d() leads to a() and null,
            // and otherwise the entry at index 0 is returned.
            if (!places.b().d()) {
                places.a();
                return null;
            }
            d place = places.b(0);
            return place;
        }
        return null;
    }
}
