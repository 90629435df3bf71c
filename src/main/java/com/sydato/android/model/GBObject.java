/*
 * Base value for guide search results: the identity and text fields are fixed at construction,
 * while the snippet and the group-title flag can be set afterwards.
 */
package com.sydato.android.model;

/**
 * One result of a guide search (a session or a point of interest), with the category or track it
 * is listed under.
 */
public class GBObject {

    /**
     * Set on the first object of each category group; the search list draws the group's divider
     * above that row.
     */
    public boolean title;

    private final String name;
    private final String description;
    private final String id;
    private final String catTrack;
    private final String location;
    /**
     * Set from the constructor argument; Event passes its TYPE constant "event".
     */
    private final String type;
    /**
     * The only text field that can change after construction.
     */
    private String snippet;

    public GBObject(String name, String description, String id, String catTrack, String location, String type) {
        this.name = name;
        this.description = description;
        this.id = id;
        this.catTrack = catTrack;
        this.location = location;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * The category (points of interest) or track (sessions) this result is listed under; "" for
     * none.
     */
    public String getCatTrack() {
        return catTrack;
    }

    public String getLocation() {
        return location;
    }

    /**
     * "event" or "poi".
     */
    public String getType() {
        return type;
    }

    /**
     * The matching text from the search index, with the matched terms in &lt;b&gt; tags; never
     * null.
     */
    public String getSnippet() {
        // Null maps to "", so callers can append or render it without a null check.
        return snippet != null ? snippet : "";
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * Points of interest have a label; other results have none.
     */
    public String getLabel() {
        // Null for every plain GBObject; only a subclass that overrides this gives a label.
        return null;
    }
}
