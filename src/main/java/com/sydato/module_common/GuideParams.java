/*
 * Holds an immutable guide id and optional space uid, built directly from values or parsed from a
 * Bundle, and written back with toBundle or setAsExtras. The long constructors narrow the id to
 * int. getGuide resolves the id against the GuideSet singleton's downloaded guides on every call,
 * so its result follows whatever is downloaded at that moment.
 */
package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * The guide (and the space it was opened from) that a guide screen works on, carried in intent
 * extras and fragment arguments under the "guideId" and "spaceUid" keys.
 */
public class GuideParams {

    public static final String KEY_GUIDE_ID = "guideId";
    public static final String KEY_SPACE_UID = "spaceUid";

    private final String spaceUid;
    private final int guideId;

    public GuideParams(int guideId) {
        this(null, guideId);
    }

    public GuideParams(long guideId) {
        this(null, (int) guideId);
    }

    public GuideParams(String spaceUid, long guideId) {
        this(spaceUid, (int) guideId);
    }

    public GuideParams(String spaceUid, int guideId) {
        this.spaceUid = spaceUid;
        this.guideId = guideId;
    }

    /**
     * Reads the params from extras or arguments; a null bundle or a missing id gives guide id -1,
     * for which getGuide returns null.
     */
    public GuideParams(Bundle bundle) {
        if (bundle == null) {
            this.spaceUid = null;
            this.guideId = -1;
        } else {
            // getString returns null when the space key is absent, so the space uid stays
            // optional.
            this.spaceUid = bundle.getString(KEY_SPACE_UID);
            this.guideId = readGuideId(bundle);
        }
    }

    public static boolean containsGuide(Bundle bundle) {
        // Only checks that the key exists; a value readGuideId cannot parse still makes this true
        // while the parsed id is -1.
        return bundle != null && bundle.containsKey(KEY_GUIDE_ID);
    }

    public int getGuideId() {
        return guideId;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    /**
     * The downloaded guide with this id, or null when there is none.
     */
    public Guide getGuide() {
        return GuideSet.get().getDownloadedWithId(guideId);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GUIDE_ID, guideId);
        // The space key is left out when null, so reading this bundle back gives a null space uid
        // again.
        if (spaceUid != null) {
            bundle.putString(KEY_SPACE_UID, spaceUid);
        }
        return bundle;
    }

    public void setAsExtras(Intent intent) {
        intent.putExtras(toBundle());
    }

    /**
     * Some callers put the id in as an int, others as a long or a string, so every form is read.
     */
    private static int readGuideId(Bundle bundle) {
        Object value = bundle.get(KEY_GUIDE_ID);
        // Number covers Integer and Long, so 7 or 7L both give 7; a string "42" gives 42, while
        // "abc", a missing key or any other type gives -1.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
