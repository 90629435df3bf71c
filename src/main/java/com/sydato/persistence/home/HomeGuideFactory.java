/*
 * Builds the HomeGuide the home list shows from a stored guide. utilGuideToHomeGuide picks the
 * downloading form or fills a plain HomeGuide from the guide's flags and summary. toIsoString,
 * toVenue and joinAddress turn the summary's dates and location into strings and a Venue holding
 * an Address. Every call builds new objects and shares no state.
 */
package com.sydato.persistence.home;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.guideset.guide.Location;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Turns a guide on the device into its home-list form.
 */
public class HomeGuideFactory {

    /**
     * A downloading guide gives a HomeGuideDownloading. Otherwise the summary's dates are written as
     * ISO-8601 in the guide's zone, and the images are resolved from the bundle. Null gives null.
     */
    public static HomeGuide utilGuideToHomeGuide(Guide guide) {
        if (guide == null) {
            return null;
        }
        // Checked first so a downloading guide never reaches the summary and bundle reads below.
        if (guide instanceof GuideDownloading) {
            return new HomeGuideDownloading((GuideDownloading) guide);
        }

        HomeGuide homeGuide = new HomeGuide();
        homeGuide.id = guide.getGuideId();
        homeGuide.productIdentifier = guide.getProductIdentifier();
        homeGuide.name = guide.getName();
        homeGuide.preview = guide.getIsPreview();
        homeGuide.inviteOnly = guide.getInviteOnly();
        homeGuide.loginRequired = guide.getLoginRequired();

        GuideSummary summary = guide.getSummary();
        if (summary != null) {
            // A summary without its own zone falls back to the device's default zone, so the
            // timezone id and both dates always name a zone.
            DateTimeZone zone = summary.dateTimeZone != null ? summary.dateTimeZone : DateTimeZone.getDefault();
            homeGuide.descriptionHtml = summary.description;
            homeGuide.timezone = zone.getID();
            homeGuide.startDate = toIsoString(summary.startDate, zone);
            homeGuide.endDate = toIsoString(summary.endDate, zone);
            // Only a missing start date makes the guide evergreen; an end date alone does not
            // change that.
            homeGuide.evergreen = summary.startDate == null;
            homeGuide.venue = toVenue(summary.location);

            // Without a bundle the three image fields are left as HomeGuide sets them.
            if (guide.getBundle() != null) {
                homeGuide.icon = guide.getBundle().getImageSet(summary.iconPath);
                homeGuide.iconRaw = guide.getBundle().getImageSet(summary.iconRawPath);
                homeGuide.cover = guide.getBundle().getImageSet(summary.getCoverPath());
            }
        } else {
            // With no summary no dates are known, so the guide is treated like one without a start
            // date.
            homeGuide.evergreen = true;
        }

        return homeGuide;
    }

    private static String toIsoString(Date date, DateTimeZone zone) {
        // DateTime.toString gives ISO-8601 with the zone's offset: an instant at 14:00 UTC in a
        // UTC-5 zone becomes 2020-05-01T09:00:00.000-05:00.
        return date != null ? new DateTime(date, zone).toString() : null;
    }

    private static Venue toVenue(Location location) {
        if (location == null) {
            return null;
        }

        Address address = new Address();
        address.city = location.city;
        address.state = location.state;
        address.address = joinAddress(location);

        Venue venue = new Venue();
        venue.name = location.name;
        venue.latitude = location.latitude;
        venue.longitude = location.longitude;
        venue.address = address;
        return venue;
    }

    /**
     * Street, city, state and zip code, skipping empty parts; for example "1 Main St, Austin, TX
     * 78701".
     */
    private static String joinAddress(Location location) {
        StringBuilder builder = new StringBuilder();
        append(builder, location.street, ", ");
        append(builder, location.city, ", ");
        append(builder, location.state, ", ");
        append(builder, location.zipcode, " ");
        return builder.toString();
    }

    /**
     * Blank parts are dropped and kept parts trimmed. The separator goes only between kept parts,
     * so a missing street leaves no leading comma.
     */
    private static void append(StringBuilder builder, String part, String separator) {
        if (part == null || part.trim().isEmpty()) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(part.trim());
    }
}
