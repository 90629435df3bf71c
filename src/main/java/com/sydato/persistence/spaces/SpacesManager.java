/*
 * Coordinates spaces across three stores: rows in the database persister, a per-space directory
 * holding theme.json and image sets in the file persister, and the chosen current space uid in the
 * current-space persister. init creates the instance that get() returns, and its constructor first
 * reconciles the database and file stores, dropping directories that have no row and rows that
 * have no directory. Adding, updating and removing a space change both stores and post events.
 * getSpace rebuilds a full space by attaching the stored theme and image sets to its database row,
 * and the current space is cached in memory after it is first read.
 */
package com.sydato.persistence.spaces;

import com.google.gson.stream.JsonWriter;
import com.sydato.chameleon.Theme;
import com.sydato.models.Image;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.spaces.events.SpaceRemovedEvent;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class SpacesManager {
    /**
     * This is null until init runs, and get() returns it as is.
     */
    private static SpacesManager instance = null;
    private final SpaceFilePersister filePersister;
    private final SpaceDbPersister dbPersister;
    private final CurrentSpacePersister currentSpacePersister;
    private final DefaultThemeProvider defaultThemeProvider;
    private final SessionStateHelper sessionStateHelper;
    private Space currentSpace = null;

    private SpacesManager(SpaceFilePersister filePersister, SpaceDbPersister dbPersister, CurrentSpacePersister currentSpacePersister, DefaultThemeProvider defaultThemeProvider, SessionStateHelper sessionStateHelper) {
        this.filePersister = filePersister;
        this.dbPersister = dbPersister;
        this.currentSpacePersister = currentSpacePersister;
        this.defaultThemeProvider = defaultThemeProvider;
        this.sessionStateHelper = sessionStateHelper;

        // Reconciliation runs before any caller can read spaces, so stale directories or rows are
        // dropped first.
        reconcileData();
    }

    public static SpacesManager get() {
        return instance;
    }

    public static <THEME extends Theme> void init(
        SpaceFilePersister filePersister,
        SpaceDbPersister dbPersister,
        CurrentSpacePersister currentSpacePersister,
        DefaultThemeProvider defaultThemeProvider,
        SessionStateHelper sessionStateHelper
    ) {
        instance = new SpacesManager(filePersister, dbPersister, currentSpacePersister, defaultThemeProvider, sessionStateHelper);
    }

    public void add(Space space) {
        // The directory is created first because theme.json is written inside it below.
        filePersister.createSpaceDirectory(space);
        dbPersister.addSpace(space);

        // A space without its own theme is stored with the provider's default theme, so a theme
        // file is written in both cases.
        BaseAppTheme theme = space.getTheme() != null ? space.getTheme() : getDefaultTheme();

        try {
            File themeFile = new File(filePersister.getDirectoryForSpace(space) + File.separator + "theme.json");

            if (!themeFile.exists()) {
                themeFile.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(themeFile);
            JsonWriter jsonWriter = new JsonWriter(fileWriter);

            // Gson writes the theme as BaseAppTheme, and getSpace reads it back with the same
            // type.
            RetrofitProvider.getGson().toJson(theme, BaseAppTheme.class, jsonWriter);

            fileWriter.flush();
            fileWriter.close();
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }

        new SpacesUpdatedEvent().post();
    }

    /**
     * Stores the space and its theme, then moves any downloaded
     * update images into place.
     */
    public void update(Space space) {
        // Unlike add, this does not create a directory, so the theme write succeeds only if the
        // space directory already exists.
        dbPersister.addSpace(space);

        BaseAppTheme theme = space.getTheme() != null ? space.getTheme() : getDefaultTheme();

        try {
            File themeFile = new File(filePersister.getDirectoryForSpace(space) + File.separator + "theme.json");

            if (!themeFile.exists()) {
                themeFile.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(themeFile);
            JsonWriter jsonWriter = new JsonWriter(fileWriter);

            RetrofitProvider.getGson().toJson(theme, BaseAppTheme.class, jsonWriter);

            fileWriter.flush();
            fileWriter.close();
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }

        // Moves the staged image and login-icon sets into their live directories once the row and
        // theme are stored.
        migrateUpdateImages(space);

        // currentSpace is only set lazily, so it is refreshed here only when it has been loaded.
        if (currentSpace != null && currentSpace.getUid().equals(space.getUid())) {
            // setCurrentSpace reloads the space through getSpace and posts SpaceChangedEvent.
            setCurrentSpace(space);
        }
        new HomeRefreshEvent(true).post();
    }

    public void clearUpdateData(Space space) {
        // Deletes the staged update directory whose set name is the space's image value; the live
        // set is left in place and failures are only logged.
        File updateDataDir = new File(filePersister.getImageSetUpdatePath(space.getUid(), space.getImage()));
        if (updateDataDir.exists()) {
            try {
                FileUtils.deleteDirectory(updateDataDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void remove(Space space) {
        remove(space.getUid());
    }

    public void remove(String uid) {
        // The default space cannot be removed
        if (uid.equals(currentSpacePersister.getDefaultSpaceUid())) {
            return;
        }
        // Removes the directory and then the database row, and posts the removal events before any
        // change to the current space.
        filePersister.deleteSpaceDirectory(uid);
        dbPersister.deleteSpace(uid);


        new SpaceRemovedEvent(uid).post();
        new SpacesUpdatedEvent().post();

        // If the removed space was current, the selection falls back to the default uid, which the
        // guard above never lets this method remove.
        if (uid.equals(getCurrentSpace().getUid())) {
            setCurrentSpace(currentSpacePersister.getDefaultSpaceUid());
        }
    }

    public List<Space> getSpaces() {
        List<Space> spaces = new ArrayList<>();

        for (Space space : dbPersister.getSpaces()) {
            // Each row is reloaded through getSpace so the returned spaces carry their theme and
            // image sets.
            spaces.add(getSpace(space.getUid()));
        }

        return spaces;
    }

    public Space getSpace(String uid) {
        Space s = dbPersister.getSpace(uid);

        // The uid must name a stored space, because the row s is used directly to build the theme
        // path.
        File themeFile = new File(filePersister.getDirectoryForSpace(s) + File.separator + "theme.json");

        // A missing or unreadable theme.json is logged, and the space keeps whatever theme its row
        // had.
        try (FileReader fileReader = new FileReader(themeFile)) {
            s.setTheme(RetrofitProvider.getGson().fromJson(fileReader, BaseAppTheme.class));
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }

        s.setIconImage(filePersister.getImageSet(s.getUid(), "image"));
        // The login-icon set is loaded only when the space names a social login icon.
        if (s.getSocialProviderDisplayLoginIcon() != null && !s.getSocialProviderDisplayLoginIcon().isEmpty()) {
            s.setLoginIcon(filePersister.getImageSet(s.getUid(), "login-icon"));
        }


        return s;
    }

    public boolean spaceExists(String uid) {
        return dbPersister.spaceExists(uid);
    }

    public String getPathToFile(String spaceUid, String filePath) {
        return filePersister.getDirectoryForSpace(spaceUid) + File.separator + filePath;
    }

    public String getPathToFile(Space space, String filePath) {
        return getPathToFile(space.getUid(), filePath);
    }

    public Space getCurrentSpace() {
        // The space is cached after the first call. Later changes reach it only through
        // setCurrentSpace.
        // A saved uid whose space is no longer stored (such as one dropped by reconciliation)
        // falls back to the default space.
        if (currentSpace == null) {
            String uid = currentSpacePersister.getCurrentSpaceUid();
            currentSpace = getSpace(uid != null && spaceExists(uid) ? uid : currentSpacePersister.getDefaultSpaceUid());
        }
        return currentSpace;
    }

    public void setCurrentSpace(String uid) {
        // Throws SpaceNotFoundException rather than switching to a uid that has no row.
        if (!spaceExists(uid)) {
            throw new SpaceNotFoundException(uid);
        }
        currentSpace = getSpace(uid);
        // The cache and the persisted uid are updated together, so the choice survives a restart.
        currentSpacePersister.setCurrentSpace(currentSpace);

        new SpaceChangedEvent().post();
    }

    public void setCurrentSpace(Space space) {
        setCurrentSpace(space.getUid());
    }

    public File getFileForImage(String spaceUid, String imageSetName, Image image) {
        return new File(filePersister.getImageSetPath(spaceUid, imageSetName) + File.separator + filePersister.getFileNameForImage(imageSetName, image));
    }

    public File getFileForImage(Space space, String imageSetName, Image image) {
        return getFileForImage(space.getUid(), imageSetName, image);
    }

    public File getUpdateFileForImage(String spaceUid, String imageSetName, Image image) {
        return new File(filePersister.getImageSetUpdatePath(spaceUid, imageSetName) + File.separator + filePersister.getFileNameForImage(imageSetName, image));
    }

    public File getUpdateFileForImage(Space space, String imageSetName, Image image) {
        return getUpdateFileForImage(space.getUid(), imageSetName, image);
    }

    public boolean migrateUpdateImages(String spaceUid, String imageSetName, boolean required) {
        return filePersister.replaceImagesWithUpdate(spaceUid, imageSetName, required);
    }

    public boolean migrateUpdateImages(Space space) {
        // The image set is required and the login icon is optional. Because && short-circuits, if
        // no image update is staged (false) the login-icon set is not migrated at all. When both
        // are staged, each live directory is replaced by its update.
        return migrateUpdateImages(space.getUid(), "image", true)
            && migrateUpdateImages(space.getUid(), "login-icon", false);
    }

    /**
     * Removes any inconsistencies between the SQLite
     * DB and the underlying files
     */
    private void reconcileData() {
        // delete anything in the file directory that we have no
        // record of in the DB
        for (String spaceUid : filePersister.getSpaceUids()) {
            if (!dbPersister.spaceExists(spaceUid)) {
                filePersister.deleteSpaceDirectory(spaceUid);
            }
        }

        // delete anything in the DB that we have no record of in
        // the file directories
        for (Space space : dbPersister.getSpaces()) {
            if (!filePersister.spaceDataExists(space.getUid())) {
                dbPersister.deleteSpace(space.getUid());
            }
        }
    }


    /**
     * @return The default theme.
     */
    private BaseAppTheme getDefaultTheme() {
        return defaultThemeProvider.getDefaultTheme();
    }

    public String getDefaultSpaceUid() {
        return currentSpacePersister.getDefaultSpaceUid();
    }

    public boolean isSsoLogoutNeeded(Space currentSpace, Space nextSpace) {
        boolean logoutBecauseOfDifferentProvider = currentSpace.isGatedSsoSpace() && !nextSpace.isGatedSsoSpace();
        boolean logoutBecauseOfDifferentUrls = currentSpace.isGatedSsoSpace()
                && nextSpace.isGatedSsoSpace()
                && !StringUtil.equals(currentSpace.getSsoUrl(), nextSpace.getSsoUrl());

        // For example, a logged-in user moving from a gated SSO space to an ungated one gives
        // true, while moving between two gated spaces with the same SSO URL gives false.
        return sessionStateHelper.isUserLoggedIn()
                && (
                logoutBecauseOfDifferentProvider
                        || logoutBecauseOfDifferentUrls
        );
    }

    public boolean isSsoLoginNeeded(Space currentSpace, Space nextSpace) {
        // Login is needed only when entering a gated SSO space from an ungated one, or from a
        // gated one with a different SSO URL; login state is not consulted.
        return nextSpace.isGatedSsoSpace()
                && (
                !currentSpace.isGatedSsoSpace()
                        || !StringUtil.equals(currentSpace.getSsoUrl(), nextSpace.getSsoUrl())
        );
    }
}
