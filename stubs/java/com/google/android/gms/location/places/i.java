/* Stand-in under the shortened name com.google.android.gms.location.places.i: the places entry
   point (Places): a = the geo-data API key (GEO_DATA_API), c = the geo-data calls (GeoDataApi).
   Places search is a host service: this one searches, in memory, only the places fed in through
   c.addPlace; with nothing fed in it answers no predictions. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.d;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class i {

    public static final d.ApiKey a = new d.ApiKey("Places.GEO_DATA_API");

    public static final GeoData c = new GeoData();

    private i() {
    }

    /** Place look-ups and autocomplete predictions (GeoDataApi), over places held in memory. */
    public static final class GeoData {
        private final Map<String, com.google.android.gms.location.places.d> places = new LinkedHashMap<>();

        GeoData() {
        }

        /** Feeds a place in, so that searches and look-ups can find it. */
        public synchronized void addPlace(com.google.android.gms.location.places.d place) {
            places.put(place.getId(), place);
        }

        /** Forgets every place fed in. */
        public synchronized void clearPlaces() {
            places.clear();
        }

        /** Predictions for a query (getAutocompletePredictions): places fed in whose name or
            address holds the query, and whose coordinate lies in the bounds when given. */
        public synchronized d.Pending<b_2> a(d client, String query, LatLngBounds bounds,
                                             AutocompleteFilter filter) {
            checkClient(client);
            List<a_2> predictions = new ArrayList<>();
            String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
            for (com.google.android.gms.location.places.d place : places.values()) {
                if (!needle.isEmpty() && !contains(place.getName(), needle)
                        && !contains(place.getAddress(), needle)) {
                    continue;
                }
                // Here the bounds drop the places outside them, while the library only uses bounds
                // to bias its predictions.
                if (bounds != null && place.d() != null && !bounds.contains(place.d())) {
                    continue;
                }
                String fullText = place.getName() + (place.getAddress() == null ? "" : ", " + place.getAddress());
                predictions.add(new a_2(place.getId(), fullText));
            }
            return new d.Pending<>(new b_2(new d.ResultStatus(CommonStatusCodes.SUCCESS), predictions));
        }

        /** Looks places up by id (getPlaceById). Unknown ids answer a failed status. */
        public synchronized d.Pending<e> a(d client, String... placeIds) {
            checkClient(client);
            List<com.google.android.gms.location.places.d> found = new ArrayList<>();
            for (String id : placeIds) {
                com.google.android.gms.location.places.d place = places.get(id);
                if (place != null) {
                    found.add(place);
                }
            }
            int code = found.isEmpty() ? CommonStatusCodes.ERROR : CommonStatusCodes.SUCCESS;
            return new d.Pending<>(new e(new d.ResultStatus(code), found));
        }

        private static void checkClient(d client) {
            if (client == null) {
                throw new NullPointerException("client must not be null");
            }
            if (!client.j()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }

        private static boolean contains(CharSequence text, String needle) {
            return text != null && text.toString().toLowerCase(Locale.ROOT).contains(needle);
        }
    }
}
