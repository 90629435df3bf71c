/*
 * Builds a guide summary from one of four sources: a HomeGuide, another summary, an XML stream, or
 * the guide's own SQLite bundle database. The database constructor does the most work. It reads
 * the guidebook_guide row and resolves the guide's time zone. It then passes the same database
 * handle to Location for the venue row, and scans guidebook_menuitem and guidebook_options for a
 * Schedule link and feature settings. The XML path walks parser events until the closing
 * convention or storeItem tag, and hands a venue element to Location's parser constructor. Only
 * the database constructor sets the time-zone fields that getDateString reads.
 */
package com.sydato.persistence.guideset.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DateUtil;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.greendao.a.a_2;
import org.greenrobot.greendao.a.f;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GuideSummary {
    public String id;
    private String url;
    public String name;
    public Date startDate;
    public Date endDate;
    public String productIdentifier;
    public Location location;
    public Integer guideVersion;
    /**
     * Sources that lack a value keep these defaults, so a summary built from a HomeGuide or by
     * copying reports bundle version 1.
     */
    public Integer bundleVersion = 1;
    public Double minAppVersion = 1.0;
    public String allowedDomains;
    public String description;
    public String imagePath;
    public String coverPath;
    public String iconPath;
    public String iconRawPath;
    public String twitterHash;
    /**
     * Stays null unless a sharing option row exists, so callers can tell "not set" apart from an
     * explicit false.
     */
    public Boolean sharing = null;
    public boolean hasTheme = false;
    public boolean mysSyncing = false;
    public boolean allowPush = false;
    public boolean allowRating = false;
    public String shortName;
    public String ownerId;
    public boolean isPreview;
    public boolean allowNotes = false;
    public TimeZone timeZone;
    public DateTimeZone dateTimeZone;
    public boolean shouldLogEvents = false;
    public Date updateDate;
    public boolean inviteOnly;
    public boolean loginRequired;
    /**
     * Holds the last Schedule menu item's url with its name appended as a title query parameter,
     * or null if there is none.
     */
    public String gbUrlSchedule = null;

    public GuideSummary(HomeGuide homeGuide) {
        // The numeric HomeGuide id is kept as decimal text to match the String ids read from XML
        // and the database.
        id = Integer.toString(homeGuide.getId());
        productIdentifier = homeGuide.getProductIdentifier();
        name = homeGuide.getName();
        description = homeGuide.getDescriptionHtml();
    }

    /**
     * Copies only these nine fields. Every other field gets its declared default, and the
     * time-zone fields stay null.
     */
    public GuideSummary(GuideSummary guideSummary) {
        id = guideSummary.id;
        name = guideSummary.name;
        startDate = guideSummary.startDate;
        endDate = guideSummary.endDate;
        productIdentifier = guideSummary.productIdentifier;
        location = guideSummary.location;
        guideVersion = guideSummary.guideVersion;
        minAppVersion = guideSummary.minAppVersion;
        ownerId = guideSummary.ownerId;
    }

    public GuideSummary(XmlPullParser parser) throws XmlPullParserException, IOException {
        this.init(parser);
    }

    public GuideSummary(String currEventId, Context context, Class<? extends BroadcastReceiver> packageType) {
        Cursor curGuide = null;
        Cursor curMenu = null;
        Cursor curProperty = null;
        try {
            // The guide.db file inside the event's bundle is the only data source for this
            // constructor.
            GuideBundle guideBundle = GuideBundleFactory.get(currEventId, context);
            a_2 guideDatabase = new GuideDatabase(guideBundle.getFilePath("guide.db"), context, packageType).getSession().getDatabase();

            SQLiteDatabase database = ((f) guideDatabase).f();
            // The selection is null, so all rows come back; only the first row is read below.
            curGuide = database.query("guidebook_guide", new String[] {
                "id",
                "theme_id",
                "productIdentifier",
                "name",
                "description",
                "image",
                "icon",
                "url",
                "rank",
                "guideVersion",
                "bundleVersion",
                "updateDate",
                "startDate",
                "endDate",
                "timezone",
                "shortName",
                "owner_id",
                "isPreview",
                "inviteOnly",
                "loginRequired",
                "iconRaw",
                "cover"
            }, null, new String[] {}, null, null, null);

            curGuide.moveToFirst();

            id = curGuide.getString(curGuide.getColumnIndex("id"));
            productIdentifier = curGuide.getString(curGuide.getColumnIndex("productIdentifier"));
            name = curGuide.getString(curGuide.getColumnIndex("name"));
            description = curGuide.getString(curGuide.getColumnIndex("description"));
            imagePath = curGuide.getString(curGuide.getColumnIndex("image"));
            coverPath = curGuide.getString(curGuide.getColumnIndex("cover"));
            iconPath = curGuide.getString(curGuide.getColumnIndex("icon"));
            iconRawPath = curGuide.getString(curGuide.getColumnIndex("iconRaw"));
            url = curGuide.getString(curGuide.getColumnIndex("url"));
            guideVersion = curGuide.getInt(curGuide.getColumnIndex("guideVersion"));
            bundleVersion = curGuide.getInt(curGuide.getColumnIndex("bundleVersion"));
            // Stored as integers, so any positive value counts as true and 0 or NULL counts as
            // false.
            isPreview = curGuide.getInt(curGuide.getColumnIndex("isPreview")) > 0;
            inviteOnly = curGuide.getInt(curGuide.getColumnIndex("inviteOnly")) > 0;
            loginRequired = curGuide.getInt(curGuide.getColumnIndex("loginRequired")) > 0;

            // TimeZone.getTimeZone falls back to GMT for an ID it does not know, while Joda throws
            // instead. For such an ID, timeZone ends up GMT and dateTimeZone ends up the device
            // default.
            String timeZoneStr = curGuide.getString(curGuide.getColumnIndex("timezone"));
            if (!TextUtils.isEmpty(timeZoneStr)) {
                timeZone = TimeZone.getTimeZone(timeZoneStr);
                try {
                    dateTimeZone = DateTimeZone.forID(timeZoneStr);
                } catch (IllegalArgumentException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    dateTimeZone = DateTimeZone.getDefault();
                }
            } else {
                // With an empty timezone both zone fields use the device default, and the guide id
                // is attached to the crash log for context.
                CrashlyticsUtil.setKeyGuideId(id);
                Crashlytics.log("timezone is empty");
                timeZone = TimeZone.getDefault();
                dateTimeZone = DateTimeZone.getDefault();
            }

            // The update date is read in the guide's zone, while the start and end dates below go
            // through DateUtil's one-argument overload.
            String updateDateString = curGuide.getString(curGuide.getColumnIndex("updateDate"));
            if (timeZone == null) {
                updateDate = DateUtil.iso8601ToDate(updateDateString, TimeZone.getDefault());
            } else {
                updateDate = DateUtil.iso8601ToDate(updateDateString, timeZone);
            }

            startDate = DateUtil.iso8601ToDate(curGuide.getString(curGuide.getColumnIndex("startDate")));
            endDate = DateUtil.iso8601ToDate(curGuide.getString(curGuide.getColumnIndex("endDate")));
            shortName = curGuide.getString(curGuide.getColumnIndex("shortName"));
            int ownerIndex = curGuide.getColumnIndex("owner_id");
            // A NULL owner_id becomes the text "-1", so ownerId from this constructor is never
            // null.
            ownerId = curGuide.getString(ownerIndex) != null ? curGuide.getString(ownerIndex) : "-1";
            // The same database handle is reused, so the venue row comes from this guide's bundle.
            location = new Location(context, currEventId, guideDatabase);

            try {
                // Any exception in this block is caught broadly. A failing menu scan is logged,
                // and the options read below still runs.
                curMenu = database.query("guidebook_menuitem", new String[] { "name", "purpose", "url" }, null, new String[] {}, null, null, null);
                curMenu.moveToFirst();
                int purposeIndex = curMenu.getColumnIndex("purpose");
                int nameIndex = curMenu.getColumnIndex("name");
                int urlIndex = curMenu.getColumnIndex("url");

                // The count check is needed because moveToFirst on an empty cursor leaves no row
                // to read in the do-while. With several Schedule rows, the last one wins.
                if (curMenu.getCount() > 0) {
                    do {
                        if (purposeIndex != -1 && urlIndex != -1) {
                            // The purpose is compared case-insensitively, so "schedule" and
                            // "SCHEDULE" both match.
                            if (curMenu.getString(purposeIndex).equalsIgnoreCase("Schedule")) {
                                gbUrlSchedule = curMenu.getString(urlIndex);
                                // For a row named Agenda with url "sched?", the result is
                                // "sched?title=Agenda".
                                gbUrlSchedule = addTitle(curMenu.getString(nameIndex), gbUrlSchedule);
                            }
                        }
                    } while (curMenu.moveToNext());
                }
            } catch (Exception e) {
                Log.e("Guidebook", "vxa GuideSummary menuitem exception: " + e);
            }

            // Only SQLException is caught here. A bad number in minAppVersion-android ends the
            // constructor early; a NULL value leaves its field as it is, or false for a flag.
            try {
                curProperty = database.query("guidebook_options", new String[] { "key", "value" }, null, new String[] {}, null, null, null);
                curProperty.moveToFirst();
                int keyIndex = curProperty.getColumnIndex("key");
                int valueIndex = curProperty.getColumnIndex("value");
                if (curProperty.getCount() > 0) {
                    do {
                        if (keyIndex != -1) {
                            // Keys are matched case-insensitively, and each row is checked against
                            // every key, so the last row for a key decides its value.
                            String itemKey = curProperty.getString(keyIndex);
                            if (itemKey.equalsIgnoreCase("twitterHash")) {
                                twitterHash = curProperty.getString(valueIndex);
                            }
                            if (itemKey.equalsIgnoreCase("sharing")) {
                                // Only the exact text "1" gives true; "true", "yes" or NULL give
                                // false.
                                sharing = "1".equals(curProperty.getString(valueIndex));
                            }
                            if (itemKey.equalsIgnoreCase("theme-title-logo")) {
                                // The presence of this key alone turns hasTheme on; its value is
                                // never read.
                                hasTheme = true;
                            }
                            if (itemKey.equalsIgnoreCase("minAppVersion-android") && curProperty.getString(valueIndex) != null) {
                                minAppVersion = Double.parseDouble(curProperty.getString(valueIndex));
                            }
                            if (itemKey.equalsIgnoreCase("mysSyncing")) {
                                mysSyncing = "1".equals(curProperty.getString(valueIndex));
                            }
                            if (itemKey.equalsIgnoreCase("allowPush")) {
                                allowPush = "1".equals(curProperty.getString(valueIndex));
                            }
                            if (itemKey.equalsIgnoreCase("allowRating")) {
                                allowRating = "1".equals(curProperty.getString(valueIndex));
                            }
                            if (itemKey.equalsIgnoreCase("allowNotes")) {
                                allowNotes = "1".equals(curProperty.getString(valueIndex));
                            }
                            if (itemKey.equalsIgnoreCase("allowedDomains")) {
                                allowedDomains = curProperty.getString(valueIndex);
                            }
                            if (itemKey.equalsIgnoreCase("shouldLogEvents")) {
                                shouldLogEvents = "1".equals(curProperty.getString(valueIndex));
                            }
                        }
                    } while (curProperty.moveToNext());
                }
            } catch (SQLException e) {
                Log.e("Guidebook", "SQLLite exception: " + e);
            }

        } catch (SQLException error) {
            Log.e("Guidebook", "SQLLite exception: " + error);
        } finally {
            // All three cursors are closed on every path, including early exits. The database
            // itself is left open.
            if (curProperty != null) curProperty.close();
            if (curGuide != null) curGuide.close();
            if (curMenu != null) curMenu.close();
        }
    }

    /**
     * Appends the title unencoded. Example with title Agenda: "sched?" becomes
     * "sched?title=Agenda", and "sched?x=1" becomes "sched?x=1&title=Agenda".
     */
    private String addTitle(String title, String url) {
        String titleAddress = "title=" + title;

        if (url.endsWith("?")) {
            url += titleAddress;
        } else {
            url += "&"+ titleAddress;
        }

        return url;
    }

    /**
     * Expects the parser to be at or inside a convention or storeItem element. IO and XML errors
     * are printed and leave the fields parsed so far. A NumberFormatException from a version field
     * is not caught and ends the constructor.
     */
    private void init(XmlPullParser parser)  {
        try {
            int eventType = parser.getEventType();
            String elementName = parser.getName();
            while (!isAtEnd(eventType, elementName)) {
                // The id comes from the wrapper element's id attribute, and storeItem uses the
                // same attribute as convention.
                if ("convention".equals(elementName)) {
                    id = parser.getAttributeValue("", "id");
                }
                if ("storeItem".equals(elementName)) {
                    id = parser.getAttributeValue("", "id");
                }

                if (eventType == XmlPullParser.START_TAG) {
                    if (elementName.equalsIgnoreCase("name")) {
                        // nextText moves the parser to the element's end tag, so the next() call
                        // at the bottom steps past it.
                        name = parser.nextText();
                    } else if (elementName.equalsIgnoreCase("description")) {
                        description = parser.nextText();
                    } else if (elementName.equalsIgnoreCase("startDate")) {
                        startDate = DateUtil.iso8601WithT_ToDate(parser.nextText());
                    } else if (elementName.equalsIgnoreCase("endDate")) {
                        endDate = DateUtil.iso8601WithT_ToDate(parser.nextText());
                    } else if (elementName.equalsIgnoreCase("productIdentifier")) {
                        productIdentifier = parser.nextText();
                    } else if (elementName.equalsIgnoreCase("guideVersion")) {
                        guideVersion = Integer.parseInt(parser.nextText());
                    } else if (elementName.equalsIgnoreCase("bundleVersion")) {
                        bundleVersion = Integer.parseInt(parser.nextText());
                    } else if (elementName.equalsIgnoreCase("minAppVersion-android")) {
                        minAppVersion = Double.parseDouble(parser.nextText());
                    } else if (elementName.equalsIgnoreCase("venue")) {
                        // Location consumes events up to the venue end tag, so its name and
                        // address children are never seen by this loop.
                        location = new Location(parser);
                    } else if (elementName.equalsIgnoreCase("shortName")) {
                        shortName = parser.nextText();
                    } else if (elementName.equalsIgnoreCase("owner_id")) {
                        ownerId = parser.nextText();
                    } else if (elementName.equalsIgnoreCase("venue")) {
                        while (eventType != XmlPullParser.END_TAG) {
                            eventType = parser.next();
                        }
                    }
                }

                eventType = parser.next();
                elementName = parser.getName();
            }
        } catch (IOException|XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * The && binds tighter than ||. At END_DOCUMENT the name check is skipped, which matters
     * because getName can return null there.
     */
    private static boolean isAtEnd(int eventType, String elementName) {
        return eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG &&
                (elementName.equalsIgnoreCase("convention") || elementName.equalsIgnoreCase("storeItem"));
    }

    /**
     * Returns null without a start date. The start is shifted into the guide's zone and turned
     * back into local wall-clock time. For example, 23:00 UTC in a UTC+2 guide becomes 01:00 the
     * next day, so the range shows the guide's calendar dates. Joda's withZone treats a null zone
     * as the default zone.
     */
    public String getDateString(Context context) {
        if (!hasStartDate()) {
            return null;
        }

        LocalDateTime start = new DateTime(startDate).withZone(dateTimeZone).toLocalDateTime();

        if (!hasEndDate()) {
            // Without an end date, the raw startDate goes to DateUtil, not the zone-shifted start
            // computed above.
            return DateUtil.getDateString(startDate);
        }
        LocalDateTime end_ = new DateTime(endDate).withZone(dateTimeZone).toLocalDateTime();
        return DateUtil.formatDateRange(context, start.toDate(), end_.toDate(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public String getName() {
        return this.name;
    }

    public void setId(String _id) {
        this.id = _id;
    }

    public boolean hasStartDate() {
        return startDate != null;
    }

    public boolean hasEndDate() {
        return endDate != null;
    }

    public boolean hasLocation() {
        return location != null;
    }

    /**
     * Falls back to the main image when no cover path was read.
     */
    public String getCoverPath() {
        return coverPath != null ? coverPath : imagePath;
    }
}
