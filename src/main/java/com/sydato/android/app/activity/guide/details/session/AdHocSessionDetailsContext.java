/*
 * Holds details data for an ad-hoc schedule event. The location text comes from the event itself,
 * while the single map pin is built from a Location copied field by field from the matching
 * AdHocScheduleItem. The constructor must look up the item first, fill selectedLocation from it,
 * and only then build the pins. The subtitle is always null and the type is "event".
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

public class AdHocSessionDetailsContext extends SessionDetailsContext {

    private final String location;
    private final ArrayList<Pin> pins;

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getType() {
        return "event";
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    /**
     * Filled by setAdHocScheduleLocation during construction and read right after to build the pin
     * list.
     */
    private Location selectedLocation;
    public final GuideEvent session;

    public AdHocSessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super (context, guide, session);
        this.session = session;
        // Taken from the event's own location string, not from the ad-hoc item, so the text and
        // the pin come from different sources.
        this.location = session.getLocationString();
        // Found by guide id and event id; the item is dereferenced without a check both here and
        // for the pin id, so the lookup must return one.
        AdHocScheduleItem adHocScheduleItem = ScheduleUtil.getAdHocScheduleItem(context, guide.getId(),session.getId() );
        // Must run before the list below is built, since it sets selectedLocation.
        setAdHocScheduleLocation(adHocScheduleItem);
        DaoSession guideSession = Persistence.GUIDE_SESSION.get(guide.getId());
        ArrayList<Location> locations = new ArrayList<>();
        locations.add(selectedLocation);
        // Always a one-element list, so the pin list depends only on that single Location and the
        // ad-hoc item's id.
        this.pins = new PinFactory(guideSession).fromAdHocEventLocations(locations, adHocScheduleItem.getId());
    }

    private void setAdHocScheduleLocation(AdHocScheduleItem adHocScheduleItem) {

        Location location = new Location();
        location.setName(adHocScheduleItem.getLocationName());
        location.setAddress(adHocScheduleItem.getLocationAddress());
        // Latitude and longitude are copied only when present, leaving the Location's own values
        // otherwise; the text fields below are copied as they are, nulls included.
        if (adHocScheduleItem.getLocationLat() != null) {
            location.setLatitude(adHocScheduleItem.getLocationLat());
        }
        if (adHocScheduleItem.getLocationLon() != null) {
            location.setLongitude(adHocScheduleItem.getLocationLon());

        }
        location.setStreet(adHocScheduleItem.getLocationStreet());
        location.setCity(adHocScheduleItem.getLocationCity());
        location.setZipcode(adHocScheduleItem.getLocationZipcode());
        location.setState(adHocScheduleItem.getLocationState());
        location.setCountry(adHocScheduleItem.getLocationCountry());

        selectedLocation = location;
    }
}
