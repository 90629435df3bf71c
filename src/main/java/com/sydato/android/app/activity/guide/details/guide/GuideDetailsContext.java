/*
 * Supplies the details screen with the data of a whole guide. Id, title, cover image and
 * description come from the Guide, and the type is always "guide". Location and pins come from a
 * single pin built at construction from the guide's first stored venue. The subtitle is formatted
 * from that venue's address, the rating switch comes from the guide's options, and quick info is
 * parsed from the guide's JSON text.
 */
package com.sydato.android.app.activity.guide.details.guide;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GuideDetailsContext extends DetailsContext {

    private final Pin pin;

    @Override
    public long getId() {
        return guide.getId();
    }

    @Override
    public String getType() {
        // This string is the type that rating code uses as a preferences key and sends to the
        // server.
        return "guide";
    }

    @Override
    public String getImage() {
        return guide.getCoverPath();
    }

    @Override
    public String getTitle() {
        return guide.getName();
    }

    @Override
    public String getLocation() {
        // With no pin there is no location, as in getPins.
        return pin == null ? null : pin.getLocationName(Persistence.GUIDE_SESSION.get(guide.getId()));
    }

    @Override
    public List<Pin> getPins() {
        // Gives either an empty list or a list with the one venue pin.
        return pin == null ? Collections.<Pin>emptyList() : Arrays.asList(pin);
    }

    @Override
    public String getSubtitle() {
        // The venue is loaded again on each call, and trim() is applied to every address field, so
        // each one must be non-null.
        long guideId = guide.getId();
        GuideVenue venue = Persistence.VENUE_PERSISTENCE.get(guideId).getVenue(guideId);

        // City and state are joined with ", ", then the zip is added after a space; the street is
        // then joined to that result with a line break, so the street comes first.
        String cityStateZip = Util1.joinStrings(
                " ",
                Util1.joinStrings(", ", venue.getCity().trim(), venue.getState().trim()),
                venue.getZipcode().trim()
        );

        String subtitle = Util1.joinStrings("\n", venue.getStreet().trim(), cityStateZip);

        // An empty address gives null rather than an empty string.
        return TextUtils.isEmpty(subtitle) ? null : subtitle;
    }

    @Override
    public String getLinks() {
        return null;
    }

    @Override
    public boolean isRatingEnabled() {
        // Read from the per-guide options on every call, and it decides whether the rating row and
        // stars are shown.
        return Persistence.GUIDE_OPTION_PERSISTENCE.get(guide.getId()).rating();
    }

    @Override
    public String getDescription() {
        return guide.getDescription();
    }

    @Override
    public QuickInfoItem[] getQuickInfo() {
        QuickInfoItem[] quickInfoItems;

        // Quick info is a JSON array that Gson parses into QuickInfoItem objects; with no quick
        // info the result is an empty array, never null.
        if(guide.getQuickInfo() != null) {
            quickInfoItems = new Gson().fromJson(guide.getQuickInfo(), QuickInfoItem[].class);
        } else {
            quickInfoItems = new QuickInfoItem[0];
        }

        return quickInfoItems;
    }

    public GuideDetailsContext(Context context, Guide guide) {
        super(context, guide);

        // Loads every venue stored in this guide's session.
        List<GuideVenue> guideVenues = Persistence.GUIDE_SESSION.get(guide.getId()).getGuideVenueDao().loadAll();
        // This takes the first venue only; a guide with no venue passes null.
        pin = Pin.getVenuePin(guideVenues.isEmpty() ? null : guideVenues.get(0));
    }
}
