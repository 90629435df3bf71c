/*
 * Builds lists of map Pins for a location, event, POI or ad-hoc plan from one guide's DAO session.
 * The DAOs, and whether Google Maps is available, are captured once in the constructor. Gmaps
 * locations become Google Maps pins when available, otherwise web pins. Other locations become one
 * Interactive pin per distinct map that has a region at that location, or a single fallback
 * Interactive pin when no such map is found. Link rows with no location are skipped.
 */
package com.sydato.android.persistence;

import android.database.sqlite.SQLiteException;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;
import com.sydato.util.Util1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.d.k;
import org.greenrobot.greendao.f;

public class PinFactory {

    private final GuideLocationDao locationDao;
    private final GuideRegionDao regionDao;
    private final GuidePoiLocationDao poiLocationDao;
    private final GuideEventLocationDao eventLocationDao;
    private final GuideMapDao mapDao;

    /**
     * Read once at construction, so every list built by this instance uses the same choice between
     * Google Maps pins and web pins.
     */
    private final boolean hasGoogleMaps;

    public PinFactory(DaoSession daoSession) {
        locationDao = daoSession.getGuideLocationDao();
        regionDao = daoSession.getGuideRegionDao();
        poiLocationDao = daoSession.getGuidePoiLocationDao();
        eventLocationDao = daoSession.getGuideEventLocationDao();
        mapDao = daoSession.getGuideMapDao();
        hasGoogleMaps = Util1.hasGoogleMaps();
    }

    // Use this for all non-gmaps locations. Will throw an exception if given a gmaps location.
    public ArrayList<Pin> fromLocation(int locationId) {

        // if a non-gmaps location was given, then just get pins normally
        GuideLocation location = locationDao.load((long) locationId);
        // The type match ignores case. A location id with no stored row does not throw and still
        // goes through addPinsAtLocation.
        if (location != null && "gmaps".equalsIgnoreCase(location.getLocationType())) {
            throw new RuntimeException("Use fromPoiLocation() or fromEventLocation() for gmaps location.");
        } else {
            ArrayList<Pin> pins = new ArrayList<>();
            addPinsAtLocation(locationId, pins);
            return pins;
        }
    }

    public ArrayList<Pin> fromEvent(int eventId) {
        // Queries event-location rows with the EventId property and eventId, then converts them
        // like any other list.
        return fromEventLocations(eventLocationDao.queryBuilder()
            .a(GuideEventLocationDao.Properties.EventId.a(eventId), new k[0])
            .d());
    }

    public ArrayList<Pin> fromPoi(int poiId) {
        return fromPoiLocations(poiLocationDao.queryBuilder()
            .a(GuidePoiLocationDao.Properties.PoiId.a(poiId), new k[0])
            .d());
    }

    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {

        ArrayList<Pin> pins = new ArrayList<>();

        for (GuideEventLocation eventLocation : eventLocations) {

            GuideLocation location = eventLocation.getLocation();
            if (location == null) {
                continue;
            }

            // A gmaps location gives exactly one pin, holding the location and event ids narrowed
            // to int. Other locations can add several Interactive pins or the fallback pin.
            if (location.isGmaps()) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapEventPin((int) location.getId().longValue(), (int) eventLocation.getEventId().longValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            } else {
                addPinsAtLocation((int) location.getId().longValue(), pins);
            }
        }

        return pins;
    }

    public ArrayList<Pin> fromAdHocEventLocations(List<Location> dates, long adhocplan) {

        ArrayList<Pin> pins = new ArrayList<>();

        for (Location location : dates) {

            // An exact 0 in either coordinate counts as no position, and the entry is skipped.
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
                continue;
            }

            // Each valid entry adds its own pin, all carrying the same plan id, so n valid entries
            // give n pins.
            if (hasGoogleMaps) {
                pins.add(new Pin.GmapAdHocSchedulePin((int) adhocplan));
            } else {
                pins.add(new Pin.GmapWebPin(location));
            }

        }

        return pins;
    }

    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {

        ArrayList<Pin> pins = new ArrayList<>();

        for (GuidePoiLocation poiLocation : poiLocations) {

            GuideLocation location = poiLocation.getLocation();
            if (location == null) {
                continue;
            }

            if (location.isGmaps()) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapPoiPin((int) location.getId().longValue(), (int) poiLocation.getPoiId().longValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            } else {
                addPinsAtLocation((int) location.getId().longValue(), pins);
            }
        }

        return pins;
    }

    /**
     * A fallback pin is added only when nothing was found for this location.
     */
    private void addPinsAtLocation(int locationId, List<Pin> pins) {
        // The size before adding shows whether any map was found, since the list may already hold
        // pins from earlier locations.
        int originalSize = pins.size();
        for (int mapId : mapsWithLocation(locationId)) {
            pins.add(new Pin.Interactive(locationId, mapId));
        }
        // For example, if the list holds one interactive pin and this location has no regions, the
        // first interactive pin is reused and not added again.
        if (originalSize == pins.size()) {
            addPinlessLocation(locationId, pins);
        }
    }

    /**
     * Uses a set, so several regions on one map give one pin: regions on maps 3, 3 and 7 yield
     * pins for maps 3 and 7. Iteration order is not fixed.
     */
    private Set<Integer> mapsWithLocation(int locationId) {
        Set<Integer> maps = new HashSet<>();
        for (GuideRegion region : regionsWithLocation(locationId)) {
            maps.add(region.getMapId());
        }
        return maps;
    }

    private List<GuideRegion> regionsWithLocation(int locationId) {
        // A SQLite failure is treated as no regions, which leads to the fallback pin.
        try {
            return regionDao.queryBuilder()
                .a(GuideRegionDao.Properties.LocationId.a(locationId), new k[0])
                .d();
        } catch (SQLiteException e) {
            return Collections.emptyList();
        }
    }

    private void addPinlessLocation(int locationId, List<Pin> pins) {
        Pin pinless = getPin(locationId, pins);
        // A null fallback (no Image map) adds nothing, and contains compares with Pin's own
        // equality.
        if (pinless != null && !pins.contains(pinless)) {
            pins.add(pinless);
        }
    }

    private Pin getPin(int locationId, List<Pin> pins) {
        // Prefers the first Interactive pin already in the list, which may belong to an earlier
        // location. Only when there is none does it look up the guide's default map.
        Pin retVal = getExisting(pins);
        return (retVal == null) ? getDefaultFromGuide(locationId) : retVal;
    }

    private Pin getExisting(List<Pin> pins) {
        for (Pin pin : pins) {
            if (pin instanceof Pin.Interactive) {
                return pin;
            }
        }
        return null;
    }

    private Pin getDefaultFromGuide(int locationId) {
        // Maps are queried with the Rank property. The first map whose type equals Image, ignoring
        // case, supplies the map id for a pin at this location. If there is none, the result is
        // null.
        for (GuideMap map : mapDao.queryBuilder()
            .a(new f[]{GuideMapDao.Properties.Rank})
            .d()) {
            if ("Image".equalsIgnoreCase(map.getMapType())) {
                return new Pin.Interactive(locationId, map.getId().intValue());
            }
        }
        return null;
    }
}
