package com.sydato.persistence.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;

import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import org.greenrobot.greendao.d.k;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Guide helpers: when each guide was last opened, menu items by purpose, sessions by id and guide
 * ids inside gb:// URLs.
 */
public class GuideUtil {

    /**
     * Preferences file mapping a guide's product identifier to the time it was last opened.
     */
    private static final String OPEN_DATE_PREFERENCES = "guide_open_dates";

    /**
     * Open dates are stored in this ISO form, so comparing two stored strings compares the times.
     */
    private static final DateTimeFormatter OPEN_DATE_FORMAT = ISODateTimeFormat.dateHourMinuteSecondMillis();

    /**
     * Finds the guide id after a "guide" path part, in "gb://guide/12/..." as well as in
     * "gb://space/abc/guide/12".
     */
    private static final Pattern GUIDE_ID_IN_GB_URL = Pattern.compile("^gb://(?:.*/)?guide/(\\d+)(?:[/?#].*)?$");

    private GuideUtil() {
    }

    public static SharedPreferences getOpenDateSharedPreferences(Context context) {
        return context.getSharedPreferences(OPEN_DATE_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored open date of the guide, or null when it has never been opened.
     */
    public static String getLastOpenDate(Context context, Guide guide) {
        // Dates are keyed by product identifier, so guides that share one identifier also share
        // one date.
        return getOpenDateSharedPreferences(context).getString(guide.getProductIdentifier(), null);
    }

    /**
     * Records now as the guide's last open date and posts {@link GuideOpenDateUpdatedEvent}, on
     * which the guide set sorts itself again.
     */
    public static void refreshGuideLastOpenDate(Context context, Guide guide) {
        // A guide without a product identifier cannot be keyed, so nothing is stored and no event
        // is posted.
        if (guide == null || guide.getProductIdentifier() == null) {
            return;
        }

        // LocalDateTime.now() uses the device's default time zone and the string carries no
        // offset. A zone change between two opens can therefore make the later open sort earlier.
        getOpenDateSharedPreferences(context)
                .edit()
                .putString(guide.getProductIdentifier(), LocalDateTime.now().toString(OPEN_DATE_FORMAT))
                .apply();

        // Posted after apply, whose in-memory update is immediate, so a subscriber reading the
        // dates already sees the new one.
        EventBus.getDefault().post(new GuideOpenDateUpdatedEvent());
    }

    /**
     * The guide of the space opened most recently, or null when none of its guides has been
     * opened.
     */
    public static HomeGuide getLastOpenedGuide(String spaceUid) {
        // Uses the application instance in BaseGuidebookApplication.INSTANCE instead of a caller's
        // context.
        SharedPreferences openDates = getOpenDateSharedPreferences(BaseGuidebookApplication.INSTANCE);

        HomeGuide lastOpened = null;
        String lastOpenDate = null;
        Iterator<HomeGuide> guides = GuideSet.forSpace(spaceUid).getHomeIterator();
        while (guides.hasNext()) {
            HomeGuide guide = guides.next();
            // Null guides, and guides without an identifier or a stored date, leave openDate null
            // and are skipped.
            String openDate = guide != null && guide.getProductIdentifier() != null
                    ? openDates.getString(guide.getProductIdentifier(), null)
                    : null;
            // The comparison is strict, so when two guides have the same stored string, the one
            // the iterator gave first is kept.
            if (openDate != null && (lastOpenDate == null || openDate.compareTo(lastOpenDate) > 0)) {
                lastOpened = guide;
                lastOpenDate = openDate;
            }
        }

        return lastOpened;
    }

    /**
     * Menu items of the guide with exactly this purpose, by rank. Returns null without a guide, and
     * an empty list when its database cannot be read.
     */
    public static List<GuideMenuItem> getMenuItemsWithPurpose(Context context, Guide guide, String purpose) {
        if (guide == null) {
            return null;
        }

        // Only SQLiteException is caught. Other failures from getDatabase or the query reach the
        // caller.
        try {
            GuideDatabase database = guide.getDatabase(context);
            return database.getSession().getGuideMenuItemDao().queryBuilder()
                    .a(GuideMenuItemDao.Properties.Purpose.a((Object) purpose), new k[0])
                    .a(GuideMenuItemDao.Properties.Rank)
                    .d();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Name of the first menu item with this purpose, or null when the guide has none.
     */
    public static String getFirstMenuItemNameWithPurpose(Context context, Guide guide, String purpose) {
        // Both results of getMenuItemsWithPurpose, null for no guide and an empty list for an
        // unreadable database, become null here.
        List<GuideMenuItem> items = getMenuItemsWithPurpose(context, guide, purpose);
        return items == null || items.isEmpty() ? null : items.get(0).getName();
    }

    /**
     * The guide's session with this id, or null when the guide or the session is missing.
     */
    public static GuideEvent getSession(Context context, Guide guide, long sessionId) {
        if (guide == null) {
            return null;
        }

        // Unlike getMenuItemsWithPurpose, no exception is caught here, so an unreadable database
        // surfaces to the caller.
        return guide.getDatabase(context).getSession().getGuideEventDao().load(sessionId);
    }

    /**
     * The guide id in a gb:// URL, for example 12 for "gb://guide/12/schedule" or
     * "gb://space/abc/guide/12"; null for any other URL.
     */
    public static Integer getGuideIdFromGbUrl(String gbUrl) {
        if (gbUrl == null) {
            return null;
        }

        Matcher matcher = GUIDE_ID_IN_GB_URL.matcher(gbUrl.trim());
        if (!matcher.matches()) {
            return null;
        }

        try {
            return Integer.valueOf(matcher.group(1));
        } catch (NumberFormatException e) {
            // Too many digits for an int.
            return null;
        }
    }

    /**
     * Posted after a guide's open date changed.
     */
    public static class GuideOpenDateUpdatedEvent {
    }

    /**
     * Posted sticky once the guide set has sorted itself for new open dates.
     */
    public static class GuideOrderUpdatedEvent {
        public void postSticky() {
            // A sticky post keeps this event, so subscribers that register later still receive the
            // most recent one.
            EventBus.getDefault().postSticky(this);
        }
    }
}
