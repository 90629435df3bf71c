/*
 * Serializable map marker that knows how to show itself and how to name its location and map.
 * Interactive opens the guide's own map viewer for a map and location id. GmapWebPin opens a maps
 * URL built from coordinates. GmapEventPin, GmapPoiPin, GmapVenuePin and GmapAdHocSchedulePin
 * start GoogleMapsActivity with an id extra. getVenuePin chooses between the app pin and the web
 * pin using Util1.hasGoogleMaps. Names are looked up through a DaoSession supplied by the caller,
 * and the fields hold only ints, floats and Strings.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.model.Location;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util1;

import java.io.Serializable;
import java.util.List;

public abstract class Pin implements Serializable {
    /**
     * Set to -1 for pins not tied to a guide location: web pins built from a Location or venue,
     * ad-hoc schedule pins and the venue pin.
     */
    protected final int locationId;

    protected Pin(int locationId) {
        this.locationId = locationId;
    }

    /**
     * When the maps app is available, the app venue pin is returned even if venue is null;
     * otherwise a web pin is built from the venue's coordinates, or null is returned when there is
     * no venue.
     */
    public static Pin getVenuePin(GuideVenue venue) {
        if (Util1.hasGoogleMaps()) {
            return new GmapVenuePin();
        } else {
            return venue == null ? null : new GmapWebPin(venue);
        }
    }

    public abstract int getMapId();
    public abstract void drop(long guideId, Context context);
    public abstract String getLocationName(DaoSession session);
    public abstract String getMapName(DaoSession session);

    public static class Interactive extends Pin {
        private final int mapId;

        public Interactive(int locationId, int mapId) {
            super(locationId);
            this.mapId = mapId;
        }

        @Override
        public void drop(long guideId, Context context) {
            // guideId is narrowed to int for MapParams and for picking the viewer from
            // MapViewerFactory.
            MapParams params = new MapParams(mapId, (int) guideId).setLocationId(locationId);
            MapViewerFactory.getViewer((int) guideId).viewMap(params, context);
        }

        @Override
        public String getLocationName(DaoSession session) {
            // Both names are read from the guide database rows whose ids this pin holds.
            return session.getGuideLocationDao().load((long) locationId).getName();
        }

        @Override
        public String getMapName(DaoSession session) {
            return session.getGuideMapDao().load((long) mapId).getName();
        }

        @Override
        public int getMapId() {
            return mapId;
        }
    }

    /**
     * Base for pins that are not on a guide map: getMapId returns -1 and getMapName returns a
     * fixed name.
     */
    private abstract static class GmapPin extends Pin {

        protected GmapPin(int locationId) {
            super(locationId);
        }

        @Override
        public int getMapId() {
            return -1;
        }

        @Override
        public String getMapName(DaoSession session) {
            return "Google Maps";
        }
    }

    public static class GmapWebPin extends GmapPin {
        private final float lat;
        private final float lon;
        private final String locationName;

        public GmapWebPin(Location location) {
            super(-1);
            // A coordinate of exactly 0 stays 0f, and any other value is narrowed to float, so
            // 52.370216 becomes roughly 52.37022.
            lat = location.getLatitude() == 0 ? 0f : (float) location.getLatitude();
            lon = location.getLongitude() == 0 ? 0f : (float) location.getLongitude();
            locationName = location.getName();
        }

        public GmapWebPin(GuideLocation location) {
            super((int) location.getId().longValue());
            lat = location.getLatitude();
            lon = location.getLongitude();
            locationName = location.getName();
        }

        public GmapWebPin(GuideVenue venue) {
            super(-1);
            // Null venue coordinates become 0f.
            lat = venue.getLatitude() == null ? 0f : venue.getLatitude().floatValue();
            lon = venue.getLongitude() == null ? 0f : venue.getLongitude().floatValue();
            locationName = venue.getName();
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // Util1 builds the URL from the name and coordinates; ACTION_VIEW lets any app that
            // handles it, such as a browser or maps app, show it.
            intent.setData(Uri.parse(Util1.getGmapsUrl(locationName, lat, lon)));
            context.startActivity(intent);
        }

        @Override
        public String getLocationName(DaoSession session) {
            return locationName;
        }
    }

    /**
     * Sends its string id under the key from getIdKey, together with GuideParams set as extras, to
     * GoogleMapsActivity.
     */
    private abstract static class GmapAppPin extends GmapPin {
        protected final String id;

        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(context, GoogleMapsActivity.class);

            GuideParams params = new GuideParams(guideId);
            intent.putExtra(getIdKey(), this.id);
            params.setAsExtras(intent);

            context.startActivity(intent);
        }

        protected GmapAppPin(int locationId, String id) {
            super(locationId);
            this.id = id;
        }

        protected abstract String getIdKey();
    }


    /**
     * Unlike GmapAppPin, sends guideId as a String under "guideId" rather than through
     * GuideParams; the name is read from the event table using the ad-hoc schedule id.
     */
    public static class GmapAdHocSchedulePin extends GmapPin {
        private final String id;

        public GmapAdHocSchedulePin(int adHocScheduleId) {
            super(-1);
            this.id = String.valueOf(adHocScheduleId);
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(context, GoogleMapsActivity.class);

            intent.putExtra(getIdKey(), this.id);
            intent.putExtra("guideId", String.valueOf(guideId));

            context.startActivity(intent);
        }

        private String getIdKey() {
            return "adHocSchedule";
        }

        @Override
        public String getLocationName(DaoSession session) {
            // The stored id string is parsed back to a long, so id "42" loads event 42.
            return session.getGuideEventDao().load(Long.valueOf(id)).getName();
        }
    }

    public static class GmapEventPin extends GmapAppPin {

        /**
         * schedId is stored as a string id and sent under the key "event"; its name also comes
         * from the event table.
         */
        public GmapEventPin(int locationId, int schedId) {
            super(locationId, String.valueOf(schedId));
        }

        @Override
        protected String getIdKey() {
            return "event";
        }

        @Override
        public String getLocationName(DaoSession session) {
            return session.getGuideEventDao().load(Long.valueOf(id)).getName();
        }
    }

    public static class GmapPoiPin extends GmapAppPin {

        public GmapPoiPin(int locationId, int poiId) {
            super(locationId, String.valueOf(poiId));
        }

        /**
         * Accepts a non-numeric id; GmapVenuePin uses it to pass "geninfo".
         */
        private GmapPoiPin(int locationId, String id) {
            super(locationId, id);
        }

        @Override
        protected String getIdKey() {
            return "poi";
        }

        @Override
        public String getLocationName(DaoSession session) {
            return session.getGuidePoiDao().load(Long.valueOf(id)).getName();
        }
    }

    /**
     * Sent under the key "poi" with the id "geninfo" and location -1; its name is read from the
     * first venue instead of a POI row.
     */
    private static class GmapVenuePin extends GmapPoiPin {
        public GmapVenuePin() {
            super(-1, "geninfo");
        }

        @Override
        public String getLocationName(DaoSession session) {
            // Takes the first venue, or null if the guide has none.
            List<GuideVenue> venues = session.getGuideVenueDao().loadAll();
            return venues.isEmpty() ? null : venues.get(0).getName();
        }
    }


}
