/*
 * A point-of-interest search result, typed as "poi" in its GBObject base, that adds a label of its
 * own.
 */
package com.sydato.android.model;

/**
 * A point of interest found by a guide search.
 */
public class POI extends GBObject {

    public static final String TYPE = "poi";

    private final String label;

    public POI(String name, String description, String id, String category, String location, String label) {
        super(name, description, id, category, location, TYPE);
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
