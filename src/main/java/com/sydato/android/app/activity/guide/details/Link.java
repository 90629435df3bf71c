/*
 * Builds display rows from JSON link objects and orders them by an optional rank. parse picks one
 * of two subtitle paths. Objects with a "start" key get an event date or range built through
 * ScheduleUtil. All others get their "label" reformatted by getLocaleFormattedDateTime, which
 * falls back to the raw label when no known pattern fits. parseCommon fills the fields both paths
 * share. parse stores the context in the static sContext, which the label formatter reads, so
 * parse has to run first. LinkCategory assigns each row's position, and LinkView reads it to
 * decide whether to draw a separator.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.GuideBundle;
import com.sydato.util.DateUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class Link implements Comparable<Link> {

    /**
     * Row placement within a category, set by setPosition; SOLO marks a category of one link, and
     * LinkView hides the bottom separator for BOTTOM and SOLO.
     */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int MIDDLE = 2;
    public static final int SOLO = 3;

    /**
     * Reads event "start" and "end" values on a 24-hour clock with seconds.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Overwritten on every parse call and read by the static label formatter, so it holds the last
     * context passed to parse.
     */
    private static Context sContext;
    /**
     * getLocaleFormattedDateTime tries these three patterns on a label in turn; the time-only one
     * reads the end part of a range.
     */
    private static final DateTimeFormatter sLinkFormatDate = DateTimeFormat.forPattern("MM/dd/yyyy");
    private static final DateTimeFormatter sLinkFormatTime = DateTimeFormat.forPattern("hh:mm a");
    private static final DateTimeFormatter sLinkFormatDateTime = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm a");


    private String title;
    private String subtitle;
    private Uri image;
    private String gbUri;
    /**
     * Boxed so that null can mean no rank; hasRank and compareTo depend on that.
     */
    private Integer rank;
    private int position;

    public Link(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        position = TOP;
    }

    public Link() {
    }

    /**
     * The event path is chosen only by the presence of the "start" key, even if its value is
     * empty; an empty start then yields a null subtitle.
     */
    public static Link parse(JSONObject jo, GuideBundle guideBundle, Context context) throws JSONException {
        sContext = context;
        if (jo.has("start")) {
            return parseEvent(jo, guideBundle, context);
        } else {
            return parseDefault(jo, guideBundle);
        }
    }

    private static Link parseDefault(JSONObject jo, GuideBundle guideBundle) throws JSONException {
        Link link = parseCommon(jo, guideBundle);
        link.setSubtitle(getLocaleFormattedDateTime(jo.getString("label")));
        return link;
    }

    private static Link parseEvent(JSONObject jo, GuideBundle guideBundle, Context context) throws JSONException {
        Link link = parseCommon(jo, guideBundle);
        link.setSubtitle(getEventSubtitle(jo, context));
        return link;
    }
    
    private static Link parseCommon(JSONObject jo, GuideBundle guideBundle) throws JSONException {
        Link link = new Link();
        
        // A missing "image" key throws JSONException, while an empty value gives a null Uri, so
        // hasImage is false and LinkView hides the image.
        String image = jo.getString("image");
        link.setImage(TextUtils.isEmpty(image) ? null : guideBundle.getFileUri(image));
        
        link.setTitle(jo.getString("title"));
        link.setGbUri(jo.getString("gb_url"));
        
        // rank is optional; when it is absent the field stays null and the link sorts ahead of
        // ranked ones.
        if (jo.has("rank")) {
            link.setRank(jo.getInt("rank"));
        }
	
        return link;
    }
    
    

    private static String getEventSubtitle(JSONObject jo, Context context) throws JSONException {
        String eventStartStr = jo.getString("start");
        // optString gives an empty string when "end" is absent, so a missing end is treated like
        // an empty one.
        String eventEndStr = jo.optString("end");
        LocalDateTime eventStart = null;
        if (!TextUtils.isEmpty(eventStartStr)) {
            // A start that does not match FORMATTER makes Joda throw IllegalArgumentException,
            // which is not a JSONException and is not caught here.
            eventStart = Link.FORMATTER.parseLocalDateTime(eventStartStr);
        } else {
	    // No start means no subtitle, and hasSubtitle then returns false.
	    return null;
	}
        
        LocalDateTime eventEnd = null;
        if (!TextUtils.isEmpty(eventEndStr)) {
            eventEnd = Link.FORMATTER.parseLocalDateTime(jo.getString("end")) ;
        }
        final String eventDateTime;
        // Without an end only the start is formatted, with today's date passed to ScheduleUtil as
        // the second argument; with an end a range string is built.
        if (eventEnd == null) {
            eventDateTime =
                ScheduleUtil.getDateTimeString(context, eventStart, LocalDate.now());
        } else {
            eventDateTime = ScheduleUtil.getRangeStringWithDate(context, eventStart, eventEnd);
        }
	
        return eventDateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean hasImage() {
        return image != null;
    }

    public Uri getImage() {
        return image;
    }

    public void setImage(Uri image) {
        this.image = image;
    }

    public boolean hasGbUri() {
        return !TextUtils.isEmpty(gbUri);
    }

    public String getGbUri() {
        return gbUri;
    }

    public void setGbUri(String gbUri) {
        this.gbUri = gbUri;
    }

    public boolean hasRank() {
        return rank != null;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Example: with three links, index 0 gives TOP, 1 gives MIDDLE and 2 gives BOTTOM; a lone link
     * is SOLO whatever its index.
     */
    public void setPosition(int index, int numLinks) {
        if (numLinks == 1) {
            this.position = SOLO;
        } else if (index == 0) {
            this.position = TOP;
        } else if (index == numLinks - 1) {
            this.position = BOTTOM;
        } else {
            this.position = MIDDLE;
        }
    }
    
    
    /**
     * Unranked links sort before ranked ones and compare equal to each other, and ranked links
     * compare by rank. Example: ranks null, 2, 1 sort to null, 1, 2. Collections.sort is stable,
     * so unranked links keep their input order.
     */
    @Override
    public int compareTo(Link another) {
        if (!this.hasRank()) {
            if (another.hasRank()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            if (another.hasRank()) {
                return rank.compareTo(another.rank);
            } else {
                return 1;
            }
        }
    }
    
    /**
     * Tries three readings of the label in order: full date and time, date only, then a range
     * split on "-" whose first piece is date and start time and whose second is an end time. Each
     * failed parse is caught and the next reading is tried; if none yields a string, the raw label
     * is returned unchanged.
     */
    private static String getLocaleFormattedDateTime(String raw) {
        LocalDateTime start = null;
        LocalDateTime end = null;
        try {
            // Try a full date and time first
            start = sLinkFormatDateTime.parseLocalDateTime(raw);
            return DateUtil.getLocalizedDateTime(sContext, start.toDate());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            try {
                // Try to parse a date sans time
                start = sLinkFormatDate.parseLocalDateTime(raw);
                return DateUtil.getLocalizedDateString(sContext, start.toDate());
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            }
                // This should be a date/time range
            try {
                // The date part uses slashes, so "-" only separates the start from the end.
                String[] pieces = raw.trim().split("-");
                if (pieces.length == 0) {
                    return "";
                }
                // The first piece holds the date and start time
                if (pieces.length > 0 && !TextUtils.isEmpty(pieces[0])) {
                    start = sLinkFormatDateTime.parseLocalDateTime(pieces[0]);
                }
                if (pieces.length > 1 && !TextUtils.isEmpty(pieces[1])) {
                    end = sLinkFormatTime.parseLocalDateTime(pieces[1]);
                }

                // Format a range within a day
                if (start != null && end == null) {
                    return DateUtil.getLocalizedDateTime(sContext, start.toDate());
                } else if (start == null && end != null) { // Only an end time is present
                    return DateUtil.getLocalizedTimeString(sContext, end.toDate());
                } else if (start != null) {
                    return DateUtil.getLocalizedDateTimeRangeSameDay(sContext, start.toDate(), end.toDate());
                }
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
            }
        }
        // Reached when every parse failed or when the range step found neither a start nor an end.
        return raw;
    }
}
