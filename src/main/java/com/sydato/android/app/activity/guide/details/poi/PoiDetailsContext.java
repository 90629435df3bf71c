/*
 * Holds details data for one point of interest. On construction it queries the guide's database
 * session for the location rows linked to this POI's id. From that one list it derives a location
 * label and builds the map pins, and both are then served unchanged by getLocation and getPins.
 * The subtitle is the POI label with surrounding whitespace trimmed, or null when that leaves
 * nothing.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.d.k;

public class PoiDetailsContext extends ModuleDetailsContext {

    public final GuidePoi poi;
    private final String location;
    private final ArrayList<Pin> pins;

    @Override
    public String getSubtitle() {
        String poiLabel = poi.getLabel();
        // Example: "  Hall A " becomes "Hall A", while a label of only spaces trims to empty and
        // yields null.
        if (poiLabel == null) {
            return null;
        }
        poiLabel = poiLabel.trim();
        return TextUtils.isEmpty(poiLabel) ? null : poiLabel;
    }

    @Override
    public String getType() {
        return "poi";
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    public PoiDetailsContext(Context context, Guide guide, GuidePoi poi) {
        super(context, guide, poi);
        DaoSession session = Persistence.GUIDE_SESSION.get(guide.getId());
        // getId() comes from the superclass, already set by the super call, and the query keeps
        // rows whose PoiId equals it.
        List<GuidePoiLocation> poiLocations = session.getGuidePoiLocationDao().queryBuilder().a(GuidePoiLocationDao.Properties.PoiId.a(Long.valueOf(getId())), new k[0]).d();
        this.poi = poi;
        this.location = getLocation(poiLocations);
        this.pins = new PinFactory(session).fromPoiLocations(poiLocations);
    }

    private String getLocation(List<GuidePoiLocation> poiLocations) {
        // Zero rows give null. Two or more give the MULTIPLE_LOCATIONS string instead of any name.
        // Exactly one gives that location's name, or null when the row has no location.
        if (poiLocations.isEmpty()) {
            return null;
        }

        if (poiLocations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation location = poiLocations.get(0).getLocation();
        return location == null ? null : location.getName();
    }

}
