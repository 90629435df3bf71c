/*
 * Reads and updates which menu item and folder are selected in one guide's menu. The selection is
 * kept in a per-guide GuideMenuState row, while menu items and guide options come from the guide's
 * own DAO session. The constructor builds conditions for the guide id and the General Info purpose
 * once, and every menu item query starts from the guide condition. Reading the state through
 * getCurrentMenuState inserts a row selecting the home item when none exists, so even getters can
 * write to the database. For admins, lists are prefixed with an AdminMenuItem, and lookups of id 0
 * return one.
 */
package com.sydato.persistence;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.persistence.guide.GuideMenuItemDao.Properties;
import com.sydato.persistence.guide.GuideOption;
import com.sydato.persistence.guide.GuideOptionDao;
import com.sydato.persistence.menuitem.AdminMenuItem;
import com.sydato.persistence.menuitem.IntentUtils;
import com.sydato.util.router.FragmentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.d.i;
import org.greenrobot.greendao.d.k;
import org.greenrobot.greendao.f;

public class MenuItemsPersistence {

    private final GuideMenuItemDao menuItemDao;

    private final GuideOptionDao guideOptionDao;

    /**
     * Unlike the two DAOs above, this one comes from the application DaoSession rather than the
     * guide session; it stores the selection state that is kept per guide.
     */
    private final GuideMenuStateDao menuStateDao;

    private final long guideId;

    private final CurrentUserProvider currentUserProvider;

    /**
     * Condition on the guide id, built once in the constructor; every menu item query here passes
     * it as its first condition.
     */
    private final k menuItemForCurrentGuide;

    /**
     * Matches the GuideMenuState row of this guide; the code reads and deletes one row per guide.
     */
    private final k menuStateForCurrentGuide;

    /**
     * Purpose values are compared with the Purpose column of menu items, e.g.
     * getMenuItemForPurpose(PURPOSE_SCHEDULE); the fields are not final, so reassigning one
     * changes what later lookups match.
     */
    public static String PURPOSE_MAP = "Maps";

    public static String PURPOSE_HOME = "Guide feed";

    public static String PURPOSE_SCHEDULE = "Schedule";

    public static String PURPOSE_SCHEDULE_TRACK = "Schedule Track";

    public static String PURPOSE_GENERAL_INFO = "General Info";

    public static String PURPOSE_CUSTOM_LIST = "Custom List";

    public static String PURPOSE_CUSTOM_LIST_ITEM = "POI";

    public static String PURPOSE_TODO_LIST = "Todo";

    public static String PURPOSE_NOTES = "Notes";

    public static String PURPOSE_MY_SCHEDULE = "My Schedule";

    public static String PURPOSE_MESSAGES = "Chat";

    /**
     * Holds "Messages", the literal that hasInbox and getFirstInboxId query, while
     * PURPOSE_MESSAGES holds "Chat".
     */
    public static String PURPOSE_NOTIFICATIONS = "Messages";

    public static String PURPOSE_TICKETING = "Ticketing";

    public static String PURPOSE_MENU_ITEM_CARDS = "Menu item Cards";

    public static String PURPOSE_TOUR = "Tour";


    public static String PURPOSE_ATTENDEES = "Attendees";

    public static String PURPOSE_GOOGLE_MAPS = "Google Maps";

    public static String PURPOSE_FORM = "Form";

    public static String PURPOSE_PHOTO_ALBUM = "Photos";

    public static String PURPOSE_FOLDER = "Folder";

    public static String PURPOSE_GB_URL = "GB URL";

    public static String PURPOSE_FACEBOOK = "Facebook";

    public static String PURPOSE_TWITTER = "Twitter";

    public static String PURPOSE_YOUTUBE = "Youtube";

    public static String PURPOSE_RSS = "RSS";

    /**
     * Purpose condition for General Info, the last fallback of getHomeMenuItem.
     */
    private final k menuItemGeneralInfo;

    public MenuItemsPersistence(
            DaoSession daoSession,
            com.sydato.persistence.guide.DaoSession guideDaoSession,
            long guideId,
            CurrentUserProvider currentUserProvider) {

        this.menuItemGeneralInfo = Properties.Purpose.a((Object) PURPOSE_GENERAL_INFO);
        this.menuStateDao = daoSession.getGuideMenuStateDao();
        this.menuItemDao = guideDaoSession.getGuideMenuItemDao();
        this.guideOptionDao = guideDaoSession.getGuideOptionDao();
        this.guideId = guideId;
        this.currentUserProvider = currentUserProvider;
        this.menuItemForCurrentGuide = Properties.GuideId.a(Long.valueOf(guideId));
        this.menuStateForCurrentGuide = GuideMenuStateDao.Properties.GuideId.a(Long.valueOf(guideId));
    }

    /**
     * Lists the current guide's items in the folder stored in the menu state, built with the same
     * guide and Rank arguments as the other lists.
     */
    public List<GuideMenuItem> getCurrentItems() {

        i<GuideMenuItem> qb = menuItemDao.queryBuilder();
        k inCurrentFolder = inCurrentFolder(qb);

        List<GuideMenuItem> result = new ArrayList<>();
        // The admin entry is prepended only at the root, so inside a folder admins do not see it;
        // getCurrentFolder reads, and may create, the menu state.
        if (getCurrentFolder() == null && userIsAdmin()) {
            result.add(new AdminMenuItem((int) guideId));
        }
        result.addAll(qb.a(menuItemForCurrentGuide, new k[]{inCurrentFolder})
                .a(Properties.Rank)
                .d());

        return result;
    }

    /**
     * Unlike getCurrentItems, prepends the admin entry for admins regardless of the current
     * folder.
     */
    public List<GuideMenuItem> getAllItems() {

        i<GuideMenuItem> qb = menuItemDao.queryBuilder();

        List<GuideMenuItem> result = new ArrayList<>();
        if (userIsAdmin()) {
            result.add(new AdminMenuItem((int) guideId));
        }
        // This query has no folder filter, so it returns the current guide's items from every
        // folder.
        result.addAll(qb.a(menuItemForCurrentGuide, new k[0]).a(Properties.Rank).d());

        return result;
    }

    /**
     * Root items are selected by inRootFolder; the admin entry is added for admins without
     * consulting the current folder.
     */
    public List<GuideMenuItem> getRootMenuItems() {

        i<GuideMenuItem> qb = menuItemDao.queryBuilder();
        k inRootFolder = inRootFolder(qb);

        List<GuideMenuItem> result = new ArrayList<>();
        if (userIsAdmin()) {
            result.add(new AdminMenuItem((int) guideId));
        }
        result.addAll(qb.a(menuItemForCurrentGuide, new k[]{inRootFolder})
                .a(Properties.Rank)
                .d());

        return result;
    }

    /**
     * Both a null and a 0 folder id mean the root and give null; any other id loads the folder
     * item directly.
     */
    public GuideMenuItem getCurrentFolder() {
        Long currentFolderId = getCurrentFolderId();
        if (isRootFolder(currentFolderId)) {
            return null;
        } else {
            return menuItemDao.<GuideMenuItem>load(currentFolderId);
        }
    }

    /**
     * Passing null or 0 returns to the root. When getCurrentMenuState yields null because no home
     * item exists, a bare state holding only the guide id is created, and insertOrReplace writes
     * it in either case.
     */
    public void setCurrentFolder(Long id) {
        GuideMenuState state = getCurrentMenuState();
        if (state == null) {
            state = newCurrentMenuState();
        }

        state.setCurrentFolderId(id);
        menuStateDao.insertOrReplace(state);
    }

    /**
     * Resolves the selected item. When none is usable, a fallback is chosen and persisted through
     * setCurrentItem, so later calls return it directly.
     */
    public GuideMenuItem getCurrentItem() {
        GuideMenuItem result = null;

        Long currentId = getCurrentItemId();
        // A stored id of 0 counts only for admins, where getMenuItemInternal turns it into the
        // AdminMenuItem; for other users 0 is treated like no selection and the fallback chain
        // runs.
        if (currentId != null && (currentId != 0 || userIsAdmin())) {
            result = getMenuItemInternal(currentId);
        } else {
            // Fallback order: the home item, then getFirstNonFolderMenuItem, then
            // getFirstMenuItem. If all are null, nothing is stored and null is returned.
            result = getHomeMenuItem();
            if (result == null) {
                result = getFirstNonFolderMenuItem();
                if (result == null) {
                    result = getFirstMenuItem();
                }

                if (result == null) {
                    return null;
                }
            }
            setCurrentItem(result.getId());
        }
        return result;
    }

    /**
     * Returns 0 when no home item exists; previousItem relies on this value.
     */
    public long getHomeId() {
        GuideMenuItem homeMenuItem = getHomeMenuItem();
        return homeMenuItem != null ? homeMenuItem.getId() : 0;
    }

    /**
     * id must not be null, since equals is called on it. The write is skipped when the id is
     * unchanged, so repeated selection of the same item does not touch the database.
     */
    public void setCurrentItem(Long id) {
        GuideMenuState state = getCurrentMenuState();
        if (state == null) {
            state = newCurrentMenuState();
        }

        if (!id.equals(state.getSelectedMenuItemId())) {
            state.setSelectedMenuItemId(id);
            menuStateDao.insertOrReplace(state);
        }
    }

    /**
     * Moves state to previous menu item if possible
     * @return true, if state change occurred
     */
    public boolean previousItem() {
        // The target is always the home item, so this moves back to home from anywhere rather than
        // stepping through a history.
        long prevId = getHomeId();
        if (prevId == 0) {
            return false;
        }

        Long currentId = getCurrentItemId();
        if (currentId == null) {
            return false;
        }

        // currentId is unboxed for this comparison; being on home already means there is no state
        // change to make.
        if (prevId == currentId) {
            return false;
        }

        GuideMenuItem prevItem = getItem(prevId);
        if (prevItem == null) {
            return previousItem();
        }

        // The folder is switched to the home item's parent before the item is selected, so the
        // folder-filtered list contains it; a null parent selects the root.
        Integer parentId = prevItem.getParentId();
        setCurrentFolder(parentId == null ? null : parentId.longValue());
        setCurrentItem(prevId);

        return true;
    }

    public GuideMenuItem getItem(Long id) {
        return getMenuItemInternal(id);
    }

    /**
     * Items that IntentUtils routes to the YouTube app, the Google Plus app or the event details
     * activity are not selectable in place; for any other item, the result is whether
     * FragmentResolver can resolve its URL.
     */
    public boolean isSelectable(Context context, GuideMenuItem item) {
        if (item == null
                || IntentUtils.shouldLaunchWithYoutubeApp(context, item)
                || IntentUtils.shouldLaunchWithGooglePlusApp(item)
                || IntentUtils.shouldLaunchInEventDetailsActivity(item)) {

            return false;
        }

        return FragmentResolver.canResolve(item.getUrl(), context);
    }

    /**
     * Removes the guide's state row; the next read through getCurrentMenuState recreates it,
     * pointing at the home item.
     */
    public void resetMenuItemState() {
        GuideMenuState state = menuStateDao.queryBuilder()
                .a(menuStateForCurrentGuide)
                .a(1)
                .f();

        if (state != null) {
            menuStateDao.delete(state);
        }
    }

    public GuideMenuItem getScheduleMenuItem() {
        return getMenuItemForPurpose(PURPOSE_SCHEDULE);
    }

    public GuideMenuItem getMyScheduleMenuItem() {
        return getMenuItemForPurpose(PURPOSE_MY_SCHEDULE);
    }

    public GuideMenuItem getMessagesMenuItem() {
        return getMenuItemForPurpose(PURPOSE_MESSAGES);
    }

    public GuideMenuItem getNotificationsMenuItem() {
        return getMenuItemForPurpose(PURPOSE_NOTIFICATIONS);
    }

    /**
     * Returns the first item of the current guide with the given purpose, or null; if several
     * share a purpose, the one returned depends on the query's result order.
     */
    public GuideMenuItem getMenuItemForPurpose(String purpose) {
        List<GuideMenuItem> items = menuItemDao.queryBuilder()
                .a(menuItemForCurrentGuide, new k[]{Properties.Purpose.a((Object) purpose)})
                .d();

        if (items.isEmpty()) {
            return null;
        }

        return items.get(0);
    }

    /**
     * Queries the "Messages" purpose, which equals PURPOSE_NOTIFICATIONS; returns true when at
     * least one such item exists.
     */
    public boolean hasInbox() {
        List<GuideMenuItem> items = menuItemDao.queryBuilder()
                .a(menuItemForCurrentGuide, new k[]{Properties.Purpose.a((Object) "Messages")})
                .d();
        GuideMenuItem first = items.isEmpty() ? null : items.get(0);

        return first != null;
    }

    /**
     * Reads the inbox id from the "i" query parameter of the first Messages item's URL; a URL
     * ending in ?i=42 gives 42. Returns -1 when there is no such item or it has no URL, and a URL
     * without a numeric i makes Long.parseLong throw NumberFormatException.
     */
    public long getFirstInboxId() {
        List<GuideMenuItem> items = menuItemDao.queryBuilder()
                .a(menuItemForCurrentGuide, new k[]{Properties.Purpose.a((Object) "Messages")})
                .d();
        GuideMenuItem first = items.isEmpty() ? null : items.get(0);

        if (first != null && first.getUrl() != null) {
           Uri url = Uri.parse(first.getUrl());
           String id = url.getQueryParameter("i");
           return Long.parseLong(id);
        }

        return -1L;

    }

    /**
     * Id 0 is reserved. Admins get a new AdminMenuItem, and other users get the home item, which
     * may be null; any other id is loaded straight from the DAO.
     */
    private GuideMenuItem getMenuItemInternal(
            Long id) {
        if (id == 0 && userIsAdmin()) {
            return new AdminMenuItem((int) guideId);
        }

        if (id == 0) {
            return getHomeMenuItem();
        }

        return menuItemDao.<GuideMenuItem>load(id);
    }

    /**
     * Admin status comes either from the forceMobileAdminEnabled preference, which overrides
     * everything, or from the user's id appearing in the guide option mobileAdminList.
     */
    private boolean userIsAdmin() {

        boolean forceEnableAdmin = PreferenceManager.getDefaultSharedPreferences(
                BaseGuidebookApplication.INSTANCE)
                .getBoolean("forceMobileAdminEnabled", false);

        if (forceEnableAdmin) {
            return true;
        }

        if (!currentUserProvider.userLoggedIn()) {
            return false;
        }

        String username = String.valueOf(currentUserProvider.getCurrentUser().getId());
        if (TextUtils.isEmpty(username)) {
            return false;
        }

        GuideOption option = guideOptionDao.queryBuilder()
                .a(GuideOptionDao.Properties.Key.a((Object) "mobileAdminList"))
                .f();

        // The option value is a comma-separated list of ids matched exactly. With "12,34", user 34
        // matches, while with "12, 34" it would not, because the split piece is " 34".
        return option != null && !TextUtils.isEmpty(option.getValue()) && Arrays.asList(option.getValue().split(","))
                .contains(username);
    }

    private GuideMenuItem getMenuItemCardMenuItem() {
        List<GuideMenuItem> items = menuItemDao.queryBuilder()
                .a(menuItemForCurrentGuide, new k[]{Properties.Purpose.a((Object) "Menu item Cards")})
                .d();

        if (items.isEmpty()) {
            return null;
        }

        return items.get(0);
    }

    /**
     * Home is resolved in order: the Menu item Cards item; else the item whose Id equals the
     * home_screen_menuitem option value; else the General Info item. Any step can yield null.
     */
    private GuideMenuItem getHomeMenuItem() {

        GuideMenuItem homeItem = getMenuItemCardMenuItem();
        if (homeItem == null) {
            Object homeScreenOption = guideOptionDao.queryBuilder()
                    .a(GuideOptionDao.Properties.Key.a((Object) "home_screen_menuitem"))
                    .f();

            if (homeScreenOption != null && homeScreenOption instanceof GuideOption) {
                k homeIdKey = Properties.Id.a((Object) ((GuideOption)homeScreenOption).getValue());
                homeItem = menuItemDao.queryBuilder()
                        .a(menuItemForCurrentGuide, new k[]{homeIdKey})
                        .a(1)
                        .f();
            } else {
                homeItem = menuItemDao.queryBuilder()
                        .a(menuItemForCurrentGuide, new k[]{menuItemGeneralInfo})
                        .a(1)
                        .f();
            }
        }

        return homeItem;
    }

    /**
     * A non-root folder id is matched against ParentId directly; qb is used only for the root
     * case.
     */
    private k inCurrentFolder(i<GuideMenuItem> qb) {
        Long currentFolderId = getCurrentFolderId();
        if (isRootFolder(currentFolderId)) {
            return inRootFolder(qb);
        }

        return Properties.ParentId.a(currentFolderId);
    }

    // Root items have no parent id, either null or empty
    private k inRootFolder(i<GuideMenuItem> qb) {
        return qb.a(
                Properties.ParentId.a(),
                Properties.ParentId.a((Object) ""),
                new k[0]);
    }

    private k isNonFolderType() {
        return Properties.Purpose.b("Folder");
    }

    /**
     * Returns null when there is no state, which isRootFolder treats as the root.
     */
    private Long getCurrentFolderId() {
        GuideMenuState state = getCurrentMenuState();
        if (state == null) {
            return null;
        } else {
            return state.getCurrentFolderId();
        }
    }

    private Long getCurrentItemId() {
        GuideMenuState state = getCurrentMenuState();
        if (state == null) {
            return null;
        } else {
            return state.getSelectedMenuItemId();
        }
    }

    /**
     * Creates the state row when the guide has none: a new one selecting the home item is
     * inserted. Without a home item nothing is inserted and null is returned, so every caller must
     * handle null.
     */
    private GuideMenuState getCurrentMenuState() {
        GuideMenuState state = menuStateDao.queryBuilder()
                .a(menuStateForCurrentGuide)
                .a(1)
                .f();

        if (state == null) {
            state = newHomeMenuState();

            if (state != null) {
                menuStateDao.insert(state);
            }
        }

        return state;
    }

    /**
     * Returns null when there is no home item, so getCurrentMenuState then stores nothing.
     */
    private GuideMenuState newHomeMenuState() {

        GuideMenuItem homeItem = getHomeMenuItem();
        if (homeItem == null) {
            return null;
        }

        GuideMenuState state = newCurrentMenuState();
        state.setSelectedMenuItemId(homeItem.getId());

        return state;
    }

    private GuideMenuState newCurrentMenuState() {
        GuideMenuState state = new GuideMenuState();
        // guideId is narrowed to int; ids outside the int range would be truncated here and in the
        // AdminMenuItem constructors.
        state.setGuideId((int) guideId);
        return state;
    }

    /**
     * Same root-folder query as getFirstMenuItem plus the isNonFolderType condition on Purpose;
     * getCurrentItem tries it first, to prefer a non-folder item.
     */
    private GuideMenuItem getFirstNonFolderMenuItem() {

        i<GuideMenuItem> qb = menuItemDao.queryBuilder();
        k inRootFolder = inRootFolder(qb);
        List<GuideMenuItem> items = qb
                .a(menuItemForCurrentGuide, new k[]{inRootFolder, isNonFolderType()})
                .a(Properties.Rank)
                .a(1)
                .d();
        if (items.isEmpty()) {
            return null;
        }

        return items.get(0);
    }

    private GuideMenuItem getFirstMenuItem() {

        i<GuideMenuItem> qb = menuItemDao.queryBuilder();
        k inRootFolder = inRootFolder(qb);
        List<GuideMenuItem> items = qb
                .a(menuItemForCurrentGuide, new k[]{inRootFolder})
                .a(Properties.Rank)
                .a(1)
                .d();
        if (items.isEmpty()) {
            return null;
        }

        return items.get(0);
    }

    /**
     * Both null and 0 mean the root folder, so setCurrentFolder(null) and setCurrentFolder(0L)
     * lead to the same folder queries.
     */
    private boolean isRootFolder(Long id) {
        return id == null || id == 0;
    }

}
