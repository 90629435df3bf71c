/*
 * Holds process-wide shared state and lazily built data-access objects for the app database and
 * for each downloaded guide. APPLICATION must be set through setApplication before any holder is
 * first read, and the current user provider before menu items are built, because the create
 * methods read those fields when they run. Guide-scoped holders are keyed by guide id, and most
 * build their object on top of GUIDE_SESSION for that id. Each registers itself in a shared set,
 * so clearGuideScope can clear one guide's entries from all of them at once.
 */
package com.sydato.persistence;

import android.app.Application;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.lazy.Lazy;
import com.sydato.util.lazy.ScopedLazy;

import java.util.HashSet;
import java.util.Set;

public class Persistence {

    public static Application APPLICATION;
    public static BaseSessionState SESSION_STATE;
    public static CurrentUserProvider CURRENT_USER_PROVIDER;

    public static final Lazy<DaoSession> APP_SESSION = new Lazy<DaoSession>() { protected DaoSession create() { return new GuidebookDatabase(APPLICATION).newAppSession(); } };
    public static final Lazy<BundleLocationPersistence> BUNDLE_LOCATION_PERSISTENCE = new Lazy<BundleLocationPersistence>() {
        @Override protected BundleLocationPersistence create() {
            return new BundleLocationPersistence(APPLICATION);
        }
    };
    public static final Lazy<InboxPersistence> INBOX_PERSISTENCE = new Lazy<InboxPersistence>() {
        @Override protected InboxPersistence create() {
            return new InboxPersistence(APP_SESSION.get());
        }
    };
    public static final Lazy<RatingPreferences> RATING_PREFERENCES = new Lazy<RatingPreferences>() {
        @Override protected RatingPreferences create() {
            return new RatingPreferences(APPLICATION);
        }
    };

    public static final Lazy<TourPreferences> TOUR_PREFERENCES = new Lazy<TourPreferences>() {
        @Override
        protected TourPreferences create() {
            return new TourPreferences(APPLICATION);
        }
    };

    /**
     * Walks GuideSet to the downloaded guide with this id and returns that guide database's
     * session, or null when the guide set, the id, the application, the downloaded guide or its
     * database is missing.
     */
    public static final ScopedLazy<com.sydato.persistence.guide.DaoSession, Long> GUIDE_SESSION = new GuideScopedLazy<com.sydato.persistence.guide.DaoSession>() {
        @Override
        protected com.sydato.persistence.guide.DaoSession create(Long guideId) {
            return GuideSet.get() == null ? null :
                    guideId == null || APPLICATION == null ? null :
                            GuideSet.get().getDownloadedWithId(guideId.intValue()) == null ? null :
                                    GuideSet.get().getDownloadedWithId(guideId.intValue()).getDatabase(APPLICATION) == null ? null :
                                            GuideSet.get().getDownloadedWithId(guideId.intValue()).getDatabase(APPLICATION).getSession();
        }
    };
    public static final ScopedLazy<GuidePersistence, Long> GUIDE_PERSISTENCE = new GuideScopedLazy<GuidePersistence>() { @Override protected GuidePersistence create(Long o) { return new GuidePersistence(GUIDE_SESSION.get(o)); } };
    public static final ScopedLazy<VenuePersistence, Long> VENUE_PERSISTENCE = new GuideScopedLazy<VenuePersistence>() { @Override protected VenuePersistence create(Long o) { return new VenuePersistence(GUIDE_SESSION.get(o)); } };
    public static final ScopedLazy<GuideOptionPersistence, Long> GUIDE_OPTION_PERSISTENCE = new GuideScopedLazy<GuideOptionPersistence>() { @Override protected GuideOptionPersistence create(Long o) { return new GuideOptionPersistence(GUIDE_SESSION.get(o)); } };
    /**
     * The guide id takes no part here; the object is built from the app-wide bundle location
     * holder and the app resources, yet it is still cleared with the guide scope.
     */
    public static final ScopedLazy<BundlePersistence, Long> BUNDLE_PERSISTENCE = new GuideScopedLazy<BundlePersistence>() {
        @Override protected BundlePersistence create(Long o) {
            return new BundlePersistence(BUNDLE_LOCATION_PERSISTENCE.get(), APPLICATION.getResources());
        }
    };
    public static final ScopedLazy<SponsorPersistence, Long> SPONSOR_PERSISTENCE = new GuideScopedLazy<SponsorPersistence>() { @Override protected SponsorPersistence create(Long o) { return new SponsorPersistence(GUIDE_SESSION.get(o)); } };
    /**
     * Needs the app session, the guide session, the guide id and the current user provider;
     * returns null if either session or the id is missing, so callers must handle a null value.
     */
    public static final ScopedLazy<MenuItemsPersistence, Long> MENU_ITEMS_PERSISTENCE = new GuideScopedLazy<MenuItemsPersistence>() { @Override protected MenuItemsPersistence create(Long o) {
        return APP_SESSION.get() == null ? null : o == null ? null :
                GUIDE_SESSION.get(o) == null ? null :
                        new MenuItemsPersistence(APP_SESSION.get(), GUIDE_SESSION.get(o), o.longValue(), CURRENT_USER_PROVIDER);
    } };
    public static final ScopedLazy<TourPersistence, Long> TOUR_PERSISTENCE = new GuideScopedLazy<TourPersistence>() { @Override protected TourPersistence create(Long o) { return new TourPersistence(GUIDE_SESSION.get(o)); } };

    public static void setApplication(Application app) {
        APPLICATION = app;
    }

    public static void setSessionState(BaseSessionState state) {
        SESSION_STATE = state;
    }

    public static void setCurrentUserProvider(CurrentUserProvider provider) {
        CURRENT_USER_PROVIDER = provider;
    }

    /**
     * Resolves the app id to its guide through GuideSet, then clears that guide's id from every
     * guide-scoped holder.
     */
    public static void clearGuideScope(String appId) {
        clearGuideScope(GuideSet.get().get(appId).getGuideId());
    }

    public static void clearGuideScope(long guideId) {
        for (GuideScopedLazy lazy : GuideScopedLazy.GUIDE_SCOPED_LAZIES)
            lazy.clear(guideId);
    }

    /**
     * The constructor adds each instance to a static set, so every anonymous guide-scoped holder
     * above joins the set when Persistence initializes; clearGuideScope(long) iterates that set.
     */
    private static abstract class GuideScopedLazy<T> extends ScopedLazy<T, Long> {
        private static final Set<GuideScopedLazy> GUIDE_SCOPED_LAZIES = new HashSet<>();
        private GuideScopedLazy() { GUIDE_SCOPED_LAZIES.add(this); }
    }
}
