/*
 * Ties a guide-access receiver's lifetime to each guide activity: on creation it registers a new
 * receiver on the activity and records it in a map, and on destruction it looks that receiver up,
 * unregisters it and drops the entry. Creation also reports the activity's guide as opened.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sydato.android.attendance.util.GuideAccessBroadcastReceiver;
import com.sydato.android.attendance.util.GuideAccessIntentFilter;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.GuideActivity;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle callbacks for Guide activities.  Registers a {@link GuideAccessBroadcastReceiver}
 * on each {@link GuideActivity} while it exists.
 */
public class GuideActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks,
        GuideActivity.OnGuideOpenListener {
    /**
     * Keyed by activity instance so destruction unregisters exactly the receiver that creation
     * registered for that activity.
     */
    private final Map<GuideActivity, GuideAccessBroadcastReceiver> broadcastReceiverMap;

    public GuideActivityLifecycleCallbacks() {
        broadcastReceiverMap = new HashMap<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof GuideActivity) {
            GuideActivity guideActivity = (GuideActivity) activity;
            GuideAccessBroadcastReceiver broadcastReceiver = new GuideAccessBroadcastReceiver(guideActivity);
            guideActivity.registerReceiver(broadcastReceiver, new GuideAccessIntentFilter());

            broadcastReceiverMap.put(guideActivity, broadcastReceiver);

            // Reports the guide as opened each time a guide activity is created, including when
            // Android re-creates it after a configuration change.
            AppStateUtil.onGuideOpen(guideActivity, guideActivity.guide);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof GuideActivity) {
            GuideActivity guideActivity = (GuideActivity) activity;
            guideActivity.unregisterReceiver(broadcastReceiverMap.get(guideActivity));
            // Removing the entry keeps the map from holding on to destroyed activities.
            broadcastReceiverMap.remove(guideActivity);
        }
    }

    /**
     * Forwards a guide-open notification to the same reporting that onActivityCreated uses.
     */
    @Override
    public void onGuideOpen(Context context, Guide guide) {
        AppStateUtil.onGuideOpen(context, guide);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
