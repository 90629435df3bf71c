/*
 * Carries the details of one event alert through an Android Intent: toExtras writes six values as
 * extras under the public key constants, and fromExtras reads them back into a new instance. Both
 * methods use the same keys, so values written by toExtras come back unchanged, and no setter
 * changes an instance after construction.
 */
package com.sydato.persistence.events;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class EventAlert {

    /**
     * Shared by toExtras and fromExtras; renaming a key stops alerts written under the old key
     * from being read back.
     */
    public static String KEY_EVENT_TITLE = "event_title";
    public static String KEY_PRODUCT_ID = "product_id";
    public static String KEY_EVENT_ID = "event_id";
    public static String KEY_EVENT_DB_ID = "event_db_id";
    public static String KEY_GUIDE_ID = "guide_id";
    public static String KEY_IS_ADHOC = "is_adhoc";

    private String eventTitle;
    private String productIdentifier;
    private int eventId;
    private int eventDbId;
    private int guideId;
    private boolean isAdHoc;

    /**
     * Returns null only when the intent has no extras bundle, and the intent itself must be
     * non-null. A missing key gives null for the two strings, 0 for eventId and eventDbId, -1 for
     * guideId and false for isAdHoc. For example, a bundle holding only event_title yields eventId
     * 0 and guideId -1.
     */
    @Nullable
    public static EventAlert fromExtras(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras == null) return null;

        String eventTitle = extras.getString(KEY_EVENT_TITLE);
        String productIdentifier = extras.getString(KEY_PRODUCT_ID);
        int eventId = extras.getInt(KEY_EVENT_ID);
        int eventDbId = extras.getInt(KEY_EVENT_DB_ID);
        int guideId = extras.getInt(KEY_GUIDE_ID, -1);
        boolean isAdHoc = extras.getBoolean(KEY_IS_ADHOC, false);

        return new EventAlert(eventTitle, productIdentifier, eventId, eventDbId, guideId, isAdHoc);
    }

    public EventAlert(String eventTitle, String productIdentifier, int eventId, int eventDbId, int guideId, boolean isAdHoc) {
        this.eventTitle = eventTitle;
        this.productIdentifier = productIdentifier;
        this.eventId = eventId;
        this.eventDbId = eventDbId;
        this.guideId = guideId;
        this.isAdHoc = isAdHoc;
    }

    public void toExtras(Intent intent) {
        intent.putExtra(KEY_EVENT_TITLE, eventTitle);
        intent.putExtra(KEY_PRODUCT_ID, productIdentifier);
        intent.putExtra(KEY_EVENT_ID, eventId);
        intent.putExtra(KEY_EVENT_DB_ID, eventDbId);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        intent.putExtra(KEY_IS_ADHOC, isAdHoc);
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public int getEventId() {
        return eventId;
    }

    public int getEventDbId() {
        return eventDbId;
    }

    public int getGuideId() {
        return guideId;
    }

    public boolean isAdHoc() {
        return isAdHoc;
    }
}
