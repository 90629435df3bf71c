package com.sydato.android.app.activity.onboarding;

/**
 * An onboarding screen that can say which of its screens is showing, for the onboarding metrics.
 */
public interface OnboardingViewState {

    /**
     * Index of the screen the user is on, starting at 0.
     */
    int getCurrentScreenIndex();
}
