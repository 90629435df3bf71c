/*
 * An IntentFilter preset to the one action, GuideAccessRevokedIntent.ACTION, that
 * GuideAccessBroadcastReceiver acts on.
 */
package com.sydato.android.attendance.util;

import android.content.IntentFilter;

/**
 * Matches the broadcasts about guide access, see {@link GuideAccessRevokedIntent}.
 */
public class GuideAccessIntentFilter extends IntentFilter {

    public GuideAccessIntentFilter() {
        super(GuideAccessRevokedIntent.ACTION);
    }
}
