/* Stand-in for com.google.android.gms.location.places.AutocompleteFilter (real name; the places
   library is not served): a filter for place predictions. The app only passes it around, and the
   in-memory places search (i) does not narrow by it. */
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public AutocompleteFilter() {
    }
}
