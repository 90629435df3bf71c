/*
 * Comparator that sorts names by the device language's collation, with nulls first.
 */
package com.sydato.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings alphabetically by the rules of the device's language, ignoring case. Null sorts
 * before any string.
 */
public class LocalAlphabetComparator implements Comparator<String> {

    private final Collator collator;

    public LocalAlphabetComparator() {
        collator = Collator.getInstance(Locale.getDefault());
        // SECONDARY strength counts base letters and accents but not case, so "a" and "A" are
        // equal while "a" and "á" are not. The locale is read once here, so a later language
        // change needs a new comparator.
        collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(String first, String second) {
        // Two nulls compare equal, so nulls keep their relative order in a stable sort.
        if (first == null) {
            return second == null ? 0 : -1;
        }
        if (second == null) {
            return 1;
        }
        return collator.compare(first, second);
    }
}
