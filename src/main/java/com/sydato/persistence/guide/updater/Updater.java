/*
 * Starts a remote version check for one guide and records, in shared preferences keyed by guide
 * id, when the last check was started. The static helpers read, write and clear that timestamp
 * under the key "<guideId>:last_time_version_checked". update() passes the answer to a
 * VersionCheckHandler and writes the timestamp as soon as the request is queued, not when it is
 * answered.
 */
package com.sydato.persistence.guide.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.widget.Toast;

import com.sydato.persistence.R;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SharedPreferencesUtil;

public class Updater {

    /**
     * Stores the current wall-clock millis; for guide 42 the key is
     * "42:last_time_version_checked".
     */
    public static void updateLastTimeVersionChecked(Context context, long guideId) {
        String key = String.format("%s:%s", guideId, "last_time_version_checked");
        SharedPreferencesUtil.setPreference(context, key, System.currentTimeMillis(), SharedPreferencesUtil.PREF_TYPE.LONG);
    }

    /**
     * Reads the same key that updateLastTimeVersionChecked writes; the value for an unset key is
     * whatever SharedPreferencesUtil returns by default.
     */
    public static long getLastTimeVersionChecked(Context context, long guideId) {
        String key = String.format("%s:%s", guideId, "last_time_version_checked");
        return SharedPreferencesUtil.getLongPreference(context, key);
    }

    /**
     * Clears the timestamp, so the next read sees the same result as a guide never checked.
     */
    public static void removeLastTimeVersionChecked(Context context, long guideId) {
        String key = String.format("%s:%s",guideId, "last_time_version_checked");
        SharedPreferencesUtil.unSetPreference(context, key);
    }

    private final Guide guide;
    private final Space space;
    private final Context context;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    private final UpdateApi api;

    public Updater(Guide guide,
                   Space space,
                   Context context,
                   Class<? extends BroadcastReceiver> eventAlarmReceiver) {

        this.guide = guide;
        this.space = space;
        this.context = context;
        this.eventAlarmReceiver = eventAlarmReceiver;

        api = RetrofitProvider.newBuilderApi(UpdateApi.class);

    }

    /**
     * requestUpdate true means the check was asked for explicitly; only then does a preview guide
     * get the toast and an early return, while an automatic check (false) on a preview guide still
     * goes to the server.
     */
    public void update(boolean requestUpdate) {
        if (guide.getIsPreview() && requestUpdate) {
            Toast.makeText(context, R.string.UPDATES_IN_PREVIEW_MODE_DISABLED, Toast.LENGTH_LONG).show();
            return;
        }

        final VersionCheckHandler handler = new VersionCheckHandler(guide.getSummary(), space, requestUpdate, context, eventAlarmReceiver);
        api.getVersionInfo(guide.getProductIdentifier()).enqueue(handler);
        // Runs right after enqueue, before any response, so a check that later fails still counts
        // as done.
        updateLastTimeVersionChecked(context, guide.getGuideId());

    }


}
