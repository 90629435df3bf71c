/*
 * Runs a web-view sign-in for a provider and reports the result to a ProviderListener.
 * getCredentials(listener) stores the listener, gets the sign-in address on a new thread, then
 * shows a SignInDialog on the main thread. The dialog calls back onVerifierReceived, onCancel or
 * onError, and a verifier is exchanged for credentials on a second new thread before the result is
 * posted back. The ActivityWrapper guards every fragment transaction and the final delivery, and
 * one fragment tag per provider lets a repeated sign-in replace the earlier dialog.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.view.BaseAuthenticationWebView;
import com.sydato.android.view.LinkedInAuthenticationView;
import com.sydato.android.view.Provider;
import com.sydato.android.view.TwitterAuthenticationView;

/**
 * A provider whose sign-in page runs in a web view shown in a dialog fragment. Subclasses build
 * the sign-in address and turn the verifier from the redirect into credentials; both run off the
 * main thread, and the listener is always called on the main thread.
 */
public abstract class WebViewBasedProvider implements Provider, SignInFragment.Listener {

    /**
     * The activity the providers show their dialog in; marked destroyed by its owner so that late
     * results don't touch a dead activity.
     */
    public static class ActivityWrapper {
        private final Activity activity;
        /**
         * Set by the owner; isDestroyed is also true when the activity is null or finishing, so
         * those cases need no explicit call.
         */
        private boolean destroyed;

        public ActivityWrapper(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        public boolean isDestroyed() {
            return destroyed || activity == null || activity.isFinishing();
        }

        public void setDestroyed(boolean destroyed) {
            this.destroyed = destroyed;
        }
    }

    protected final ActivityWrapper wrapper;
    /**
     * Bound to the main looper; listener calls and fragment work from background threads are
     * posted through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by each getCredentials call, so only the latest listener gets results, including
     * results of earlier runs still in flight.
     */
    private ProviderListener listener;

    protected WebViewBasedProvider(ActivityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * The sign-in page to open. May do network work; called off the main thread.
     */
    protected abstract String getAuthenticationUrl() throws Exception;

    /**
     * Turns the verifier (OAuth1) or code (OAuth2) into credentials. Called off the main thread.
     */
    protected abstract Credentials getCredentials(String verifier) throws Exception;

    /**
     * The state value passed to the web view, or null when the flow has none.
     */
    protected String getState() {
        return null;
    }

    protected String getFragmentTag() {
        // For example "sign_in_twitter"; the same tag is used to show, remove and look up the
        // dialog, and it is stored in the dialog's arguments.
        return "sign_in_" + getProvider();
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        // Set before the thread starts, so an error posted from that thread finds the listener.
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = getAuthenticationUrl();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showSignIn(url);
                        }
                    });
                } catch (final Exception e) {
                    // The message may be null and is passed on unchanged.
                    postError(e.getMessage());
                }
            }
        }).start();
    }

    private void showSignIn(String url) {
        // If the activity is gone or is not a FragmentActivity, the dialog is not shown and the
        // listener is not told.
        if (wrapper.isDestroyed() || !(wrapper.getActivity() instanceof FragmentActivity)) {
            return;
        }

        FragmentManager manager = ((FragmentActivity) wrapper.getActivity()).getSupportFragmentManager();
        // Any dialog with the same tag is removed first, so starting sign-in twice does not stack
        // two dialogs.
        SignInFragment.remove(manager, getFragmentTag());

        SignInDialog dialog = SignInDialog.create(getProvider(), url, getState(), getFragmentTag());
        dialog.setListener(this);
        dialog.show(manager, getFragmentTag());
    }

    private void dismissSignIn() {
        if (wrapper.isDestroyed() || !(wrapper.getActivity() instanceof FragmentActivity)) {
            return;
        }
        SignInFragment.remove(((FragmentActivity) wrapper.getActivity()).getSupportFragmentManager(), getFragmentTag());
    }

    @Override
    public void onVerifierReceived(final String verifier) {
        // The dialog is dismissed first, so it closes whether or not a verifier came back.
        dismissSignIn();

        // A null or empty verifier counts as a cancel, so the listener hears onCancelled rather
        // than an error.
        if (verifier == null || verifier.isEmpty()) {
            onCancel();
            return;
        }

        // Captured here because inside the anonymous Runnable, this refers to the Runnable.
        final Provider provider = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Credentials credentials = getCredentials(verifier);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked at delivery time, so a result that arrives after the
                            // activity is destroyed is dropped; errors are posted without this
                            // check.
                            if (listener != null && !wrapper.isDestroyed()) {
                                listener.onCredentialsReceived(provider, credentials);
                            }
                        }
                    });
                } catch (Exception e) {
                    postError(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onCancel() {
        // Runs on the caller's thread, unlike the other results, which are posted to the main
        // thread.
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onError(String error) {
        dismissSignIn();
        postError(error);
    }

    private void postError(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Every failure, including a failed address fetch or token exchange, is
                    // reported with the NETWORK_ERROR type.
                    listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, message);
                }
            }
        });
    }

    /**
     * Full-screen dialog holding the provider's sign-in web view.
     */
    public static class SignInDialog extends SignInFragment {
        private static final String KEY_PROVIDER = "provider";
        private static final String KEY_TAG = "tag";

        /**
         * The provider and tag are read back by onCreateView and getFragmentTag; state may be
         * null.
         */
        public static SignInDialog create(String provider, String url, String state, String tag) {
            Bundle args = new Bundle();
            args.putString(KEY_PROVIDER, provider);
            args.putString("url", url);
            args.putString("state", state);
            args.putString(KEY_TAG, tag);

            SignInDialog dialog = new SignInDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            BaseAuthenticationWebView view;
            // Only LinkedIn gets its own view; every other provider id gets the Twitter view.
            if (LinkedInProvider.PROVIDER.equals(getArguments().getString(KEY_PROVIDER))) {
                view = new LinkedInAuthenticationView(inflater.getContext());
            } else {
                view = new TwitterAuthenticationView(inflater.getContext());
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setState(getState());
            setUpView(view);
            return view;
        }

        @Override
        public String getFragmentTag() {
            // Read from the arguments, so the tag is still there after the fragment manager
            // recreates the dialog.
            return getArguments().getString(KEY_TAG);
        }
    }
}
