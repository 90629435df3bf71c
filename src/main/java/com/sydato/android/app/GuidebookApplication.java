/*
 * Application entry point that, outside the heap-analysis process, sets up style resource-name
 * lookup, static resources, app state, event bus subscriptions, billing and guide activity
 * callbacks. It rebroadcasts guide-access revocations as intents, records space changes in
 * analytics, and tells billing when a guide session starts for a guide with a product identifier.
 */
package com.sydato.android.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.GuideAccessRevokedIntent;
import com.sydato.android.billing.BillingManager;
import com.sydato.android.spaces.SpaceTrackerEventBuilder;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.persistence.TrackedSession;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.squareup.a.a_2;

import de.greenrobot.event.EventBus;

public class GuidebookApplication extends TrackableApplication {

    public static GuideAccessManager GUIDE_ACCESS_MANAGER;

    public static BillingManager BILLING_MANAGER;

    public static Resources RESOURCES;

    @Override
    public void onCreate() {
        super.onCreate();

        if (a_2.a((Context) this)) {
            // This process is dedicated to heap analysis; the app is not initialized in it.
            return;
        }

        // The extra setup call below runs only when the stored "leak_canary" flag is true; it
        // defaults to false when unset.
        if (getSharedPreferences("leak_canary", Context.MODE_PRIVATE).getBoolean("leak_canary", false)) {
            a_2.a(this);
        }

        // Resolves ids to resource names for styling: id 0 gives "" without a lookup, and an id
        // the resources don't know is logged and also gives "".
        ChameleonStyleGraph.init(new ChameleonStyleGraph.ResourceFetcher() {
            @Override
            public String getName(int id) {
                if (id == 0) {
                    return "";
                } else {
                    try {
                        return getResources().getResourceName(id);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }
        });

        RESOURCES = getResources();

        AppStateUtil.onAppCreate(this);
        // Registration makes the onEventMainThread methods receive their events on the main
        // thread; onTerminate unregisters.
        EventBus.getDefault().register(this);

        // BILLING_MANAGER must be set before onSessionStarted can use it for guide sessions.
        BILLING_MANAGER = new BillingManager(this);
        BILLING_MANAGER.onAppStart();
        registerActivityLifecycleCallbacks(new GuideActivityLifecycleCallbacks());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppStateUtil.onAppConfigurationChanged(this, newConfig);
    }

    public void onEventMainThread(GuideAccessRevokedEvent event) {
        sendBroadcast(new GuideAccessRevokedIntent(event.getGuideId()));
    }

    /**
     * Reads the current space, which must exist, both for the persistent space_uid property and
     * for the SpaceAccess event.
     */
    public void onEventMainThread(SpaceChangedEvent event) {
        AnalyticsTrackerUtil.registerPersistentProperty(
                "space_uid",
                SpacesManager.get().getCurrentSpace().getUid()
        );

        AnalyticsTrackerUtil.trackEvent(
                new SpaceTrackerEventBuilder(SpacesManager.get().getCurrentSpace(), "SpaceAccess").build()
        );
    }

    @Override
    public void onSessionStarted(TrackedSession session) {
        super.onSessionStarted(session);
        // Billing hears only of "GuideSession" sessions and only when a current guide supplies a
        // non-null product identifier.
        if ( session.getUuid().equals( "GuideSession" ) ) {
            String productIdentifier = null;
            if ( GlobalsUtil.GUIDE != null ) {
                productIdentifier = GlobalsUtil.GUIDE.getProductIdentifier();
            }
            if ( productIdentifier != null ) {
                BILLING_MANAGER.onSessionStart(productIdentifier, SpacesManager.get().getCurrentSpace().getUid());
            }
        }
    }

}
