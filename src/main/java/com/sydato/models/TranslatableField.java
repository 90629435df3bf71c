/*
 * Stores one text per locale in insertion order. Gson hands the JSON form to
 * TranslatableFieldAdapter instead of reading the fields itself, and reads fall back from the
 * default locale to the first locale stored.
 */
package com.sydato.models;

import com.google.gson.annotations.JsonAdapter;
import com.sydato.models.util.TranslatableFieldAdapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A text given in several languages, keyed by locale ("en", "fr"). The default locale is the one
 * the app edits and shows when no other is asked for.
 */
@JsonAdapter(TranslatableFieldAdapter.class)
public class TranslatableField {

    public static final String DEFAULT_LOCALE = "en";

    /**
     * A LinkedHashMap keeps locales in the order they were first put; putting a locale again
     * replaces its text but not its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public TranslatableField() {
    }

    /**
     * The locales present, in the order they were put.
     */
    public Set<String> getLocaleSet() {
        // The returned set is a live view of the map, so removing a locale from it also removes
        // that text.
        return values.keySet();
    }

    public String get(String locale) {
        return values.get(locale);
    }

    public void put(String locale, String value) {
        values.put(locale, value);
    }

    public void putWithDefaultLocale(String value) {
        put(DEFAULT_LOCALE, value);
    }

    /**
     * The text in the default locale, or when it has none, the first text present; null when
     * empty.
     */
    public String getWithDefaultLocale() {
        String value = values.get(DEFAULT_LOCALE);
        if (value == null && !values.isEmpty()) {
            // With only fr and then de stored, this returns the fr text.
            value = values.values().iterator().next();
        }
        return value;
    }

    /** Two fields are equal when they hold the same text for the same locales. */
    @Override
    public boolean equals(Object other) {
        // Map equality ignores order, so fields holding the same pairs put in different orders are
        // equal.
        return other instanceof TranslatableField && values.equals(((TranslatableField) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
