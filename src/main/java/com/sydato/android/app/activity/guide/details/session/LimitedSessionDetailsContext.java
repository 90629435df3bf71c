/*
 * Supplies the details screen with a session's location text and map pins, like
 * SessionDetailsContext, but reports the type "limited_event|event". The constructor fetches the
 * guide's DaoSession and reads GuideEventLocation rows through a query built on the EventId
 * property and getId(). It then derives both the location text and the pin list from that one
 * list, so the two describe the same locations.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;

import java.util.ArrayList;
import java.util.List;

public class LimitedSessionDetailsContext extends SessionDetailsContext {

    /**
     * Hides the superclass field of the same name; both are assigned the same session object.
     */
    public final GuideEvent session;

    private final String location;
    private final ArrayList<Pin> pins;

    @Override
    public String getType() {
        return "limited_event|event";
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public LimitedSessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);

        this.session = session;

        DaoSession db = Persistence.GUIDE_SESSION.get(guide.getId());

        List<GuideEventLocation> locations = db.getGuideEventLocationDao()
                .queryBuilder()
                .a(GuideEventLocationDao.Properties.EventId.a(getId()))
                .d();

        // Runs after super() returns, so the superclass fields have already been filled from its
        // own query.
        this.location = getLocation(locations);
        this.pins = new PinFactory(db).fromEventLocations(locations);
    }

    /**
     * An empty list gives null and two or more rows give the localized multiple-locations string.
     * A single row gives its location name, or "" when that row has no location.
     */
    private String getLocation(List<GuideEventLocation> locations) {
        if (locations.isEmpty()) {
            return null;
        }

        if (locations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation guideLocation = locations.get(0).getLocation();

        if (guideLocation == null) {
            return "";
        }

        return guideLocation.getName();
    }
}
