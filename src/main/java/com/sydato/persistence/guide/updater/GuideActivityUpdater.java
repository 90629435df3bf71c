/*
 * Decides whether and how a screen starts a guide update check. updateImplicit throttles by the
 * last recorded check time, updateExplicit skips the throttle, and both go through update. update
 * finds the downloaded guide in the GuideSet and the space through SpacesManager, then hands both
 * to an Updater with the application context. The activity is used only to read the last check
 * time and to reach its application context.
 */
package com.sydato.persistence.guide.updater;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Runs update checks for the guide an activity shows. An implicit check (on resume) runs at most
 * once per CHECK_INTERVAL and stays silent; an explicit one (the user asked) always runs and
 * reports its result.
 */
public class GuideActivityUpdater {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, computed in long arithmetic because of
     * the long literal.
     */
    static final long CHECK_INTERVAL = 60L * 60 * 1000;

    private final Activity activity;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    private final long guideId;
    private final String spaceUid;

    public GuideActivityUpdater(Activity activity, Class<? extends BroadcastReceiver> eventAlarmReceiver, long guideId, String spaceUid) {
        this.activity = activity;
        this.eventAlarmReceiver = eventAlarmReceiver;
        this.guideId = guideId;
        this.spaceUid = spaceUid;
    }

    public void updateImplicit() {
        long lastChecked = Updater.getLastTimeVersionChecked(activity, guideId);
        // Example: a check 40 minutes ago gives a gap of 2,400,000 ms, which is under the
        // interval, so nothing runs.
        if (System.currentTimeMillis() - lastChecked < CHECK_INTERVAL) {
            return;
        }
        update(false);
    }

    public void updateExplicit() {
        update(true);
    }

    /**
     * Nothing is checked for a guide that is not downloaded, or while no space is known.
     */
    private void update(boolean requestUpdate) {
        // GuideSet.get() is read twice, and a null set is treated like a guide that is not
        // downloaded; the long id is narrowed to int for the lookup.
        Guide guide = GuideSet.get() != null ? GuideSet.get().getDownloadedWithId((int) guideId) : null;
        Space space = getSpace();
        if (guide == null || space == null) {
            return;
        }
        new Updater(guide, space, activity.getApplicationContext(), eventAlarmReceiver).update(requestUpdate);
    }

    /**
     * The activity's space when it is stored, else the current space.
     */
    private Space getSpace() {
        SpacesManager spacesManager = SpacesManager.get();
        if (spacesManager == null) {
            return null;
        }
        if (spaceUid != null && spacesManager.spaceExists(spaceUid)) {
            return spacesManager.getSpace(spaceUid);
        }
        return spacesManager.getCurrentSpace();
    }
}
