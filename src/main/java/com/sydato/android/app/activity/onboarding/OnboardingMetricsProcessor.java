/*
 * Builds the two Facebook analytics events from the same properties, stamping each with the index
 * of the onboarding screen shown at call time. The login event goes out immediately. The sign-up
 * event is handed to the tracker's queue, and the signUpQueued flag records this so that clear
 * dequeues only when this instance queued something.
 */
package com.sydato.android.app.activity.onboarding;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.module_common.ObservableActivity;

/**
 * Analytics of signing up or in with Facebook straight from an onboarding screen. A sign-in is
 * tracked at once; a sign-up is queued as the pending "GuideUserSignup" event, which the sign-up
 * screens send once the account is made, and dropped when the attempt fails.
 */
public class OnboardingMetricsProcessor {

    private static final String EVENT_SIGN_UP = "GuideUserSignup";
    private static final String EVENT_LOGIN = "GuideUserLogin";
    private static final String CONTEXT_ONBOARDING = "onboarding";
    private static final String PROVIDER_FACEBOOK = "facebook";

    private final OnboardingViewState viewState;
    /**
     * Set by enqueueTrackDirectFacebookSignUp and reset by clear; clear does nothing while it is
     * false, so calling it twice or with nothing queued is harmless.
     */
    private boolean signUpQueued = false;

    /**
     * The activity hosting the onboarding screen; the events are tracked on its behalf.
     */
    public OnboardingMetricsProcessor(OnboardingViewState viewState, ObservableActivity activity) {
        this.viewState = viewState;
    }

    public void trackDirectFacebookRegistration() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent(EVENT_LOGIN)
                .addProperty("service_provider", PROVIDER_FACEBOOK)
                .addProperty("context", CONTEXT_ONBOARDING)
                .addProperty("onboarding_screen", viewState.getCurrentScreenIndex())
                .build());
    }

    public void enqueueTrackDirectFacebookSignUp() {
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                .setEvent(EVENT_SIGN_UP)
                .addProperty("service_provider", PROVIDER_FACEBOOK)
                .addProperty("context", CONTEXT_ONBOARDING)
                .addProperty("onboarding_screen", viewState.getCurrentScreenIndex())
                .build());
        // Set only after the enqueue call returns, so the flag never claims an event that was not
        // handed to the tracker.
        signUpQueued = true;
    }

    /**
     * Drops a queued sign-up event after a failed attempt.
     */
    public void clear() {
        if (signUpQueued) {
            AnalyticsTrackerUtil.dequeueTrackingEvent(EVENT_SIGN_UP);
            signUpQueued = false;
        }
    }
}
