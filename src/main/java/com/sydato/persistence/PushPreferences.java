/*
 * Stores per-guide push switches under "push:<guideId>" and a user-connection switch in the
 * private "push" preferences file; both count as on when unset.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

public class PushPreferences {

    private static final String USER_CONNECTION_PUSH_KEY = "user_connection_push";

    private final SharedPreferences preferences;
    private final Context context;

    public PushPreferences(Context context) {
        preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Writes only when the value changes, then posts Updated on EventBus and asks the Push
     * instance to resubscribe, so Push.setPushImplementation must have run before this.
     */
    public void setPushEnabled(boolean enabled, int guideId) {
        if (isPushEnabled(guideId) != enabled) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getGuidePushKey(guideId), enabled);
            editor.commit();

            Updated.post();

            Push.get().refresh();
        }
    }

    public boolean isPushEnabled(int guideId) {
        return preferences.getBoolean(getGuidePushKey(guideId), true);
    }

    public boolean isConnectionPushEnabled() {
        return preferences.getBoolean(USER_CONNECTION_PUSH_KEY, true);
    }

    private String getGuidePushKey(int guideId) {
        return "push:" + guideId;
    }

    /**
     * Unlike setPushEnabled, this posts no event and does not refresh the push channels.
     */
    public void setUserConnectionPush(boolean enabled) {
        preferences.edit().putBoolean(USER_CONNECTION_PUSH_KEY, enabled).commit();
    }

    public static class Updated {
        public static void post() {
            EventBus.getDefault().post(new Updated());
        }
    }

}
