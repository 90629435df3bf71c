/*
 * Signs in with Facebook through the Session API and reports the result to a ProviderListener.
 * getCredentials replaces any active session not in CREATED state with a new one and opens it for
 * reading from the fragment or the activity, using SSO with fallback and no extra permissions. The
 * SDK reports progress through call, which compares each state with the last one seen. OPENED
 * yields AccessTokenCredentials from the session token, CLOSED_LOGIN_FAILED yields a cancellation
 * or an error, and a repeated state is ignored.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.sydato.android.R;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.view.Provider;

import java.util.ArrayList;

public class FacebookProvider implements Session.StatusCallback, Provider {
    private final Fragment fragment;
    private final Activity activity;
    private ProviderListener listener;
    public static final String PROVIDER = "facebook";
    private final UiLifecycleHelper uiLifecycleHelper;
    /**
     * Last state seen, seeded from the active session at construction so a state already present
     * is not reported as new.
     */
    private SessionState currentState;

    public UiLifecycleHelper getUiLifecycleHelper() {
        return uiLifecycleHelper;
    }

    public FacebookProvider(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must be attached, since getActivity returns null otherwise.
        this.activity = fragment.getActivity();
        this.uiLifecycleHelper = new UiLifecycleHelper(this.activity, this);
        currentState = getCurrentState();
    }

    public FacebookProvider(Activity activity) {
        this.fragment = null;
        this.activity = activity;
        this.uiLifecycleHelper = new UiLifecycleHelper(activity, this);
        currentState = getCurrentState();
    }

    private SessionState getCurrentState() {
        Session session = Session.getActiveSession();
        return session == null ? null : session.getState();
    }

    @Override
    public void call(Session session, SessionState state, Exception e) {
        Log.e("test", currentState + "   " + state + " " + e);
        // Only real transitions trigger callbacks, so OPENED arriving twice in a row gives one
        // onCredentialsReceived.
        if (state != currentState) {
            if (state == SessionState.OPENED) {
                String accessToken = session.getAccessToken();

                if (listener != null) {
                    listener.onCredentialsReceived(this, new AccessTokenCredentials(accessToken, ""));
                }
            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
                // Stays null unless the exception is a FacebookAuthorizationException.
                ErrorResponse.TYPE errorType = null;
                if (e instanceof FacebookAuthorizationException)
                    errorType = ErrorResponse.TYPE.NETWORK_ERROR;

                if (e instanceof FacebookOperationCanceledException) {
                    if (listener != null)
                        listener.onCancelled();
                } else {
                    if (listener != null) {
                        // Falls back to the text "CLOSED_LOGIN_FAILED" when the SDK passes no
                        // exception.
                        listener.onError(errorType, e != null ? e.getMessage() : "CLOSED_LOGIN_FAILED");
                    }
                }
            }
        }

        // Updated after every callback, including those that matched the previous state.
        currentState = state;
    }

    @Override
    public int getButtonId() {
        return R.id.facebookButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_facebook);
    }

    @Override
    public String getTitle() {
        return "Facebook";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;
        Session session = Session.getActiveSession();
        // A CREATED session can be opened as is; any other state is closed with its tokens cleared
        // and replaced, so each call starts a fresh login.
        if (session == null || session.getState() != SessionState.CREATED) {
            if (session != null) {
                session.closeAndClearTokenInformation();
            }
            session = new Session(this.activity);
            Session.setActiveSession(session);
        }

        // Uses the activity form when this provider was built from an activity, and the fragment
        // form otherwise.
        if (this.fragment == null) {
            session.openForRead(new Session.OpenRequest(this.activity)
                    .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
                    .setPermissions(new ArrayList<String>())
                    .setCallback(this));
        } else {
            session.openForRead(new Session.OpenRequest(this.fragment)
                    .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
                    .setPermissions(new ArrayList<String>())
                    .setCallback(this));
        }
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_FACEBOOK);
    }
}
