/*
 * Looks up GuideSponsor rows that belong to one guide, through the DAO that the constructor takes
 * from a guide DaoSession. Each method starts from the same GuideId condition built from guideId.
 * next first tries a query that adds a condition on sponsorId and, if that finds nothing, retries
 * with the guide condition alone.
 */
package com.sydato.persistence;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.guide.GuideSponsorDao;

import java.util.List;

import org.greenrobot.greendao.d.k;
import org.greenrobot.greendao.f;

public class SponsorPersistence {

    private final GuideSponsorDao sponsorDao;

    /**
     * When sponsorId is 0 or below, the sponsorId query is skipped and only the guide-wide query
     * runs.
     */
    public GuideSponsor next(long guideId, long sponsorId) {
        k condition = GuideSponsorDao.Properties.GuideId.a(guideId);
        if (sponsorId > 0) {
            k newCondition = GuideSponsorDao.Properties.Id.c(sponsorId);
            GuideSponsor sponsor = sponsorDao.queryBuilder()
                .a(condition, newCondition)
                .a(GuideSponsorDao.Properties.Id)
                .a(1)
                .f();

            if (sponsor != null) {
                return sponsor;
            }
        }

        // Corruption and disk I/O errors from this query are logged to Crashlytics and returned as
        // null, the same result as finding no sponsor.
        try {
            return sponsorDao.queryBuilder()
                .a(condition)
                .a(GuideSponsorDao.Properties.Id)
                .a(1)
                .f();
        } catch (SQLiteDatabaseCorruptException | SQLiteDiskIOException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    public GuideSponsor nextByIndex(long guideId, int position) {
        k condition = GuideSponsorDao.Properties.GuideId.a(guideId);
        // A negative position returns null without querying. A position at or past the list size
        // also gives null; for example, position 3 with 3 sponsors.
        if (position >= 0) {
            List<GuideSponsor> sponsors = sponsorDao
                    .queryBuilder()
                    .a(condition)
                    .a(GuideSponsorDao.Properties.Id)
                    .d();
            if (position < sponsors.size()) {
                return sponsors.get(position);
            }
        }
        return null;
    }

    public long size(long guideId) {
        k condition = GuideSponsorDao.Properties.GuideId.a(guideId);

        return sponsorDao
                .queryBuilder()
                .a(condition)
                .g();
    }

    public SponsorPersistence(com.sydato.persistence.guide.DaoSession daoSession) {
        sponsorDao = daoSession.getGuideSponsorDao();
    }
}
