/*
 * Backs the details screen for an ordinary session, reporting the type "event", no subtitle, a
 * location text and map pins. The constructor looks up the guide's DaoSession by guide id and
 * reads GuideEventLocation rows through a query built on the EventId property and getId(). It
 * builds both the label and the pins from that same list. Views such as EventVisibilityLayout and
 * SpotsRemainingPill reach the public session field by casting their Context to this class.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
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

public class SessionDetailsContext extends ModuleDetailsContext {

    /**
     * Public and final so that views holding this context can read the session directly.
     */
    public final GuideEvent session;

    private final String location;
    private final ArrayList<Pin> pins;

    @Override public String getType() { return "event"; }

    @Override public String getLocation() {
        return location;
    }

    @Override public List<Pin> getPins() {
        return pins;
    }

    @Override public String getSubtitle() {
        return null;
    }

    public SessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);

        this.session = session;

        DaoSession db = Persistence.GUIDE_SESSION.get(guide.getId());

        List<GuideEventLocation> locations = db.getGuideEventLocationDao()
                .queryBuilder()
                .a(GuideEventLocationDao.Properties.EventId.a(getId()))
                .d();

        this.location = getLocation(locations);
        this.pins = new PinFactory(db).fromEventLocations(locations);
    }

    /**
     * Example: no rows gives null, and three rows give the localized multiple-locations string.
     * One row with no linked location gives "".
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
