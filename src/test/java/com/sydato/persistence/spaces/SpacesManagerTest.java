package com.sydato.persistence.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.android.spaces.GuidebookSessionStateHelper;
import com.sydato.persistence.Space;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The spaces manager as the app sets it up (space folders on disk, rows in the app database, the
 * current space in shared preferences): switching, keeping the current space over a restart,
 * falling back to the default one, and reconciling folders with rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SpacesManagerTest {

    private static int run = 0;

    private Application app;
    private String tag;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app database is one per process, so uids are new in every test.
        tag = "sm" + (run++) + "-";
    }

    @Test
    public void currentSpaceIsSwitchedKeptOverARestartAndFallsBackToTheDefaultWhenRemoved() {
        SpacesManager manager = SpacesManager.get();
        assertEquals("main", manager.getCurrentSpace().getUid());
        manager.add(space(tag + "conf"));

        manager.setCurrentSpace(tag + "conf");
        assertEquals(tag + "conf", manager.getCurrentSpace().getUid());
        // The added space got the default theme on disk.
        assertTrue(new File(manager.getPathToFile(tag + "conf", "theme.json")).length() > 0);

        SpacesManager restarted = restart();
        assertEquals(tag + "conf", restarted.getCurrentSpace().getUid());
        assertEquals("Space " + tag + "conf", restarted.getCurrentSpace().getName());

        try {
            restarted.setCurrentSpace(tag + "missing");
            fail("switched to a space that is not stored");
        } catch (SpaceNotFoundException expected) {
            assertEquals(tag + "conf", restarted.getCurrentSpace().getUid());
        }

        restarted.remove("main");
        assertTrue(restarted.spaceExists("main"));
        restarted.remove(tag + "conf");
        assertFalse(restarted.spaceExists(tag + "conf"));
        assertEquals("main", restarted.getCurrentSpace().getUid());
        assertEquals("main", restart().getCurrentSpace().getUid());
    }

    @Test
    public void startUpDropsFoldersWithoutRowsAndRowsWithoutFolders() {
        SpacesManager manager = SpacesManager.get();
        manager.add(space(tag + "kept"));
        manager.add(space(tag + "rowless"));
        manager.add(space(tag + "folderless"));
        manager.setCurrentSpace(tag + "folderless");
        new DaoSpaceDbPersister(app).deleteSpace(tag + "rowless");
        new AndroidSpaceFilePersister(app).deleteSpaceDirectory(tag + "folderless");

        SpacesManager restarted = restart();
        assertTrue(restarted.spaceExists(tag + "kept"));
        assertFalse(new File(restarted.getPathToFile(tag + "rowless", "theme.json")).getParentFile().exists());
        assertFalse(restarted.spaceExists(tag + "folderless"));
        // The saved current space was the one dropped: the default one takes its place.
        assertEquals("main", restarted.getCurrentSpace().getUid());
    }

    /** A new manager over the app's stores, as the app makes one at start. */
    private SpacesManager restart() {
        SpacesManager.init(
                new AndroidSpaceFilePersister(app),
                new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app),
                new AssetsDefaultThemeProvider(app),
                new GuidebookSessionStateHelper());
        return SpacesManager.get();
    }

    private static Space space(String uid) {
        Space space = new Space();
        space.setUid(uid);
        space.setName("Space " + uid);
        return space;
    }
}
