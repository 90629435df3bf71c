/*
 * Builds the broadcast that reports lost access to a guide, carrying the guide id as a long extra,
 * and reads that id back from any received intent.
 */
package com.sydato.android.attendance.util;

import android.content.Intent;

/**
 * Broadcast sent when the current user's access to a guide is revoked; the guide id is an extra.
 */
public class GuideAccessRevokedIntent extends Intent {

    public static final String ACTION = "com.sydato.android.attendance.GUIDE_ACCESS_REVOKED";
    public static final String EXTRA_GUIDE_ID = "guideId";

    public GuideAccessRevokedIntent(long guideId) {
        super(ACTION);
        putExtra(EXTRA_GUIDE_ID, guideId);
    }

    /**
     * The guide id of a revoked-access broadcast, or -1 when the intent has none.
     */
    public static long getGuideId(Intent intent) {
        // Any intent is accepted, not only this action, and an intent without the extra yields -1.
        return intent.getLongExtra(EXTRA_GUIDE_ID, -1);
    }
}
