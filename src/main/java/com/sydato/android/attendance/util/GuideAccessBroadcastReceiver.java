/*
 * Closes a GuideActivity with a toast when a broadcast of GuideAccessRevokedIntent.ACTION names
 * that activity's guide. The receiver holds a strong reference to the activity it was built with.
 */
package com.sydato.android.attendance.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.android.util.ToastUtil;
import com.sydato.module_common.GuideActivity;

/**
 * Registered on each guide activity while it exists: when access to the activity's guide is
 * revoked, the activity is closed and the user told why.
 */
public class GuideAccessBroadcastReceiver extends BroadcastReceiver {

    private final GuideActivity activity;

    public GuideAccessBroadcastReceiver(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so the receiver acts only on revocation even when registered
        // with a wider filter.
        if (!GuideAccessRevokedIntent.ACTION.equals(intent.getAction())) {
            return;
        }

        long guideId = GuideAccessRevokedIntent.getGuideId(intent);
        // isFinishing stops a repeated toast and finish when the activity is already closing, for
        // example after a second broadcast for the same guide.
        if (guideId == activity.guideId && !activity.isFinishing()) {
            ToastUtil.showToastBottom(activity, R.string.GUIDE_ACCESS_REVOKED);
            activity.finish();
        }
    }
}
