/*
 * Opens one SQLite database per file path and keeps its open helper, greenDAO DaoMaster and
 * DaoSession in static maps keyed by that path, so every GuideDatabase for the same path shares
 * them. The constructor initializes a path the first time it is seen; reopenDatabase rebuilds all
 * three entries, and clear closes and drops them. Instance methods either return the shared
 * session or run raw SQL on the helper's writable database, returning cursors the caller must
 * close. The map queries come in pairs that differ only in the locType they filter on.
 */
package com.sydato.persistence;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class GuideDatabase {
    /**
     * Keyed by database path; initialize and clear keep the three maps in step.
     */
    private static final Map<String, SQLiteOpenHelper> DATABASES = new HashMap<>();

    private static final Map<String, DaoMaster> MASTERS = new HashMap<>();
    private static final Map<String, DaoSession> GUIDE_SESSIONS = new HashMap<>();

    private final String path;

    public static void reopenDatabase(String path, Context context, Class<? extends BroadcastReceiver> exceptionHandlerClass) {
        // Runs the full initialize even when the path is already open, replacing the helper,
        // master and session with new ones.
        initialize(path, context, exceptionHandlerClass);
    }

    public static void clear(String path) {
        // A guide that was downloaded but never opened has no helper for its path.
        if (DATABASES.get(path) != null) {
            DATABASES.get(path).close();
        }
        DATABASES.remove(path);
        MASTERS.remove(path);
        GUIDE_SESSIONS.remove(path);
    }

    private static void initialize(String path, Context context, Class<? extends BroadcastReceiver> exceptionHandlerClass) {
        open(path, context, exceptionHandlerClass);
        // open has just stored a helper for the path, so get finds it and does not open a second
        // one.
        SQLiteDatabase db = get(path, context, exceptionHandlerClass).getWritableDatabase();
        openMaster(path, db);
        openSession(path, db);
    }

    private static SQLiteOpenHelper get(String path, Context context, Class<? extends BroadcastReceiver> exceptionHandlerClass) {
        if (!DATABASES.containsKey(path)) {
            open(path, context, exceptionHandlerClass);
        }

        return DATABASES.get(path);
    }

    @SuppressLint("NewApi")
    private static void open(String path, Context context, Class<? extends BroadcastReceiver> exceptionHandlerClass) {
        SQLiteOpenHelper db;
        DatabaseOpenHelperBuilder builder = new GuideDatabaseOpenHelperBuilder()
                .setContext(context.getApplicationContext())
                .setLocation(path);

        DatabaseErrorHandler errorHandler = (DatabaseErrorHandler) GuideDatabaseErrorHandler.newInstance(context, exceptionHandlerClass);
        builder.setErrorHandler(errorHandler);

        db = builder.build();
        DATABASES.put(path, db);
    }

    private static DaoMaster getMaster(String path, SQLiteDatabase db) {
        if (!MASTERS.containsKey(path)) {
            openMaster(path, db);
        }

        return MASTERS.get(path);
    }

    private static void openMaster(String path, SQLiteDatabase db) {
        DaoMaster master = new DaoMaster(db);
        MASTERS.put(path, master);
    }

    private static void openSession(String path, SQLiteDatabase db) {
        // IdentityScopeType.None gives a session with no identity cache, so each load builds fresh
        // entity objects.
        DaoSession session = getMaster(path, db).newSession(IdentityScopeType.None);
        GUIDE_SESSIONS.put(path, session);
    }

    private SQLiteOpenHelper getOpenHelper() {
        return DATABASES.get(path);
    }

    public boolean isOpen() {
        return getOpenHelper().getWritableDatabase().isOpen();
    }

    public DaoSession getSession() {
        // Rebuilt lazily if missing; when the master is also missing, getMaster creates it from
        // the same writable database.
        if (!GUIDE_SESSIONS.containsKey(path)) {
            openSession(path, getOpenHelper().getWritableDatabase());
        }

        return GUIDE_SESSIONS.get(path);
    }

    public GuideDatabase(String path, Context context, Class<? extends BroadcastReceiver> exceptionHandlerClass) {
        // Only the first instance for a path opens it; later instances reuse the stored entries
        // even when they pass a different context or handler class.
        if (!DATABASES.containsKey(path)) {
            initialize(path, context, exceptionHandlerClass);
        }

        this.path = path;
    }

    private Cursor queryMapEventNames(String text, Guide guide, String type) {

        // The current time is formatted in the guide's own time zone, so only events ending after
        // that moment in guide time are returned, with the newest start date first.
        String date = DateUtil.getGuideDateString(new Date(), guide.getSummary().timeZone);
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();

        String mapLocationsQuery = "select "
                + "distinct T.id, T.name, T.startTime, T.endTime "
                + "from guidebook_location_metadata as LMD, guidebook_event as T, guidebook_location as L "
                + "where LMD.obj_type='event' and LMD.obj_id=T.id and LMD.loc_id = L.id and datetime(T.endTime) > datetime(?) "
                + "and T.name like ? "
                + "and L.locType=? "
                + "order by date(T.startTime) desc";

        // text is wrapped in % for a contains match, and SQLite LIKE ignores case for ASCII
        // letters, so "key" matches "Keynote".
        String[] args = {date, "%" + text + "%", type};
        return db.rawQuery(mapLocationsQuery, args);
    }

    public Cursor queryMapEventNames(String text, Guide guide) {
        return queryMapEventNames(text, guide, "gb-interactive");
    }
    public Cursor queryGoogleMapEventNames(String text, Guide guide) {
        return queryMapEventNames(text, guide, "gmaps");
    }

    private Cursor queryMapPoiCategory(String text, long categoryId, String type) {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        long catId = categoryId;
        String mapLocationsQuery = "select "
                + "distinct T.id, T.name "
                + "from guidebook_location_metadata as LMD, guidebook_poi as T, guidebook_location as L "
                + "where LMD.obj_type='poi' and LMD.obj_id=T.id and LMD.loc_id = L.id "
                + "and (T.categories=? or T.categories like ? or T.categories like ? or T.categories like ?) "
                + "and T.name like ? and L.locType=? ";
        // Categories are stored as |-separated ids, and the four tests cover the sole, last, first
        // and middle positions. For id 7, "7", "3|7", "7|9" and "3|7|9" match, but "17|9" does
        // not.
        String[] args = {String.valueOf(catId), "%|" + catId, catId + "|%", "%|" + catId + "|%", "%" + text + "%", type};
        return db.rawQuery(mapLocationsQuery, args);
    }

    public Cursor queryMapPoiCategory(String text, long categoryId) {
        return queryMapPoiCategory(text, categoryId, "gb-interactive");
    }

    public Cursor queryGoogleMapPoiCategory(String text, long categoryId) {
        return queryMapPoiCategory(text, categoryId, "gmaps");
    }

    private Cursor queryMapLocations(String text, String type) {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // The _id alias gives the column name that Android's CursorAdapter requires.
        String mapLocationsQuery = "select distinct L.id as _id, L.name as lname from guidebook_location as L where L.locType=? and L.name like ?;";
        String[] args = {type, "%" + text + "%"};
        return db.rawQuery(mapLocationsQuery, args);
    }

    public Cursor queryMapLocations(String text) {
        return queryMapLocations(text, "gb-interactive");
    }

    public Cursor queryGoogleMapLocations(String text) {
        return queryMapLocations(text, "gmaps");
    }

    public boolean queryGuidePoiCategoryRankExists() {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Probes for the rank column: selecting it throws SQLiteException when the column or table
        // is missing, which is reported as false. The cursor is closed straight away.
        String query = "select rank from guidebook_poi_category";
        try {
            db.rawQuery(query, new String[0]).close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public Cursor queryGuidePois(PoiQuery poiQuery, String searchQuery) {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();

        Cursor cursor = null;
        // With no search text, the full query runs without arguments. Otherwise the search query
        // must have exactly two placeholders, bound first to the text with * appended and then to
        // the category.
        if (TextUtils.isEmpty(searchQuery)) {
            String query = poiQuery.getFullQuery();
            cursor = db.rawQuery(query, new String[0]);
        } else {
            String query = poiQuery.getSearchQuery();
            String[] args = {searchQuery + "*", poiQuery.getCategory()};
            cursor = db.rawQuery(query, args);
        }

        return cursor;
    }

    public boolean queryGuidePoisThumbnailsExist(PoiQuery poiQuery) {
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();

        String query = poiQuery.getThumbnailsExistQuery();
        Cursor cursor = db.rawQuery(query, new String[0]);
        int count;
        try {
            // The cursor is closed even if getCount throws; only whether any row came back is
            // kept.
            count = cursor.getCount();
        } finally {
            cursor.close();
        }

        return count > 0;
    }
}
