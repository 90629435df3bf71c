/*
 * Looks up a guide's venue through the GuideVenueDao taken from a guide DaoSession, querying on
 * the GuideId property with the given guide id.
 */
package com.sydato.persistence;

import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guide.GuideVenueDao;

import org.greenrobot.greendao.d.k;

public class VenuePersistence {
    private final GuideVenueDao dao;

    public GuideVenue getVenue(long guideId) {
        final k query = GuideVenueDao.Properties.GuideId.a(guideId);
        return dao.queryBuilder().a(query, new k[0]).f();
    }

    public VenuePersistence(com.sydato.persistence.guide.DaoSession daoSession) {
        dao = daoSession.getGuideVenueDao();
    }
}
