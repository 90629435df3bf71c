/*
 * Tests that write guide bundles to disk as real guide.db files, build a MasterGuideSet over them
 * and check the order in which it iterates product identifiers, then check that a FilteredGuideSet
 * for one space follows relation rows and deletions. Bundles must be written before the master is
 * built, because the constructor reads them from disk. Later changes reach the sets through
 * EventBus posts (GuideSaveStarted, GuideDeleted) and relation updates, and the assertions check
 * them right after each change. The master is registered on the default EventBus, as tearDown's
 * unregister shows, so it must be unregistered or later tests' posts would still reach it.
 */
package com.sydato.persistence.guideset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The master guide set as the app builds it from the bundles on disk, its order, and the per-space
 * sets that follow the stored guide-to-space relations.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideSetTest {

    /**
     * Static so that the count carries across the fresh instance JUnit makes for each test, and
     * every setUp gets a new prefix.
     */
    private static int run = 0;

    private Application app;
    private String tag;
    /**
     * Kept in a field so tearDown can unregister it. It stays null when a test fails before
     * building it, which is why tearDown checks.
     */
    private MasterGuideSet master;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app database is one per process, so names are new in every test.
        tag = "gs" + (run++) + "-";
    }

    @After
    public void tearDown() {
        if (master != null) {
            EventBus.getDefault().unregister(master);
        }
    }

    @Test
    public void masterLoadsValidBundlesAndOrdersDownloadingThenOpenedThenByName() {
        // The ids and write order differ from the name order, so the expected alpha, beta, gamma
        // order shows that the sort is by name.
        writeBundle(tag + "beta", 8101, "beta");
        writeBundle(tag + "alpha", 8102, "Alpha");
        writeBundle(tag + "gamma", 8103, "gamma");
        // A bundle folder without guide.db is skipped.
        assertTrue(GuideBundle.getGuideBundleRootDirectory(tag + "broken", app).mkdirs());

        // Every bundle above already exists here, since the master reads the bundles when it is
        // constructed.
        master = new MasterGuideSet(app, Persistence.SESSION_STATE, EventAlertAlarm.class);
        assertEquals(ids("alpha", "beta", "gamma"), ids(master));
        assertEquals(8102, master.getDownloadedWithId(8102).getGuideId());

        // Giving gamma a last-open date moves it ahead of the never-opened guides, whatever its
        // name.
        GuideUtil.refreshGuideLastOpenDate(app, master.get(tag + "gamma"));
        assertEquals(ids("gamma", "alpha", "beta"), ids(master));

        // Posting a save start for a guide with no bundle on disk adds it as downloading, and it
        // goes first, even ahead of the opened gamma. The details come from the proxy built by
        // details().
        new GuideSaveStarted(tag + "zeta", 8104, "zeta", 0L).setGuideDetails(details(tag + "zeta", 8104L, "zeta")).post();
        assertEquals(ids("zeta", "gamma", "alpha", "beta"), ids(master));
        assertTrue(master.isGuideDownloading(tag + "zeta"));
        // A downloading guide is not found by id as a downloaded one.
        assertNull(master.getDownloadedWithId(8104));
    }

    @Test
    public void spaceSetHoldsTheGuidesRelatedToTheSpaceAndFollowsRelationChangesAndDeletes() {
        String space = tag + "space";
        writeBundle(tag + "able", 8201, "Able");
        writeBundle(tag + "baker", 8202, "Baker");
        writeBundle(tag + "charlie", 8203, "Charlie");
        GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(app);
        // baker is related to this space and charlie to another one. able has no relation yet.
        relate(relations, tag + "baker", space);
        relate(relations, tag + "charlie", tag + "elsewhere");

        master = new MasterGuideSet(app, Persistence.SESSION_STATE, EventAlertAlarm.class);
        // Built on the master, the filtered set keeps only the guides whose stored relation lists
        // this space uid.
        FilteredGuideSet spaceSet = new FilteredGuideSet(app, Persistence.SESSION_STATE, space, master);
        assertEquals(ids("baker"), ids(spaceSet));

        // Writing the relation after the set exists is enough for able to appear, so the set is
        // not rebuilt to follow relation changes.
        relate(relations, tag + "able", space);
        assertEquals(ids("able", "baker"), ids(spaceSet));

        // The delete removes baker from both sets. charlie stays in the master although it belongs
        // to another space.
        GuideDeleted.post(tag + "baker");
        assertEquals(ids("able"), ids(spaceSet));
        assertEquals(ids("able", "charlie"), ids(master));
    }

    /**
     * Reads or creates the guide's relation row, adds the space and writes the row back. Without
     * the update call the change would never be stored.
     */
    private void relate(GuideToSpaceRelationWrapper relations, String productIdentifier, String spaceUid) {
        GuideToSpaceRelation relation = relations.getOrCreateRelation(productIdentifier);
        relation.addSpace(spaceUid);
        relations.update(relation);
    }

    /** A downloaded bundle: its folder with a guide.db holding the guide row and its venue. */
    private void writeBundle(String productIdentifier, int guideId, String name) {
        // The folder sits where the master looks for bundles. mkdirs must create it, so a leftover
        // folder fails the test instead of being reused.
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, app);
        assertTrue(root.mkdirs());
        DaoSession session = new GuideDatabase(new File(root, "guide.db").getPath(), app, EventAlertAlarm.class).getSession();
        // Creates the schema in the new guide.db; true asks for the tables to be created only if
        // they are missing.
        DaoMaster.createAllTables(session.getDatabase(), true);
        // The fully qualified name is needed because guideset.guide.Guide is also imported.
        com.sydato.persistence.guide.Guide row = new com.sydato.persistence.guide.Guide((long) guideId);
        row.setName(name);
        row.setProductIdentifier(productIdentifier);
        row.setGuideVersion(1);
        row.setBundleVersion(1);
        row.setTimezone("UTC");
        session.getGuideDao().insert(row);
        // Each bundle also gets one venue row linked to this guide id.
        session.getGuideVenueDao().insert(new GuideVenue(1L, guideId, "Hall", null, null, null, null, null, null, null, null, null, null));
    }

    /**
     * A dynamic proxy that answers only the product identifier, id, name and owner id. Any other
     * boolean method returns false, because a null returned for a primitive type throws on
     * unboxing. Every other method returns null.
     */
    private static GuideDetails details(String productIdentifier, Long id, String name) {
        return (GuideDetails) Proxy.newProxyInstance(GuideDetails.class.getClassLoader(), new Class<?>[]{GuideDetails.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getProductIdentifier": return productIdentifier;
                        case "getId": return id;
                        case "getName": return name;
                        case "getOwnerId": return 0L;
                        default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * Adds this test's tag to each expected short name, e.g. with tag gs0- the name alpha becomes
     * gs0-alpha.
     */
    private List<String> ids(String... names) {
        List<String> ids = new ArrayList<>();
        for (String name : names) {
            ids.add(tag + name);
        }
        return ids;
    }

    /**
     * Collects product identifiers in the set's iteration order, which is what the order
     * assertions compare.
     */
    private static List<String> ids(GuideSet set) {
        List<String> ids = new ArrayList<>();
        for (Guide guide : set) {
            ids.add(guide.getProductIdentifier());
        }
        return ids;
    }
}
