/*
 * Declares the read-only accessors a details screen needs from a module row: its identity, name,
 * description HTML, a bundle-relative image path, a rating flag, stored links and a quick-info
 * JSON array, with callers handling the nulls.
 */
package com.sydato.persistence.guide.details;

/**
 * A guide module row that has its own details screen, such as a session or a point of interest.
 * ModuleDetailsContext reads the screen's title, image, description, links and quick info through
 * it.
 */
public interface Details {

    Long getId();

    String getName();

    /** Description HTML. */
    String getDescription();

    /** Path of the image, relative to the guide bundle. */
    String getImageString();

    /** Null counts as not set; callers unbox it. */
    Boolean getAllowRating();

    /** Links as stored, parsed by the details screen. */
    String getLinkString();

    /** Quick info items as a JSON array, or null when there are none. */
    String getQuickInfo();
}
