/*
 * Builds one session over a database handle that owns twenty-five configuration objects and
 * twenty-five DAOs, one pair per guide entity type such as tours, points of interest, events and
 * locations. The constructor runs in three passes. It pulls each DAO class's config from the
 * supplied map and applies the type argument to it. It then creates each DAO from its config and
 * this session, and registers each DAO against its entity class with the parent. clear() walks the
 * same twenty-five configs, and the getters hand out the DAOs built once in the constructor.
 */
package com.sydato.persistence.guide;

import java.util.Map;

import org.greenrobot.greendao.b.d;
import org.greenrobot.greendao.c.a_2;
import org.greenrobot.greendao.c_2;

public class DaoSession extends c_2 {

    /**
     * One config per DAO class, read from the constructor's map. Each is handed to the matching
     * DAO below and kept here so clear() can reach it afterward. Adding an entity means adding a
     * field here, a map lookup, a DAO construction, a registerDao call, a clear() call and a
     * getter, all kept in step.
     */
    private final a_2 guideDaoConfig;
    private final a_2 guideSponsorDaoConfig;
    private final a_2 guidePoiDaoConfig;
    private final a_2 guideEventDaoConfig;
    private final a_2 guideLocationDaoConfig;
    private final a_2 guideRegionDaoConfig;
    private final a_2 guideMapDaoConfig;
    private final a_2 guideMenuItemDaoConfig;
    private final a_2 guidePoiLocationDaoConfig;
    private final a_2 guideEventLocationDaoConfig;
    private final a_2 guidePoiCategoryDaoConfig;
    private final a_2 guideVenueDaoConfig;
    private final a_2 guideLocationMetadataDaoConfig;
    private final a_2 guideTrackDaoConfig;
    private final a_2 guideEventTrackDaoConfig;
    private final a_2 guideOptionDaoConfig;
    private final a_2 guideExternalAppDaoConfig;
    private final a_2 guidePoiCategoryLookupDaoConfig;
    private final a_2 guideScheduleTrackLookupDaoConfig;
    private final a_2 guideTourDaoConfig;
    private final a_2 guideTourStopDaoConfig;
    private final a_2 guideTourStopPointDaoConfig;
    private final a_2 guideTourMediaDaoConfig;
    private final a_2 guideTourMediaTrackDaoConfig;
    private final a_2 guideTourStopImageDaoConfig;

    /**
     * DAOs built once in the constructor from the config fields above. They are final and returned
     * as they are by the getters, so every caller of one session shares the same DAO instances.
     */
    private final GuideDao guideDao;
    private final GuideSponsorDao guideSponsorDao;
    private final GuidePoiDao guidePoiDao;
    private final GuideEventDao guideEventDao;
    private final GuideLocationDao guideLocationDao;
    private final GuideRegionDao guideRegionDao;
    private final GuideMapDao guideMapDao;
    private final GuideMenuItemDao guideMenuItemDao;
    private final GuidePoiLocationDao guidePoiLocationDao;
    private final GuideEventLocationDao guideEventLocationDao;
    private final GuidePoiCategoryDao guidePoiCategoryDao;
    private final GuideVenueDao guideVenueDao;
    private final GuideLocationMetadataDao guideLocationMetadataDao;
    private final GuideTrackDao guideTrackDao;
    private final GuideEventTrackDao guideEventTrackDao;
    private final GuideOptionDao guideOptionDao;
    private final GuideExternalAppDao guideExternalAppDao;
    private final GuidePoiCategoryLookupDao guidePoiCategoryLookupDao;
    private final GuideScheduleTrackLookupDao guideScheduleTrackLookupDao;
    private final GuideTourDao guideTourDao;
    private final GuideTourStopDao guideTourStopDao;
    private final GuideTourStopPointDao guideTourStopPointDao;
    private final GuideTourMediaDao guideTourMediaDao;
    private final GuideTourMediaTrackDao guideTourMediaTrackDao;
    private final GuideTourStopImageDao guideTourStopImageDao;

    /**
     * daoConfigMap must hold an entry for every one of the twenty-five DAO classes looked up
     * below. Map.get returns null for a missing key, so the chained .a() would throw
     * NullPointerException and no session would be made. The map's entries are only read here,
     * never replaced or removed.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, d type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>,
            a_2> daoConfigMap) {
        // The database handle goes to the parent constructor, which Java requires before any field
        // of this class is assigned.
        super(db);

        // Each block stores the value returned by a() on the map entry as this session's config,
        // then calls a(type) on that stored value. Every config therefore receives the same type
        // argument before any DAO exists. For GuideDao, guideDaoConfig set here is the one passed
        // to new GuideDao further down.
        guideDaoConfig = daoConfigMap.get(GuideDao.class).a();
        guideDaoConfig.a(type);

        guideSponsorDaoConfig = daoConfigMap.get(GuideSponsorDao.class).a();
        guideSponsorDaoConfig.a(type);

        guidePoiDaoConfig = daoConfigMap.get(GuidePoiDao.class).a();
        guidePoiDaoConfig.a(type);

        guideEventDaoConfig = daoConfigMap.get(GuideEventDao.class).a();
        guideEventDaoConfig.a(type);

        guideLocationDaoConfig = daoConfigMap.get(GuideLocationDao.class).a();
        guideLocationDaoConfig.a(type);

        guideRegionDaoConfig = daoConfigMap.get(GuideRegionDao.class).a();
        guideRegionDaoConfig.a(type);

        guideMapDaoConfig = daoConfigMap.get(GuideMapDao.class).a();
        guideMapDaoConfig.a(type);

        guideMenuItemDaoConfig = daoConfigMap.get(GuideMenuItemDao.class).a();
        guideMenuItemDaoConfig.a(type);

        guidePoiLocationDaoConfig = daoConfigMap.get(GuidePoiLocationDao.class).a();
        guidePoiLocationDaoConfig.a(type);

        guideEventLocationDaoConfig = daoConfigMap.get(GuideEventLocationDao.class).a();
        guideEventLocationDaoConfig.a(type);

        guidePoiCategoryDaoConfig = daoConfigMap.get(GuidePoiCategoryDao.class).a();
        guidePoiCategoryDaoConfig.a(type);

        guideVenueDaoConfig = daoConfigMap.get(GuideVenueDao.class).a();
        guideVenueDaoConfig.a(type);

        guideLocationMetadataDaoConfig = daoConfigMap.get(GuideLocationMetadataDao.class).a();
        guideLocationMetadataDaoConfig.a(type);

        guideTrackDaoConfig = daoConfigMap.get(GuideTrackDao.class).a();
        guideTrackDaoConfig.a(type);

        guideEventTrackDaoConfig = daoConfigMap.get(GuideEventTrackDao.class).a();
        guideEventTrackDaoConfig.a(type);

        guideOptionDaoConfig = daoConfigMap.get(GuideOptionDao.class).a();
        guideOptionDaoConfig.a(type);

        guideExternalAppDaoConfig = daoConfigMap.get(GuideExternalAppDao.class).a();
        guideExternalAppDaoConfig.a(type);

        // The two lookup DAO classes are fetched exactly like the others; this session gives them
        // no special handling.
        guidePoiCategoryLookupDaoConfig = daoConfigMap.get(GuidePoiCategoryLookupDao.class).a();
        guidePoiCategoryLookupDaoConfig.a(type);

        guideScheduleTrackLookupDaoConfig = daoConfigMap.get(GuideScheduleTrackLookupDao.class).a();
        guideScheduleTrackLookupDaoConfig.a(type);

        // The tour entries follow the same pattern. If the map lacked, for example,
        // GuideTourMediaTrackDao.class, construction would fail at that lookup, after a(type) had
        // already run on every config above it.
        guideTourDaoConfig = daoConfigMap.get(GuideTourDao.class).a();
        guideTourDaoConfig.a(type);

        guideTourStopDaoConfig = daoConfigMap.get(GuideTourStopDao.class).a();
        guideTourStopDaoConfig.a(type);

        guideTourStopPointDaoConfig = daoConfigMap.get(GuideTourStopPointDao.class).a();
        guideTourStopPointDaoConfig.a(type);

        guideTourMediaDaoConfig = daoConfigMap.get(GuideTourMediaDao.class).a();
        guideTourMediaDaoConfig.a(type);

        guideTourMediaTrackDaoConfig = daoConfigMap.get(GuideTourMediaTrackDao.class).a();
        guideTourMediaTrackDaoConfig.a(type);

        guideTourStopImageDaoConfig = daoConfigMap.get(GuideTourStopImageDao.class).a();
        guideTourStopImageDaoConfig.a(type);

        // DAOs are created only after all twenty-five configs are set, each from its config and
        // this session. Because this runs inside the constructor, a DAO built earlier in this list
        // would get null from getters for DAOs built later. For example, GuideDao is created while
        // guideTourStopImageDao is still unset, so a DAO constructor must not rely on sibling
        // DAOs.
        guideDao = new GuideDao(guideDaoConfig, this);
        guideSponsorDao = new GuideSponsorDao(guideSponsorDaoConfig, this);
        guidePoiDao = new GuidePoiDao(guidePoiDaoConfig, this);
        guideEventDao = new GuideEventDao(guideEventDaoConfig, this);
        guideLocationDao = new GuideLocationDao(guideLocationDaoConfig, this);
        guideRegionDao = new GuideRegionDao(guideRegionDaoConfig, this);
        guideMapDao = new GuideMapDao(guideMapDaoConfig, this);
        guideMenuItemDao = new GuideMenuItemDao(guideMenuItemDaoConfig, this);
        guidePoiLocationDao = new GuidePoiLocationDao(guidePoiLocationDaoConfig, this);
        guideEventLocationDao = new GuideEventLocationDao(guideEventLocationDaoConfig, this);
        guidePoiCategoryDao = new GuidePoiCategoryDao(guidePoiCategoryDaoConfig, this);
        guideVenueDao = new GuideVenueDao(guideVenueDaoConfig, this);
        guideLocationMetadataDao = new GuideLocationMetadataDao(guideLocationMetadataDaoConfig, this);
        guideTrackDao = new GuideTrackDao(guideTrackDaoConfig, this);
        guideEventTrackDao = new GuideEventTrackDao(guideEventTrackDaoConfig, this);
        guideOptionDao = new GuideOptionDao(guideOptionDaoConfig, this);
        guideExternalAppDao = new GuideExternalAppDao(guideExternalAppDaoConfig, this);
        guidePoiCategoryLookupDao = new GuidePoiCategoryLookupDao(guidePoiCategoryLookupDaoConfig, this);
        guideScheduleTrackLookupDao = new GuideScheduleTrackLookupDao(guideScheduleTrackLookupDaoConfig, this);
        guideTourDao = new GuideTourDao(guideTourDaoConfig, this);
        guideTourStopDao = new GuideTourStopDao(guideTourStopDaoConfig, this);
        guideTourStopPointDao = new GuideTourStopPointDao(guideTourStopPointDaoConfig, this);
        guideTourMediaDao = new GuideTourMediaDao(guideTourMediaDaoConfig, this);
        guideTourMediaTrackDao = new GuideTourMediaTrackDao(guideTourMediaTrackDaoConfig, this);
        guideTourStopImageDao = new GuideTourStopImageDao(guideTourStopImageDaoConfig, this);

        // Each entity class is passed to the parent's registerDao together with its DAO, pairing
        // the entity type with the instance created above. Registration comes last so that no
        // unassigned field is passed. Every DAO built above appears here exactly once.
        registerDao(Guide.class, guideDao);
        registerDao(GuideSponsor.class, guideSponsorDao);
        registerDao(GuidePoi.class, guidePoiDao);
        registerDao(GuideEvent.class, guideEventDao);
        registerDao(GuideLocation.class, guideLocationDao);
        registerDao(GuideRegion.class, guideRegionDao);
        registerDao(GuideMap.class, guideMapDao);
        registerDao(GuideMenuItem.class, guideMenuItemDao);
        registerDao(GuidePoiLocation.class, guidePoiLocationDao);
        registerDao(GuideEventLocation.class, guideEventLocationDao);
        registerDao(GuidePoiCategory.class, guidePoiCategoryDao);
        registerDao(GuideVenue.class, guideVenueDao);
        registerDao(GuideLocationMetadata.class, guideLocationMetadataDao);
        registerDao(GuideTrack.class, guideTrackDao);
        registerDao(GuideEventTrack.class, guideEventTrackDao);
        registerDao(GuideOption.class, guideOptionDao);
        registerDao(GuideExternalApp.class, guideExternalAppDao);
        registerDao(GuidePoiCategoryLookup.class, guidePoiCategoryLookupDao);
        registerDao(GuideScheduleTrackLookup.class, guideScheduleTrackLookupDao);
        registerDao(GuideTour.class, guideTourDao);
        registerDao(GuideTourStop.class, guideTourStopDao);
        registerDao(GuideTourStopPoint.class, guideTourStopPointDao);
        registerDao(GuideTourMedia.class, guideTourMediaDao);
        registerDao(GuideTourMediaTrack.class, guideTourMediaTrackDao);
        registerDao(GuideTourStopImage.class, guideTourStopImageDao);
    }
    
    /**
     * Calls c() on all twenty-five configs in the order they were built. Only the config fields
     * are touched; the DAO fields and their registrations are left as they are. A config added to
     * the constructor but left out here would be skipped by this method.
     */
    public void clear() {
        guideDaoConfig.c();
        guideSponsorDaoConfig.c();
        guidePoiDaoConfig.c();
        guideEventDaoConfig.c();
        guideLocationDaoConfig.c();
        guideRegionDaoConfig.c();
        guideMapDaoConfig.c();
        guideMenuItemDaoConfig.c();
        guidePoiLocationDaoConfig.c();
        guideEventLocationDaoConfig.c();
        guidePoiCategoryDaoConfig.c();
        guideVenueDaoConfig.c();
        guideLocationMetadataDaoConfig.c();
        guideTrackDaoConfig.c();
        guideEventTrackDaoConfig.c();
        guideOptionDaoConfig.c();
        guideExternalAppDaoConfig.c();
        guidePoiCategoryLookupDaoConfig.c();
        guideScheduleTrackLookupDaoConfig.c();
        guideTourDaoConfig.c();
        guideTourStopDaoConfig.c();
        guideTourStopPointDaoConfig.c();
        guideTourMediaDaoConfig.c();
        guideTourMediaTrackDaoConfig.c();
        guideTourStopImageDaoConfig.c();
    }

    /**
     * The getters return final fields set in the constructor. Repeated calls on one session give
     * the same instance, and never null once construction has finished, since each field is
     * assigned with new.
     */
    public GuideDao getGuideDao() {
        return guideDao;
    }

    public GuideSponsorDao getGuideSponsorDao() {
        return guideSponsorDao;
    }

    public GuidePoiDao getGuidePoiDao() {
        return guidePoiDao;
    }

    public GuideEventDao getGuideEventDao() {
        return guideEventDao;
    }

    public GuideLocationDao getGuideLocationDao() {
        return guideLocationDao;
    }

    public GuideRegionDao getGuideRegionDao() {
        return guideRegionDao;
    }

    public GuideMapDao getGuideMapDao() {
        return guideMapDao;
    }

    public GuideMenuItemDao getGuideMenuItemDao() {
        return guideMenuItemDao;
    }

    public GuidePoiLocationDao getGuidePoiLocationDao() {
        return guidePoiLocationDao;
    }

    public GuideEventLocationDao getGuideEventLocationDao() {
        return guideEventLocationDao;
    }

    public GuidePoiCategoryDao getGuidePoiCategoryDao() {
        return guidePoiCategoryDao;
    }

    public GuideVenueDao getGuideVenueDao() {
        return guideVenueDao;
    }

    public GuideLocationMetadataDao getGuideLocationMetadataDao() {
        return guideLocationMetadataDao;
    }

    public GuideTrackDao getGuideTrackDao() {
        return guideTrackDao;
    }

    public GuideEventTrackDao getGuideEventTrackDao() {
        return guideEventTrackDao;
    }

    public GuideOptionDao getGuideOptionDao() {
        return guideOptionDao;
    }

    public GuideExternalAppDao getGuideExternalAppDao() {
        return guideExternalAppDao;
    }

    public GuidePoiCategoryLookupDao getGuidePoiCategoryLookupDao() {
        return guidePoiCategoryLookupDao;
    }

    public GuideScheduleTrackLookupDao getGuideScheduleTrackLookupDao() {
        return guideScheduleTrackLookupDao;
    }

    /**
     * From here down the getters cover tours, their stops, stop points, media, media tracks and
     * stop images. Each is a separate DAO, and this class does no joining between them.
     */
    public GuideTourDao getGuideTourDao() {
        return guideTourDao;
    }

    public GuideTourStopDao getGuideTourStopDao() {
        return guideTourStopDao;
    }

    public GuideTourStopPointDao getGuideTourStopPointDao() {
        return guideTourStopPointDao;
    }

    public GuideTourMediaDao getGuideTourMediaDao() {
        return guideTourMediaDao;
    }

    public GuideTourMediaTrackDao getGuideTourMediaTrackDao() {
        return guideTourMediaTrackDao;
    }

    /**
     * Like the others, this returns the same object that was passed to registerDao for
     * GuideTourStopImage in the constructor.
     */
    public GuideTourStopImageDao getGuideTourStopImageDao() {
        return guideTourStopImageDao;
    }

}
