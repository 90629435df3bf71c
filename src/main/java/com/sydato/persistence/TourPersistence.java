/*
 * Read-only lookups over a guide's tours, their stops, stop points, stop images, media tracks and
 * media, using DAOs taken once from a guide DaoSession in the constructor. Each method builds a
 * greenDAO query from the DAO's Properties and returns a list, a single entity or null. The two
 * media lookups first find a track, then pick one media entry for a stop and an enroute flag. Some
 * methods log SQLiteException or IllegalArgumentException to Crashlytics and return an empty list
 * or null instead of throwing; the rest let exceptions reach the caller.
 */
package com.sydato.persistence;

import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourDao;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaDao;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourMediaTrackDao;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guide.GuideTourStopImageDao;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.persistence.guide.GuideTourStopPointDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.d.i;
import org.greenrobot.greendao.d.k;

public class TourPersistence {
    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopImageDao guideTourStopImageDao;

    /**
     * Every DAO is fetched from the session here, so all queries from this instance go through
     * that one session.
     */
    public TourPersistence(com.sydato.persistence.guide.DaoSession session) {
        guideTourDao = session.getGuideTourDao();
        guideTourStopDao = session.getGuideTourStopDao();
        guideTourStopPointDao = session.getGuideTourStopPointDao();
        guideTourMediaDao = session.getGuideTourMediaDao();
        guideTourMediaTrackDao = session.getGuideTourMediaTrackDao();
        guideTourStopImageDao = session.getGuideTourStopImageDao();
    }

    /**
     * Ids come in the order the query returns the tours; when no tour matches, the result is an
     * empty list.
     */
    public List<Long> getTourIds(long guideId) {
        List<GuideTour> guideTours = guideTourDao.queryBuilder()
                .a(GuideTourDao.Properties.GuideId.a(guideId), new k[0])
                .a(1)
                .d();

        List<Long> tourIds = new ArrayList<>();

        for (GuideTour guideTour : guideTours) {
            tourIds.add(guideTour.getId());
        }

        return tourIds;
    }

    public GuideTour getGuideTour(long id) {
        return guideTourDao.queryBuilder()
                .a(GuideTourDao.Properties.Id.a(id), new k[0]).f();
    }

    public List<GuideTour> getGuideTours() {
        return guideTourDao.queryBuilder().d();
    }

    public List<GuideTourStop> getTourStops(long tourId) {
        // A SQLiteException is logged and becomes an immutable empty list, so callers cannot tell
        // a failed query from a tour with no stops.
        try {
            return guideTourStopDao.queryBuilder()
                    .a(GuideTourStopDao.Properties.TourId.a(tourId), new k[0])
                    .a(GuideTourStopDao.Properties.Rank)
                    .d();

        } catch (SQLiteException e) {
            Crashlytics.logException(e);
        }

        return Collections.emptyList();
    }

    /**
     * The float rank is matched against the Rank property; the result is the first returned stop,
     * or null when none match or the query throws.
     */
    public GuideTourStop getTourStopByRank(long tourId, float rank) {
        try {
            List<GuideTourStop> stops = guideTourStopDao.queryBuilder()
                    .a(GuideTourStopDao.Properties.TourId.a(tourId), new k[]{GuideTourStopDao.Properties.Rank.a(rank)})
                    .a(GuideTourStopDao.Properties.Rank)
                    .a(1)
                    .d();

            return stops.isEmpty() ? null : stops.get(0);

        } catch (SQLiteException e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * A SQLiteException gives null, the same result as a missing stop.
     */
    public GuideTourStop getTourStop(long stopId) {
        try {
            return guideTourStopDao.queryBuilder()
                    .a(GuideTourStopDao.Properties.Id.a(stopId), new k[0])
                    .f();

        } catch (SQLiteException e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * Unlike the stop queries above, nothing is caught here, so database errors reach the caller.
     */
    public List<GuideTourStopPoint> getTourStopPoints(long stopId) {
        return guideTourStopPointDao.queryBuilder()
                .a(GuideTourStopPointDao.Properties.StopId.a(stopId), new k[0])
                .a(GuideTourStopPointDao.Properties.Rank)
                .d();
    }

    public List<GuideTourMediaTrack> getTourMediaTracks(long tourId) {
        return guideTourMediaTrackDao.queryBuilder()
                .a(GuideTourMediaTrackDao.Properties.TourId.a(tourId), new k[0])
                .a(GuideTourMediaTrackDao.Properties.Id)
                .d();
    }

    public List<GuideTourMedia> getTourMedia(long tourId, long trackId) {
        return guideTourMediaDao.queryBuilder()
                .a(GuideTourMediaDao.Properties.TrackId.a(trackId), new k[0])
                .d();
    }

    /**
     * The track found by trackId only gates the media query: if no track has that id, null is
     * returned without querying media.
     */
    public GuideTourMedia getTourMediaByTrack(long trackId, long stopId, boolean enroute) {
        List<GuideTourMediaTrack> tracks = guideTourMediaTrackDao.queryBuilder()
                .a(GuideTourMediaTrackDao.Properties.Id.a(trackId), new k[0])
                .a(GuideTourMediaTrackDao.Properties.Id)
                .a(1)
                .d();

        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {
            i<GuideTourMedia> queryBuilder = guideTourMediaDao.queryBuilder();

            try {
                // Two TourStopPointId conditions are joined through the query builder into one
                // condition, which then goes in with the stop and enroute conditions.
                k tourStopPointIdNull = queryBuilder.a(GuideTourMediaDao.Properties.TourStopPointId.a(), GuideTourMediaDao.Properties.TourStopPointId.d(0), new k[0]);
                // The media query uses the trackId argument directly, whereas getTourMediaByTour
                // uses the id of the track it found.
                List<GuideTourMedia> media = queryBuilder.a(GuideTourMediaDao.Properties.TrackId.a(trackId), new k[]{GuideTourMediaDao.Properties.TourStopId.a(stopId), GuideTourMediaDao.Properties.PlaysEnroute.a(enroute), tourStopPointIdNull})
                        .a(GuideTourMediaDao.Properties.Id)
                        .a(1)
                        .d();

                // Only the first match is returned, or null when nothing matches.
                return media.isEmpty() ? null : media.get(0);

            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from building the query is logged and printed, and
                // the method then returns null.
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Works like getTourMediaByTrack, but the track is looked up by TourId rather than by its own
     * id.
     */
    public GuideTourMedia getTourMediaByTour(long tourId, long stopId, boolean enroute) {
        List<GuideTourMediaTrack> tracks = guideTourMediaTrackDao.queryBuilder()
                .a(GuideTourMediaTrackDao.Properties.TourId.a(tourId), new k[0])
                .a(GuideTourMediaTrackDao.Properties.Id)
                .a(1)
                .d();

        GuideTourMediaTrack track = tracks.isEmpty() ? null : tracks.get(0);

        if (track != null) {
            // Only the first returned track is searched, so media on any other track of the tour
            // is never found here.
            final long id = track.getId();
            i<GuideTourMedia> queryBuilder = guideTourMediaDao.queryBuilder();

            try {
                k tourStopPointIdNull = queryBuilder.a(GuideTourMediaDao.Properties.TourStopPointId.a(), GuideTourMediaDao.Properties.TourStopPointId.d(0), new k[0]);
                List<GuideTourMedia> media = queryBuilder.a(GuideTourMediaDao.Properties.TrackId.a(id), new k[]{GuideTourMediaDao.Properties.TourStopId.a(stopId), GuideTourMediaDao.Properties.PlaysEnroute.a(enroute), tourStopPointIdNull})
                        .a(GuideTourMediaDao.Properties.Id)
                        .a(1)
                        .d();

                return media.isEmpty() ? null : media.get(0);

            } catch (IllegalArgumentException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        return null;
    }

    public List<GuideTourStopImage> getTourStopImages(long stopId) {
        return guideTourStopImageDao.queryBuilder()
                .a(GuideTourStopImageDao.Properties.StopId.a(stopId), new k[0])
                .a(GuideTourStopImageDao.Properties.Rank)
                .d();
    }

    /**
     * Counts the same StopId rows that getTourStopImages lists, returned as a long.
     */
    public long getTourStopImagesCount(long stopId) {
        return guideTourStopImageDao.queryBuilder()
                .a(GuideTourStopImageDao.Properties.StopId.a(stopId), new k[0])
                .a(GuideTourStopImageDao.Properties.Rank)
                .g();
    }
}
