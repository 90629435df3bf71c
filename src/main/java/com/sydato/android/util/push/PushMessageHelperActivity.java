package com.sydato.android.util.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.util.router.UriLauncher;

/**
 * Opened from a push notification. Shows nothing itself: it opens the gb:// url the push carries,
 * or the app's start screen when there is none or it cannot be opened, and finishes.
 */
public class PushMessageHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String gbUrl = getGbUrl(getIntent());
        // Short-circuit: with no url the launcher is not tried. A false return from UriLauncher
        // also falls back to opening the app.
        if (TextUtils.isEmpty(gbUrl) || !UriLauncher.launch(gbUrl, this)) {
            openApp();
        }

        finish();
    }

    /**
     * The url extra wins; otherwise the url of the push the notification was made for.
     */
    private static String getGbUrl(Intent intent) {
        if (intent == null) {
            return null;
        }

        String gbUrl = intent.getStringExtra("gburl");
        if (!TextUtils.isEmpty(gbUrl)) {
            return gbUrl;
        }

        // The legacy extra is checked before the current one, so an intent carrying both takes the
        // legacy url, even when that url is null.
        Object legacy = intent.getSerializableExtra("push_notification_legacy");
        if (legacy instanceof PushNotificationLegacy) {
            return ((PushNotificationLegacy) legacy).getGbUrl();
        }

        Object push = intent.getSerializableExtra("push_notification");
        if (push instanceof PushNotification && ((PushNotification) push).getData() != null) {
            return ((PushNotification) push).getData().getGbUrl();
        }

        return null;
    }

    private void openApp() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The launch intent is null when the package has no launcher activity, and then nothing
        // opens.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
    }
}
