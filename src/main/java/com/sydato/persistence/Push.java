/*
 * Base class for a push subscriber that works out which channels this device should follow and
 * hands them to the subclass's subscribe. refresh builds the set from the app channel, a user
 * channel when someone is logged in, and one channel for each guide whose push preference is on.
 * It runs when called and, once initialize has registered with EventBus, on every GuideSetUpdated
 * event. The single instance is stored with setPushImplementation and read with get.
 */
package com.sydato.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public abstract class Push {

    private final String appChannel;

    private static int pushImplementation = Push.GOOGLE_CLOUD_MESSAGING;
    public static final int GOOGLE_CLOUD_MESSAGING = 1;

    private final PushPreferences prefs;

    private static Push ourInstance = null;

    private final CurrentUserProvider currentUserProvider;

    public abstract void subscribe(Set<String> channels);

    public abstract String getRegID();

    public static String makeGuideChannel(int guideId) {
        return "g" + guideId;
    }

    public static void setPushImplementation(Push instance) {
        ourInstance = instance;
    }

    public static int getPushImplementation() {
        return pushImplementation;
    }

    public static Push get() {
        return ourInstance;
    }

    public void onEvent(GuideSetUpdated event) {
        refresh();
    }

    /**
     * Rebuilds the whole set each time. Example: app id 7, user 15, and guides 3 and 9 with 9
     * switched off give a7, gu15 and g3.
     */
    public void refresh() {
        final Set<String> channels = new HashSet<>();

        channels.add(appChannel);

        String userChannel = makeUserChannel();
        if (!TextUtils.isEmpty(userChannel))
            channels.add(userChannel);

        for (Guide guide : GuideSet.get()) {
            int guideId = guide.getGuideId();

            if (prefs.isPushEnabled(guideId)) {
                channels.add(makeGuideChannel(guide.getGuideId()));
            }
        }

        subscribe(channels);
    }

    /**
     * Registration errors from EventBus are swallowed, so a failed or repeated call leaves the
     * instance as it was.
     */
    public void initialize(Context context) {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {}
    }

    protected Push(Context context, CurrentUserProvider currentUserProvider) {
        prefs = new PushPreferences(context);
        this.currentUserProvider = currentUserProvider;
        appChannel = makeAppChannel(context);
    }

    private String makeAppChannel(Context context) {
        return "a" + context.getString(R.string.app_id);
    }

    /**
     * Returns null, so no user channel is added, when nobody is logged in or the user id is 0.
     */
    private String makeUserChannel() {
        return currentUserProvider.userLoggedIn()
                && currentUserProvider.getCurrentUser().getId() != 0 ?
                "gu" + currentUserProvider.getCurrentUser().getId() :
                null;
    }

}
