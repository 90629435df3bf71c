/* Stand-in under the shortened name com.google.android.gms.location.places.a_2: a place
   prediction from an autocomplete search (AutocompletePrediction). */
package com.google.android.gms.location.places;

public class a_2 {
    private final String placeId;
    private final CharSequence fullText;

    public a_2(String placeId, CharSequence fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    /** The id of the predicted place (getPlaceId). */
    public String b() {
        return placeId;
    }

    public CharSequence getFullText() {
        return fullText;
    }
}
