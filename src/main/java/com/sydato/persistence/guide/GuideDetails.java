/*
 * Declares read-only access to a guide's listing data. It has only getters, so code holding a
 * GuideDetails can read a guide but cannot change it through this type, and each implementation
 * decides where the values come from.
 */
package com.sydato.persistence.guide;

import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;

import java.util.Date;

/**
 * What the app shows and downloads for a guide before or while it is on the device: its identity,
 * venue, dates, images and access flags.
 */
public interface GuideDetails {

    Long getId();

    String getProductIdentifier();

    /** The space the guide belongs to, or null when it is not known. */
    Subspace getSpace();

    String getName();

    Venue getVenue();

    Date getStartDate();

    Date getEndDate();

    ImageSet getIcon();

    ImageSet getIconRaw();

    ImageSet getCover();

    Long getOwnerId();

    boolean isInviteOnly();

    boolean isLoginRequired();

    boolean isPreview();

    String getDescriptionHtml();
}
