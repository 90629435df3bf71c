/*
 * Registers the signed-in user with the server as an attendee of a guide and caches the answer in
 * private preferences, with one set of keys per guide id. registerUserIfNeeded posts a
 * registration only when no attendee id is stored, and refreshAttendeeCache fetches an existing
 * one again. Both store the result and post AttendeeDataUpdatedEvent only when the call succeeds
 * and a user is still signed in. onAppStart must run before get() returns a manager. Every read
 * checks the session again, so a signed-out user sees -1 or null while the stored values stay
 * until they are cleared.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.messaging.event.AttendeeDataUpdatedEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.privacy.ConsentPromptNotNeededEvent;
import com.sydato.android.privacy.PromptConsentEvent;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.GBAuthAPI;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Registers the signed-in user as an attendee of each guide they open, once per guide, and keeps
 * what the registration returns: the attendee id, the QR badge that identifies the attendee, and
 * whether the attendee still has to give privacy consent. After registering, a consent prompt is
 * posted when consent is needed (sticky, for the guide screen that registers later), otherwise
 * {@link ConsentPromptNotNeededEvent}.
 */
public class RegisterUserManager {

    /**
     * Each suffix is appended to the guide id, so guide 42 keeps its attendee id under
     * "42_attendee_id" and its badge under "42_qr_badge".
     */
    private static final String PREFS_NAME = "registered_attendees";
    private static final String KEY_ATTENDEE_ID = "_attendee_id";
    private static final String KEY_QR_BADGE = "_qr_badge";
    private static final String KEY_CONSENT_REQUIRED = "_consent_required";

    /**
     * Null until onAppStart runs, and get() returns it as it is.
     */
    private static RegisterUserManager instance;

    private final Context context;
    private final RegistrationApi api;

    /**
     * The attendance registration endpoints; the session's token identifies the user.
     */
    public interface RegistrationApi {
        @GBAuthAPI
        @POST("api/attendance/{guide_id}/register/")
        Call<AttendeeRegistration> register(@Path("guide_id") int guideId);

        @GBAuthAPI
        @GET("api/attendance/{guide_id}/register/")
        Call<AttendeeRegistration> getRegistration(@Path("guide_id") int guideId);
    }

    /**
     * What the server knows about the user as an attendee of one guide.
     */
    public static class AttendeeRegistration {
        /**
         * Gson keeps this -1 initializer when the response omits attendee_id, and -1 is the value
         * the reads treat as not registered.
         */
        @SerializedName("attendee_id")
        long attendeeId = -1;

        @SerializedName("qr_badge")
        String qrBadge;

        @SerializedName("consent_required")
        boolean consentRequired;
    }

    /**
     * Once per process on a device; a host that creates the Application again in one process
     * (Robolectric, per test) gets a manager for the new Application and its REST host.
     */
    public static synchronized void onAppStart(Context context) {
        // Each call replaces the instance, so get() no longer returns the earlier manager or its
        // Context.
        instance = new RegisterUserManager(context, RetrofitProvider.newBuilderApi(RegistrationApi.class));
    }

    public static RegisterUserManager get() {
        return instance;
    }

    RegisterUserManager(Context context, RegistrationApi api) {
        // The application context is kept, so the manager does not hold on to whichever activity
        // created it.
        this.context = context.getApplicationContext();
        this.api = api;
    }

    /**
     * True when a user is signed in and is not registered for the guide yet.
     */
    public boolean shouldRegisterUser(Guide guide) {
        // A guide with no stored id reads -1 and qualifies, while a signed-out user never
        // qualifies, because the session is checked before the lookup.
        return guide != null && isUserLoggedIn() && getAttendeeId(guide.getGuideId()) == -1;
    }

    public void registerUserIfNeeded(Guide guide) {
        if (!shouldRegisterUser(guide)) {
            return;
        }

        final int guideId = guide.getGuideId();
        api.register(guideId).enqueue(new Callback<AttendeeRegistration>() {
            @Override
            public void onResponse(Call<AttendeeRegistration> call, Response<AttendeeRegistration> response) {
                // The session is checked again because the user may have signed out while the
                // request was in flight, and storing then would file the registration under the
                // guide for whoever signs in next.
                if (response.isSuccessful() && response.body() != null && isUserLoggedIn()) {
                    AttendeeRegistration registration = response.body();
                    // The values are stored before the events go out, so listeners that read
                    // getAttendeeId or getQrBadge see the new values, since apply() updates the
                    // in-memory preferences at once.
                    store(guideId, registration);
                    EventBus.getDefault().post(new AttendeeDataUpdatedEvent());

                    if (registration.consentRequired) {
                        new PromptConsentEvent(registration.attendeeId).postSticky();
                    } else {
                        new ConsentPromptNotNeededEvent(registration.attendeeId).post();
                    }
                }
            }

            @Override
            public void onFailure(Call<AttendeeRegistration> call, Throwable t) {
                // Tried again the next time the guide is opened.
            }
        });
    }

    /**
     * Fetches the attendee data of a registered user again, e.g. when the QR badge is missing.
     * An unregistered user is registered instead.
     */
    public void refreshAttendeeCache(Guide guide) {
        if (guide == null || !isUserLoggedIn()) {
            return;
        }
        // With no stored attendee id there is nothing to refresh, so registration runs instead,
        // and that path also decides which consent event is posted.
        if (shouldRegisterUser(guide)) {
            registerUserIfNeeded(guide);
            return;
        }

        final int guideId = guide.getGuideId();
        api.getRegistration(guideId).enqueue(new Callback<AttendeeRegistration>() {
            @Override
            public void onResponse(Call<AttendeeRegistration> call, Response<AttendeeRegistration> response) {
                // Unlike registration, a refresh posts no consent event, and only the stored
                // consent flag is updated from the answer.
                if (response.isSuccessful() && response.body() != null && isUserLoggedIn()) {
                    store(guideId, response.body());
                    EventBus.getDefault().post(new AttendeeDataUpdatedEvent());
                }
            }

            @Override
            public void onFailure(Call<AttendeeRegistration> call, Throwable t) {
            }
        });
    }

    /**
     * The consent dialog was closed by the user after the consent page loaded: consent is no
     * longer asked for, and the attendee data is fetched again.
     */
    public void onConsentDialogDismissed(Guide guide) {
        if (guide == null) {
            return;
        }
        // The flag is cleared before the refresh, so it reads false even if the refresh fails, and
        // a successful refresh overwrites it with the server's value.
        getPreferences().edit().putBoolean(guide.getGuideId() + KEY_CONSENT_REQUIRED, false).apply();
        refreshAttendeeCache(guide);
    }

    /**
     * The attendee id of the signed-in user in the open guide, or -1 when there is none.
     */
    public long getAttendeeId() {
        // GlobalsUtil.GUIDE is the guide that these getters treat as open.
        Guide guide = GlobalsUtil.GUIDE;
        return guide != null ? getAttendeeId(guide.getGuideId()) : -1;
    }

    /**
     * The QR badge of the signed-in user in the open guide, or null when there is none.
     */
    public String getQrBadge() {
        Guide guide = GlobalsUtil.GUIDE;
        if (guide == null || !isUserLoggedIn()) {
            return null;
        }
        // store() puts a null badge when the server sent none, and putString with null removes the
        // key, so this returns null until a refresh brings a badge.
        return getPreferences().getString(guide.getGuideId() + KEY_QR_BADGE, null);
    }

    public void clearGuideAttendeeData(int guideId) {
        // Only this guide's three keys are removed, so other guides' registrations remain.
        getPreferences().edit()
                .remove(guideId + KEY_ATTENDEE_ID)
                .remove(guideId + KEY_QR_BADGE)
                .remove(guideId + KEY_CONSENT_REQUIRED)
                .apply();
    }

    public void clearAllAttendeeData() {
        // clear() drops the entries of every guide in this preferences file.
        getPreferences().edit().clear().apply();
    }

    private long getAttendeeId(int guideId) {
        // Stored ids survive a sign-out, and this check hides them until a user is signed in
        // again.
        if (!isUserLoggedIn()) {
            return -1;
        }
        return getPreferences().getLong(guideId + KEY_ATTENDEE_ID, -1);
    }

    private void store(int guideId, AttendeeRegistration registration) {
        // All three values go through one editor, so a reader never sees a new attendee id next to
        // an old badge or consent flag.
        getPreferences().edit()
                .putLong(guideId + KEY_ATTENDEE_ID, registration.attendeeId)
                .putString(guideId + KEY_QR_BADGE, registration.qrBadge)
                .putBoolean(guideId + KEY_CONSENT_REQUIRED, registration.consentRequired)
                .apply();
    }

    private boolean isUserLoggedIn() {
        return SessionState.getInstance() != null && SessionState.getInstance().isUserLoggedIn();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
