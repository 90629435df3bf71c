/*
 * Sets up the app's process-wide state at launch and keeps it in step when the account or the open
 * guide changes, using static methods only. onAppCreate configures routing, persistence,
 * networking, analytics, spaces, the database, push and scheduling in a set order, where later
 * steps read singletons that earlier steps installed. Sign-in, sign-out and token expiry each
 * rewrite the same shared state: the JWT held by SessionState, AccountUtil's current user,
 * attendance in CurrentUserAttendingEvents, analytics persistent properties and messaging
 * authentication. Each then posts EventBus events so screens refresh. The auth handler built here
 * is handed to the network layer, and its expireToken calls back into onUserTokenExpired.
 */
package com.sydato.android.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.crashlytics.android.Crashlytics;
import com.sydato.analytics.AnalyticsTrackerFactory;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.admin.AdminActivity;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.NotesActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.attendees.AttendeesActivity;
import com.sydato.android.app.activity.attendees.AttendeesFragmentProvider;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardFragmentProvider;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.app.activity.tour.TourFragmentProvider;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingPingSigner;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.cache.AttendeeCache;
import com.sydato.android.controller.AlbumProvider;
import com.sydato.android.controller.EventProvider;
import com.sydato.android.controller.FeedProvider;
import com.sydato.android.controller.GcmPush;
import com.sydato.android.controller.GoogleMapsProvider;
import com.sydato.android.controller.InboxProvider;
import com.sydato.android.controller.MapProvider;
import com.sydato.android.controller.NotesProvider;
import com.sydato.android.controller.PoiProvider;
import com.sydato.android.controller.PoisProvider;
import com.sydato.android.controller.RssProvider;
import com.sydato.android.controller.TodoProvider;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.controller.TwitterFragmentProvider;
import com.sydato.android.controller.WebProvider;
import com.sydato.android.controller.analytics.MixPanelTracker;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.feature.messaging.activity.MessagingActivity;
import com.sydato.android.feature.messaging.ui.MessagingProvider;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.LogoutUser;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.ScheduleFeatureModule;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.spaces.AssetsDefaultThemeProvider;
import com.sydato.android.spaces.DefaultSpace;
import com.sydato.android.spaces.GuidebookSessionStateHelper;
import com.sydato.android.spaces.SpaceTrackerEventBuilder;
import com.sydato.android.sync.LikeSync;
import com.sydato.android.util.push.NotificationChannelManager;
import com.sydato.models.Image;
import com.sydato.models.User;
import com.sydato.module_common.Build;
import com.sydato.module_common.FeatureModule;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.ThemeManager;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.FastDateTimeZoneProvider;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.Push;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.TodoUtil;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.Utils;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.GBInterceptor;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.LocaleUtil;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.Util1;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;
import com.instacart.library.truetime.e;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.danlew.android.joda.a_2;

/**
 * Holds no instance state; every member is static and works on singletons and globals reached from
 * the Context it is given.
 */
public class AppStateUtil {

    /**
     * Runs once per process with the Application as Context. Many calls below read a singleton set
     * a few lines earlier, so moving a step above the one that installs its dependency can break
     * startup.
     */
    public static void onAppCreate(Application app) {
        c_2.b()
           .a(false)
           .b(false)
           .a();

        io.fabric.sdk.android.c_2.a(app, new Crashlytics.Builder().disabled(false).build());

        // Records the build's commit hash as a crash-report key, so reports can be matched to the
        // build they came from.
        CrashlyticsUtil.setKeyCommitHash(Build.getCommitHash(app));

        a_2.a(app);
        FastDateTimeZoneProvider.initialize();

        // SessionState must exist before the next lines, because Persistence is handed
        // SessionState.getInstance() and later steps read the same instance.
        SessionState.setInstance(app);
        // Route registration runs early, before any activity can ask FragmentResolver or
        // UriLauncher for a provider.
        initRouters(app);
        Persistence.setApplication(app);
        Persistence.setSessionState(SessionState.getInstance());
        // Persistence reads the current user through this provider instead of holding its own
        // copy.
        Persistence.setCurrentUserProvider(new GlobalsUtilCurrentUserProvider());

        e.d()
         .c(app)
         .b(3000)
         .b("time.google.com");

        // Set up requests
        RetrofitProvider.setDefaultGson(GBGsonBuilder.build());
        // The network layer keeps these three objects. The auth handler's getJwt reads
        // SessionState on every call, so a later sign-in is picked up, but its login flag is fixed
        // when the handler is built.
        RetrofitProvider.setAppInfo(createAppInfo(app));
        RetrofitProvider.setAuthHandler(createAuthHandler(app));
        RetrofitProvider.setSigner(createRequestSigner(app));

        // Reads back the Gson that RetrofitProvider was given just above, so both layers serialize
        // the same way.
        ApiUtil.init(RetrofitProvider.getGson());
        // ApiUtils gets its own new auth handler and app info, built the same way as the ones
        // given to RetrofitProvider.
        ApiUtils.init(app, createAuthHandler(app), createAppInfo(app));

        // The tracker must be installed before any analytics property is set here or in
        // setAnalyticsSuperProperties further down.
        AnalyticsTrackerFactory.getInstance().setTracker(new MixPanelTracker(app));
        AnalyticsTrackerUtil.setDeviceIdProperty(app);

        // Setup Spaces
        SpacesManager.init(
                new AndroidSpaceFilePersister(app),
                new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app),
                new AssetsDefaultThemeProvider(app),
                new GuidebookSessionStateHelper()
        );

        // Must follow SpacesManager.init, since initDefaultSpace goes through SpacesManager.get().
        initDefaultSpace(app);

        GuidebookDatabase.initialize(app);
        // The alarm receiver class is passed in so the guide set can schedule alerts that target
        // it.
        GuideSet.initialize(app, SessionState.getInstance(), EventAlertAlarm.class);
        TodoUtil.createTodoListIfNull(app, SessionState.getInstance(), false);
        ScheduleUtil.initialize(app);

        // Runs after the database, guide set, to-do list and schedule have been set up, and gets
        // the same SessionState and alarm receiver.
        Utils.migrateToSyncDb(app, SessionState.getInstance(), EventAlertAlarm.class);

        // Set device default locale based on user preference
        LocaleUtil.setLocaleFromPref(app);
        MessagingHelper.onAppCreate(app);
        // Globals are reset before the cached user is loaded further down, so that load is not
        // overwritten.
        GlobalsUtil.reset();

        // Set up base urls
        RetrofitProvider.BASE_URL_DEFAULT = Settings.getAPIHost(app) + "/";
        // Both defaults get a trailing slash appended to the host read from Settings.
        RetrofitProvider.MARIE_URL_DEFAULT = Settings.getMetricsHost(app) + "/";

        // Load the current user from the cache
        AccountUtil.loadCurrentUserFromCache(app);

        // Create all channels
        NotificationChannelManager.Companion.initialize(app);

        // Initialize Push Notifications
        Push.setPushImplementation(new GcmPush(app));
        // The implementation has to be set first, since Push.get() hands back whatever was set
        // here; initialize comes before refresh.
        Push push = Push.get();
        push.initialize(app);
        push.refresh();

        // Likes are synced at launch only when AccountUtil.getJwtForGbst returns false.
        if (!AccountUtil.getJwtForGbst(app)) {
            LikeSync.syncLikes(app);
        }

        // Clears the attendee banner flag on each launch, the same way sign-in and sign-out do, so
        // the banner can show again.
        resetAttendeeAlertBannerShown(app);

        // Store Max Texture Size
        Util1.setMaxTextureSize(app);

        // Set analytics super properties
        setAnalyticsSuperProperties(app);

        // The scheduler arguments and the limit of 5 are passed to RxDownloader as they are.
        RxDownloader.init(
                io.reactivex.schedulers.Schedulers.io(),
                io.reactivex.a.b.a_2.a(),
                5
        );

        // Relies on the default space that initDefaultSpace added above, because each new relation
        // is linked to it.
        updateGuideSpaceRelations(app);
        // Loads the last theme only after the spaces and the database exist.
        ThemeManager.loadLastTheme();

        GuideAccessManager.get().onAppOpened();
        RegisterUserManager.onAppStart(app);

        // Foreground tracking is installed last, after all the state it might read is in place.
        app.registerActivityLifecycleCallbacks(new AppInForegroundCallbacks());
        // Whenever GuideActivity reports a guide being opened, it becomes the global current
        // guide. The full onGuideOpen work is not run here.
        GuideActivity.setOnGuideOpenListener((context, guide) -> GlobalsUtil.setGuide(guide));
    }

    /**
     * Only reapplies the saved locale, so a system configuration change does not override the
     * user's chosen language.
     */
    public static void onAppConfigurationChanged(Context context, Configuration newConfig) {
        // Set default locale based on user preference
        LocaleUtil.setLocaleFromPref(context);
    }

    /**
     * A null response is ignored; otherwise it is split into JWT and user for the overload below.
     */
    public static void onUserSignedIn(UserSignInResponse.Data data, Context context) {
        if (data != null) {
            onUserSignedIn(data.getJwt(), data.getUser(), context);
        }
    }

    /**
     * A null context stops everything. A null user still stores the JWT and refreshes the auth
     * token, but skips all the user-specific work.
     */
    public static void onUserSignedIn(String jwt, User user, Context context) {
        if (context == null) {
            return;
        }

        // The JWT is stored before updateAuthToken, because the new handler's getJwt reads it back
        // from SessionState.
        SessionState.getInstance().setData(jwt);
        // Handlers are built from GuidebookApplication.INSTANCE rather than the caller's context,
        // so a later token expiry does not depend on a short-lived context.
        ApiUtils.updateAuthToken(context, createAuthHandler(GuidebookApplication.INSTANCE));

        if (user == null) {
            return;
        }

        AccountUtil.setCurrentUser(context, user);
        TodoUtil.createTodoListIfNull(context, SessionState.getInstance(), false);

        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", user.getIdLegacy());
        // Gender goes through AccountUtil's tracking mapping before it is registered.
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", AccountUtil.getGenderTrackingValue(user.getGender()));

        new MessagingHelper(context).authenticate();
        AccountUtil.sync(context);
        Push.get().refresh();

        resetAttendeeAlertBannerShown(context);

        // Uses the global guide id; checkAttendanceForGuide returns early when no guide is set (id
        // zero or below) or attendance is already known.
        checkAttendanceForGuide(context, GlobalsUtil.GUIDE_ID);

        LikeSync.syncLikes(context);

        ScheduleUtil.updateAdHocScheduleItems(context);

        RegisterUserManager.get().registerUserIfNeeded(GlobalsUtil.GUIDE);

        // The events are posted last, so subscribers see the user, schedule and attendance state
        // already updated.
        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Clears pending requests first, so nothing queued under the old session is sent. It then logs
     * out on the server, drops the user and JWT, and installs an auth handler with no token.
     */
    public static void onUserSignedOut(Context context) {
        RequestQueue.getInstance().clear();
        LogoutUser.logout(context);
        AccountUtil.setCurrentUser(context, null);
        SessionState.getInstance().clearData();
        ApiUtils.updateAuthToken(context, createAuthHandler(GuidebookApplication.INSTANCE));
        RegisterUserManager.get().clearAllAttendeeData();
        CurrentUserAttendingEvents.getInstance().clearData();
        TwitterClient.logout(context);
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        // The to-do list is recreated for the now signed-out session state.
        TodoUtil.createTodoListIfNull(context, SessionState.getInstance(), false);

        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        // Gender is reset to "unknown" rather than removed, while guide_user_id is removed.
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", "unknown");

        new MessagingHelper(context).deauthenticate();
        Push.get().refresh();
        // Attendance is cleared a second time, after messaging and push have been refreshed.
        CurrentUserAttendingEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);

        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        // Unlike sign-in, this also posts UpdateToolbarUserViewEvent so the toolbar drops the user
        // view.
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Called from the auth handler's expireToken. It does the same clean-up as onUserSignedOut but
     * never calls LogoutUser.logout, and it clears the JWT before dropping the current user.
     */
    public static void onUserTokenExpired(Context context) {
        RequestQueue.getInstance().clear();
        SessionState.getInstance().clearData();
        ApiUtils.updateAuthToken(context, createAuthHandler(GuidebookApplication.INSTANCE));
        AccountUtil.setCurrentUser(context, null);
        RegisterUserManager.get().clearAllAttendeeData();
        CurrentUserAttendingEvents.getInstance().clearData();
        TwitterClient.logout(context);
        AccountUtil.clearSyncData(context);
        ScheduleUtil.cancelAllAlarms(context);
        TodoUtil.createTodoListIfNull(context, SessionState.getInstance(), false);

        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", "unknown");

        new MessagingHelper(context).deauthenticate();
        Push.get().refresh();
        CurrentUserAttendingEvents.getInstance().clearData();
        resetAttendeeAlertBannerShown(context);

        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Open the guide and runs any logic that needs to happen every time a guide is opened
     *
     * @param guide - opened
     */
    public static void onGuideOpen(Context context, Guide guide) {
        // The guide is made global first, because registerUserIfNeeded and other code read
        // GlobalsUtil.GUIDE.
        GlobalsUtil.setGuide(guide);
        checkAttendanceForGuide(context, guide);
        RegisterUserManager.get().registerUserIfNeeded(guide);
        GuideAccessManager.get().onGuideOpened(guide);
        GuideUtil.refreshGuideLastOpenDate(context, guide);
        // The guide_id property is registered with the once variant and is only removed by
        // onGuideClosed.
        registerGuideProperty(guide);
    }

    public static void onGuideClosed() {
        unregisterGuideProperty();
    }

    /**
     * Returns true if this is the first time the user is launching the application.
     */
    public static boolean isFirstLaunch(Context context) {
        // isAlwaysFirstLaunch returns false, so this flag never changes the result.
        boolean isFirstLaunchDebug = isAlwaysFirstLaunch(context);

        // The flag counts as unset until written, so the first call on a fresh install sees true
        // here.
        boolean isFirstLaunchSharedPrefs = !SharedPreferencesUtil
                .getBooleanPreference(context, "app_not_first_launch");

        // The flag is written the first time it is read as unset. For example, the first call
        // returns true and every later call returns false, even if the first caller never showed
        // anything.
        if (isFirstLaunchSharedPrefs) {
            SharedPreferencesUtil.setPreference(
                    context,
                    "app_not_first_launch",
                    true,
                    SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
        }

        return isFirstLaunchSharedPrefs || isFirstLaunchDebug;
    }

    // Setting this to true will always show onboarding.
    public static boolean isAlwaysFirstLaunch(final Context context) {
        return false;
    }

    public static boolean shouldShowOnboarding(Context context) {
        boolean shouldShow = false;
        // Only show the tutorials in the normal build
        if (Build.isNormal(context)) {
            // Outside the normal build this stays false. Inside it, the result of Util1.doOnce for
            // the "MAIN_TUTORIAL" key decides.
            shouldShow = Util1.doOnce("MAIN_TUTORIAL", context) || isAlwaysFirstLaunch(context);
        }
        return shouldShow;
    }

    /**
     * Stores the numeric guide id as a string property.
     */
    private static void registerGuideProperty(Guide guide) {
        AnalyticsTrackerUtil.registerPersistentPropertyOnce(
                "guide_id",
                String.valueOf(guide.getGuideId()));
    }

    private static void unregisterGuideProperty() {
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_id");
    }

    /**
     * Maps each activity class to the provider FragmentResolver hands out for it. A screen whose
     * class is not registered here or through a feature module gets no provider.
     */
    private static void initRouters(Context app) {
        UriLauncher.setLauncherProvider(new AppLauncherProvider());

        FragmentResolver.registerProvider(PoisActivity.class, new PoisProvider());
        FragmentResolver.registerProvider(PoiActivity.class, new PoiProvider());
        FragmentResolver.registerProvider(EventDetailsActivity.class, new EventProvider());
        FragmentResolver.registerProvider(AlbumActivity.class, new AlbumProvider());
        FragmentResolver.registerProvider(RssActivity.class, new RssProvider());
        FragmentResolver.registerProvider(TodoActivity.class, new TodoProvider());
        FragmentResolver.registerProvider(MapActivity.class, new MapProvider());
        FragmentResolver.registerProvider(InboxActivity.class, new InboxProvider());
        FragmentResolver.registerProvider(TwitterActivity.class, new TwitterFragmentProvider());
        FragmentResolver.registerProvider(WebActivity.class, new WebProvider());
        FragmentResolver.registerProvider(NotesActivity.class, new NotesProvider());
        FragmentResolver.registerProvider(GoogleMapsActivity.class, new GoogleMapsProvider());
        FragmentResolver.registerProvider(MessagingActivity.class, new MessagingProvider());
        FragmentResolver.registerProvider(AttendeesActivity.class, new AttendeesFragmentProvider());
        FragmentResolver.registerProvider(TourActivity.class, new TourFragmentProvider());
        FragmentResolver.registerProvider(MenuItemCardHomeActivity.class, new MenuItemCardFragmentProvider());
        FragmentResolver.registerProvider(FeedActivity.class, new FeedProvider());
        FragmentResolver.registerProvider(AdminActivity.class, new AdminFragmentProvider());

        // Feature modules name their own key class, so they are registered through the helper
        // below instead of by hand.
        registerFeatureModule(new ScheduleFeatureModule());
    }

    /**
     * Uses the class the module reports together with a provider the module creates.
     */
    private static void registerFeatureModule(FeatureModule module) {
        FragmentResolver.registerProvider(module.getFragmentProviderClass(), module.createFragmentProvider());
    }

    /**
     * Writes false, so the attendee alert banner counts as not yet shown.
     */
    private static void resetAttendeeAlertBannerShown(Context context) {
        SharedPreferencesUtil.setPreference(
                context,
                "attendee_alert_banner_shown",
                false,
                SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
    }

    /**
     * Returns early for an id of zero or below, a null context, a signed-out user, or a guide
     * already marked as attended. Only a guide not yet marked reaches the network. The id is cast
     * to int for the request.
     */
    private static void checkAttendanceForGuide(Context context, final long guideId) {
        if (guideId <= 0 || context == null || !SessionState.getInstance().isUserLoggedIn() || CurrentUserAttendingEvents.getInstance().getAttendance(guideId)) {
            return;
        }

        RequestQueue.getInstance().queue(new CheckInRequest.GetAttendance(context, (int)guideId) {
            @Override
            public void onSuccess(CheckInRequest.AttendanceResponse item) {
                super.onSuccess(item);
                if (item != null) {
                    // Stores the server's attending flag for this guide id; a null response leaves
                    // the cached attendance as it was.
                    CurrentUserAttendingEvents.getInstance().setAttendance(guideId, item.getAttending());
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                super.onError(error);
                // On error, falls back to the local attendee cache of the global guide (not looked
                // up by guideId). It can only mark the user as attending, never as not attending.
                if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                    AttendeeCache cache = new AttendeeCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
                    if (cache.getAttendee(GlobalsUtil.CURRENT_USER.getId()) != null) {
                        CurrentUserAttendingEvents.getInstance().setAttendance(guideId, true);
                    }
                }
            }
        });
    }

    /**
     * A null guide is skipped; otherwise the check runs on its id.
     */
    private static void checkAttendanceForGuide(Context context, final Guide guide) {
        if (guide != null) {
            checkAttendanceForGuide(context, guide.getGuideId());
        }
    }

    private static void setAnalyticsSuperProperties(Context context) {
        // Save the device_id, min_app_version and app id as super properties
        AnalyticsTrackerUtil.setDeviceIdProperty(context);
        AnalyticsTrackerUtil.setMinAppVersionProperty(context);
        AnalyticsTrackerUtil.setAppIdProperty(context);
        // User properties are set only when a user is signed in and the cached user was loaded
        // earlier in onAppCreate. Here the raw gender value is registered, not the mapped one used
        // at sign-in.
        if (context != null && SessionState.getInstance().isUserLoggedIn() && GlobalsUtil.CURRENT_USER != null) {
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", GlobalsUtil.CURRENT_USER.getIdLegacy());
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", GlobalsUtil.CURRENT_USER.getGender());
        }
    }

    private static void initDefaultSpace(Context context) {

        // Does nothing when a space with the space_uid resource already exists, so the default
        // space and its images are written only once per install.
        if (SpacesManager.get().spaceExists(context.getString(R.string.space_uid))) {
            return;
        }

        DefaultSpace space = new DefaultSpace(context);
        SpacesManager.get().add(space);
        // The home icon is always saved as "image"; the login icon is saved only when the space
        // reports a non-empty display login icon.
        saveSpaceImage(context, space.getUid(), "image", R.drawable.app_home_icon);
        if (!TextUtils.isEmpty(space.getSocialProviderDisplayLoginIcon())) {
            saveSpaceImage(
                    context,
                    space.getUid(),
                    "login-icon",
                    R.drawable.social_provider_display_login_icon
            );
        }
        SpacesManager.get().add(space);
        // The default space becomes the current space only on this first-run path.
        SpacesManager.get().setCurrentSpace(space.getUid());

        // Non-normal builds report a finished "SpaceDownload" for the bundled space.
        if (!Build.isNormal(context)) {
            AnalyticsTrackerUtil.trackEvent(new SpaceTrackerEventBuilder(space, "SpaceDownload")
                    .addProperty("did_complete", true)
                    .build());
        }
    }

    /**
     * Decodes the drawable and asks SpacesManager for the target file, passing an Image sized from
     * the bitmap's width and height. It then writes a PNG there, replacing any existing file.
     */
    private static void saveSpaceImage(Context context, String uid, String imageName, @DrawableRes int drawableRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        File file = SpacesManager.get().getFileForImage(uid, imageName, new Image(bitmap.getWidth(), bitmap.getHeight(), ""));
        boolean shouldSave = true;
        try {
            // Creates missing parent directories before creating the file. createNewFile returning
            // false makes shouldSave false.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                shouldSave = file.createNewFile();
            }
            // A file that could not be created, and any IOException below, ends in the same
            // RuntimeException, so a failed write stops startup instead of leaving a missing
            // image.
            if (!shouldSave) {
                throw new RuntimeException("Not enough space!");
            }
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (IOException ioException) {
            throw new RuntimeException("Not enough space!");
        }
    }

    /**
     * Gives every guide bundle directory that has no relation row a relation to the default space.
     * The directory name is used as the product identifier.
     */
    private static void updateGuideSpaceRelations(Context context) {
        DaoSession newAppSession = new GuidebookDatabase(context).newAppSession();
        GuideToSpaceRelationDao guideToSpaceRelationDao = newAppSession.getGuideToSpaceRelationDao();
        SpaceDao spaceDao = newAppSession.getSpaceDao();
        String defaultSpaceUid = context.getString(R.string.space_uid);
        // The default space is looked up once by the space_uid resource and reused for every
        // relation inserted in the loop.
        Space defaultSpace = spaceDao.queryBuilder()
                        .a(SpaceDao.Properties.Uid.a((Object) defaultSpaceUid))
                        .f();

        for (File file : GuideBundle.getGuideBundleDirectories(context)) {
            long itemCount = guideToSpaceRelationDao.queryBuilder()
                    .a(GuideToSpaceRelationDao.Properties.ProductIdentifier.a((Object) file.getName()))
                    .g();

            // An existing relation for a directory is left as it is, so running this at every
            // launch inserts nothing twice.
            if (itemCount == 0) {
                GuideToSpaceRelation relation = new GuideToSpaceRelation();
                relation.setProductIdentifier(file.getName());
                relation.addSpace(defaultSpace);
                guideToSpaceRelationDao.insert(relation);
            }
        }
    }

    /**
     * Each getter reads from the context when it is called, so a changed API host or resource is
     * picked up without building a new AppInfo.
     */
    private static GBInterceptor.AppInfo createAppInfo(final Context context) {
        return new GBInterceptor.AppInfo() {
            @Override
            public String getApiRoot() {
                return Settings.getAPIHost(context);
            }

            @Override
            public String getUserAgent() {
                return UserAgentUtil.makeUserAgent(context);
            }

            @Override
            public String getUUID() {
                return ApiUtils.getUUID(context);
            }

            @Override
            public String getUUIDHash() {
                return ApiUtils.getUUIDHash(context);
            }

            @Override
            public String getAppId() {
                return context.getString(R.string.app_id);
            }

            @Override
            public String getGuidebookVersion() {
                // The gb_version integer resource is sent as its decimal string.
                return Integer.toString(context.getResources().getInteger(R.integer.gb_version));
            }

            @Override
            public String getAppUID() {
                return context.getString(R.string.app_uid);
            }
        };
    }

    private static GBInterceptor.AuthHandler createAuthHandler(final Context context) {
        // The login flag is read once and captured, so a handler keeps the value it had when
        // built; the account methods build a fresh handler each time.
        final boolean loginEnabled = Build.isLoginEnabled(context);

        return new GBInterceptor.AuthHandler() {
            @Override
            public boolean isLoginEnabled() {
                return loginEnabled;
            }

            @Override
            public void expireToken() {
                // An expiry reported by the network layer runs the full token-expired clean-up
                // with the context this handler was built from.
                onUserTokenExpired(context);
            }

            @Override
            public String getJwt() {
                // Reads the JWT on every call, so it returns whatever sign-in or sign-out last
                // stored.
                return SessionState.getInstance().getData();
            }
        };
    }

    private static GBInterceptor.RequestSigner createRequestSigner(final Context context) {
        return new GBInterceptor.RequestSigner() {
            @Override
            public boolean canSign() {
                // Signing is possible only when the billing session holds a key. getSdid and
                // getHash read that key without checking it, so they rely on canSign being true.
                return BillingSessionState.getInstance(context).hasKey();
            }

            @Override
            public String getSdid() {
                return BillingSessionState.getInstance(context).getKey().getSDID();
            }

            @Override
            public String getHash(String message) {
                // Signs the message with the billing key fetched on each call, not a cached copy.
                return BillingPingSigner.sign(message, getKey());
            }

            private BillingKey getKey() {
                return BillingSessionState.getInstance(context).getKey();
            }
        };
    }
}
