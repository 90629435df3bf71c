/*
 * Runs read-only SQL over the database of one guide, found by product identifier, for the search
 * screen. open looks the guide up and keeps its database in db. Every public method calls open
 * first, then returns empty results or null while db is still null, and otherwise queries through
 * db.rawQuery. newSearch builds a MatrixCursor, appending one row per matching event and then one
 * per point of interest, with SQL filters and ordering chosen by its flags. makeSnippet,
 * toLikePattern and indexOfIgnoreCase prepare the text for those rows.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.greenrobot.greendao.a.a_2;

/**
 * Read-only queries over one guide's database for the search screen: the titles of the point of
 * interest categories, the schedule tracks with their colours, and the event and point of interest
 * search itself.
 *
 * The database is the guide's shared one (see GuideDatabase), so there is nothing to close here.
 */
public class GuidebookDBAdapter {

    private static final String TAG = "GuidebookDBAdapter";

    /** Column names of the search cursor, as GBSearchAdapter reads them. */
    public static final String[] SEARCH_COLUMNS = {
            "type", "name", "snippet", "catOrTrack", "obj_id", "location", "label", "startTime", "endTime", "allday"
    };

    /** Location type of the locations drawn on Google Maps, as opposed to "gb-interactive". */
    private static final String LOCATION_TYPE_GMAPS = "gmaps";

    /**
     * The menu purpose whose items carry the category titles that getCategoryTitles reads.
     */
    private static final String PURPOSE_CUSTOM_LIST = "Custom List";

    /** Snippet markup, the same as SQLite's full text snippet() gives by default. */
    private static final String MATCH_START = "<b>";
    /**
     * makeSnippet writes these around every occurrence of the query. The text between them is
     * HTML-encoded, so only these tags remain markup.
     */
    private static final String MATCH_END = "</b>";
    private static final String ELLIPSIS = "<b>...</b>";
    /** Characters of context kept before and after the first match of a snippet. */
    private static final int SNIPPET_BEFORE = 30;
    /**
     * For example, a first match at index 40 of a 7-character query keeps the plain text from
     * index 10 up to index 137.
     */
    private static final int SNIPPET_AFTER = 90;

    /**
     * makeSnippet uses these to strip markup from the description and then collapse the resulting
     * runs of spaces, tabs and newlines into one space.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    /**
     * Names of the locations of one object: those joined through its location table and those
     * listed for it in the location metadata. Argument: none, the object id comes from the outer
     * query (E.id or P.id).
     */
    private static final String EVENT_LOCATION_NAMES =
            "(SELECT group_concat(L.name, ', ') FROM guidebook_location AS L WHERE L.id IN ("
                    + "SELECT EL.location_id FROM guide_event_location AS EL WHERE EL.event_id = E.id "
                    + "UNION SELECT LMD.loc_id FROM guidebook_location_metadata AS LMD "
                    + "WHERE LMD.obj_type = 'event' AND LMD.obj_id = E.id))";
    /**
     * UNION drops duplicates, so a location named both in the join table and in the metadata
     * appears once. group_concat gives NULL when there are no locations; nonNull turns that into
     * an empty string, and no LIKE pattern matches it.
     */
    private static final String POI_LOCATION_NAMES =
            "(SELECT group_concat(L.name, ', ') FROM guidebook_location AS L WHERE L.id IN ("
                    + "SELECT PL.location_id FROM guide_poi_location AS PL WHERE PL.poi_id = P.id "
                    + "UNION SELECT LMD.loc_id FROM guidebook_location_metadata AS LMD "
                    + "WHERE LMD.obj_type = 'poi' AND LMD.obj_id = P.id))";

    private final Context context;
    private final String productIdentifier;
    /**
     * null until open finds the guide; every query method tests it through open() first.
     */
    private a_2 db;

    public GuidebookDBAdapter(Context context, String productIdentifier) {
        this.context = context;
        this.productIdentifier = productIdentifier;
    }

    /**
     * Opens the database of the downloaded guide with this adapter's product identifier. When no
     * such guide is downloaded the adapter stays closed: the titles and colours come back empty and
     * newSearch returns null.
     */
    public GuidebookDBAdapter open() {
        // Once open succeeds, further calls change nothing. While the guide is missing, each call
        // repeats the lookup and logs the warning again.
        if (db == null) {
            Guide guide = GuideSet.get().get(productIdentifier);
            if (guide != null && guide.getDatabasePath() != null) {
                db = guide.getDatabase(context).getSession().getDatabase();
            } else {
                Log.w(TAG, "No downloaded guide " + productIdentifier);
            }
        }
        return this;
    }

    /**
     * Titles of the point of interest categories, keyed by category id as the "categories" column
     * of a point of interest lists it. The titles are the names of the guide's "Custom List" menu
     * items, which name the category they open by a "category" query parameter or, failing that,
     * by the last segment of their URL.
     */
    public HashMap<String, String> getCategoryTitles() {
        HashMap<String, String> titles = new HashMap<String, String>();
        // open() returns this, so the lookup happens lazily on the first call and db is read right
        // after it.
        if (open().db == null) {
            return titles;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name, url FROM guidebook_menuitem WHERE purpose = ? ORDER BY rank",
                    new String[]{PURPOSE_CUSTOM_LIST});
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String categoryId = getCategoryId(cursor.getString(1));
                // The first menu item naming a category wins, in menu order.
                if (categoryId != null && name != null && !titles.containsKey(categoryId)) {
                    titles.put(categoryId, name);
                }
            }
        } catch (SQLiteException e) {
            // Titles read before the failure are kept and returned. The map is empty only when
            // rawQuery itself failed.
            Log.e(TAG, "Could not read the category titles", e);
        } finally {
            // The cursor is closed even after a failure; it is null when rawQuery itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return titles;
    }

    /**
     * The schedule tracks, in name order, as (track id, (track name, colour)). The id is written as
     * the "tracks" column of an event lists it, and the colour is the track's hex value as stored,
     * which may be null, empty or "None".
     */
    public ArrayList<Pair<String, Pair<String, String>>> getTrackTitleColors() {
        ArrayList<Pair<String, Pair<String, String>>> tracks = new ArrayList<Pair<String, Pair<String, String>>>();
        if (open().db == null) {
            return tracks;
        }

        Cursor cursor = null;
        try {
            // COLLATE NOCASE sorts "alpha" before "Beta" instead of putting all upper-case names
            // first.
            cursor = db.rawQuery("SELECT id, name, hexValue FROM guide_track ORDER BY name COLLATE NOCASE", new String[0]);
            while (cursor.moveToNext()) {
                // Reading the id as a long and formatting it gives a plain decimal string such as
                // "12", with no decimal point.
                String id = String.valueOf(cursor.getLong(0));
                tracks.add(new Pair<String, Pair<String, String>>(id,
                        new Pair<String, String>(cursor.getString(1), cursor.getString(2))));
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not read the schedule tracks", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tracks;
    }

    /**
     * Searches the guide's events and points of interest, events first.
     *
     * @param sort        true to order each kind by name; false to order events by start time and
     *                    points of interest by their rank
     * @param query       the text typed; matched, ignoring case, against names, descriptions,
     *                    labels and location names
     * @param gmaps       true to keep only objects placed on a Google Maps location
     * @param prepopulate true to list every object without matching the query, to fill the list
     *                    before anything is typed
     * @return a cursor with the columns of SEARCH_COLUMNS, all as text, already on its first row
     * when it has one; null when the database is not available or the query fails. The snippet is
     * an extract of the description with the matches in &lt;b&gt; tags, or empty.
     */
    public Cursor newSearch(boolean sort, String query, boolean gmaps, boolean prepopulate) {
        if (open().db == null) {
            return null;
        }
        // A null query is treated as blank. Because of the trim, a query of only spaces lists
        // everything unfiltered, just as prepopulate does.
        String text = query != null ? query.trim() : "";
        boolean match = !prepopulate && !TextUtils.isEmpty(text);

        // Both helpers append to this one cursor, so events always precede points of interest
        // whatever the value of sort.
        MatrixCursor result = new MatrixCursor(SEARCH_COLUMNS);
        try {
            addEvents(result, sort, text, gmaps, match);
            addPois(result, sort, text, gmaps, match);
        } catch (SQLiteException e) {
            Log.e(TAG, "Search failed", e);
            result.close();
            return null;
        }
        result.moveToFirst();
        return result;
    }

    private void addEvents(MatrixCursor result, boolean sort, String text, boolean gmaps, boolean match) {
        // Bound arguments are collected in the same order as their ? placeholders are appended, so
        // the gmaps argument comes before the LIKE patterns.
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder()
                .append("SELECT E.id, E.name, E.description, E.tracks, E.startTime, E.endTime, E.allDay, ")
                .append(EVENT_LOCATION_NAMES).append(" AS location ")
                .append("FROM guidebook_event AS E WHERE 1 = 1");
        if (gmaps) {
            // Only the location metadata table is consulted here, not guide_event_location. An
            // event tied to a map location only through the join table is therefore filtered out.
            sql.append(" AND EXISTS (SELECT 1 FROM guidebook_location_metadata AS LMD, guidebook_location AS L")
                    .append(" WHERE LMD.obj_type = 'event' AND LMD.obj_id = E.id AND LMD.loc_id = L.id AND L.locType = ?)");
            args.add(LOCATION_TYPE_GMAPS);
        }
        if (match) {
            String like = toLikePattern(text);
            // location is the alias of the location-names subquery, and SQLite accepts a
            // select-list alias in WHERE. The SQL sees ESCAPE '\', which matches the backslashes
            // added by toLikePattern.
            sql.append(" AND (E.name LIKE ? ESCAPE '\\' OR E.description LIKE ? ESCAPE '\\' OR location LIKE ? ESCAPE '\\')");
            args.add(like);
            args.add(like);
            args.add(like);
        }
        // datetime() normalizes the stored text before sorting. A value it cannot parse becomes
        // NULL, and SQLite sorts NULLs first in ascending order.
        sql.append(sort ? " ORDER BY E.name COLLATE NOCASE, datetime(E.startTime)"
                : " ORDER BY datetime(E.startTime), E.rank, E.name COLLATE NOCASE");

        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        try {
            while (cursor.moveToNext()) {
                // Column 6 is allDay: NULL counts as false, and any non-zero value becomes "1".
                boolean allDay = !cursor.isNull(6) && cursor.getInt(6) != 0;
                // Values go in SEARCH_COLUMNS order, not query-column order. Location is query
                // column 7 but the sixth value here, and events get an empty label.
                result.addRow(new Object[]{
                        "event",
                        nonNull(cursor.getString(1)),
                        match ? makeSnippet(cursor.getString(2), text) : "",
                        nonNull(cursor.getString(3)),
                        String.valueOf(cursor.getLong(0)),
                        nonNull(cursor.getString(7)),
                        "",
                        cursor.getString(4),
                        cursor.getString(5),
                        allDay ? "1" : "0"
                });
            }
        } finally {
            cursor.close();
        }
    }

    private void addPois(MatrixCursor result, boolean sort, String text, boolean gmaps, boolean match) {
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder()
                .append("SELECT P.id, P.name, P.description, P.categories, P.label, ")
                .append(POI_LOCATION_NAMES).append(" AS location ")
                .append("FROM guidebook_poi AS P WHERE 1 = 1");
        if (gmaps) {
            sql.append(" AND EXISTS (SELECT 1 FROM guidebook_location_metadata AS LMD, guidebook_location AS L")
                    .append(" WHERE LMD.obj_type = 'poi' AND LMD.obj_id = P.id AND LMD.loc_id = L.id AND L.locType = ?)");
            args.add(LOCATION_TYPE_GMAPS);
        }
        if (match) {
            String like = toLikePattern(text);
            // Points of interest are also matched on their label, which is why a fourth copy of
            // the pattern is bound.
            sql.append(" AND (P.name LIKE ? ESCAPE '\\' OR P.description LIKE ? ESCAPE '\\'")
                    .append(" OR P.label LIKE ? ESCAPE '\\' OR location LIKE ? ESCAPE '\\')");
            args.add(like);
            args.add(like);
            args.add(like);
            args.add(like);
        }
        // Without sort, points of interest follow their rank, with names breaking ties.
        sql.append(sort ? " ORDER BY P.name COLLATE NOCASE" : " ORDER BY P.rank, P.name COLLATE NOCASE");

        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        try {
            while (cursor.moveToNext()) {
                // Query column 5 holds the location names and column 4 the label. The start and
                // end times stay null and the all-day flag stays "0", since points of interest
                // have none.
                result.addRow(new Object[]{
                        "poi",
                        nonNull(cursor.getString(1)),
                        match ? makeSnippet(cursor.getString(2), text) : "",
                        nonNull(cursor.getString(3)),
                        String.valueOf(cursor.getLong(0)),
                        nonNull(cursor.getString(5)),
                        nonNull(cursor.getString(4)),
                        null,
                        null,
                        "0"
                });
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The category id a "Custom List" menu item opens, or null when its URL names none.
     */
    private static String getCategoryId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Uri.getQueryParameter throws on an opaque URI such as "mailto:x", hence the
        // isHierarchical check. For example, a URL ending "?category=12" gives "12", and a path
        // ending "/34" gives "34".
        Uri uri = Uri.parse(url);
        String categoryId = null;
        if (uri.isHierarchical()) {
            categoryId = uri.getQueryParameter("category");
        }
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = uri.getLastPathSegment();
        }
        // TextUtils.isDigitsOnly is true for an empty string, so emptiness is checked first. A
        // non-numeric id such as "abc" gives null.
        return !TextUtils.isEmpty(categoryId) && TextUtils.isDigitsOnly(categoryId) ? categoryId : null;
    }

    /**
     * "%text%" with LIKE's own wildcards in the text escaped by a backslash, so they match
     * literally.
     */
    private static String toLikePattern(String text) {
        // Backslashes are escaped first; otherwise the backslashes added for % and _ would be
        // doubled again. For example, "50%_off" becomes "%50\%\_off%".
        String escaped = text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return "%" + escaped + "%";
    }

    /**
     * An HTML extract of the description around its first match of the query, with every match
     * in &lt;b&gt; tags and "&lt;b&gt;...&lt;/b&gt;" where text was cut, for example
     * "&lt;b&gt;...&lt;/b&gt; the &lt;b&gt;keynote&lt;/b&gt; opens &lt;b&gt;...&lt;/b&gt;". Empty
     * when the description does not contain the query.
     */
    private static String makeSnippet(String description, String query) {
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(query)) {
            return "";
        }
        // Tags become spaces before whitespace is collapsed, so "<p>Opening</p><p>keynote</p>"
        // reads "Opening keynote" rather than "Openingkeynote". All offsets below index into this
        // plain text.
        String plain = WHITESPACE.matcher(HTML_TAG.matcher(description).replaceAll(" ")).replaceAll(" ").trim();
        int first = indexOfIgnoreCase(plain, query, 0);
        if (first == -1) {
            return "";
        }

        // from and to are clamped to the text. A cut at either end is marked with ELLIPSIS.
        int from = Math.max(0, first - SNIPPET_BEFORE);
        int to = Math.min(plain.length(), first + query.length() + SNIPPET_AFTER);
        StringBuilder snippet = new StringBuilder();
        if (from > 0) {
            snippet.append(ELLIPSIS).append(' ');
        }
        int position = from;
        int found = first;
        // Only matches that end inside the window are wrapped. A match that would cross to is left
        // as plain text and cut there.
        while (found != -1 && found + query.length() <= to) {
            // Each slice is HTML-encoded after cutting, so the offsets stay those of the plain
            // text and a & or < in the description cannot become markup.
            snippet.append(TextUtils.htmlEncode(plain.substring(position, found)))
                    .append(MATCH_START)
                    .append(TextUtils.htmlEncode(plain.substring(found, found + query.length())))
                    .append(MATCH_END);
            // Searching resumes after the match, so in "aaa" the query "aa" is wrapped only once.
            position = found + query.length();
            found = indexOfIgnoreCase(plain, query, position);
        }
        snippet.append(TextUtils.htmlEncode(plain.substring(position, to)));
        if (to < plain.length()) {
            snippet.append(' ').append(ELLIPSIS);
        }
        return snippet.toString();
    }

    /**
     * Compares in place, character by character, so the index found is one into text itself.
     */
    private static int indexOfIgnoreCase(String text, String query, int from) {
        // The loop stops at the last index where the whole query still fits, so regionMatches
        // never reads past the end of text.
        for (int i = from; i + query.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, query, 0, query.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Used for every text column of a row except the times, which stay null when the database has
     * none.
     */
    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
