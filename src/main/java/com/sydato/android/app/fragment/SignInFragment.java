/*
 * Base class for full-screen translucent dialog fragments that host a BaseAuthenticationWebView
 * for sign-in. A subclass calls setUpView, which makes this fragment the web view's listener and
 * loads the "url" argument. The web view's verifier and error callbacks are forwarded to the
 * Listener the caller set. Cancelling the dialog reports onCancel. The static remove drops a
 * fragment by tag.
 */
package com.sydato.android.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.view.BaseAuthenticationWebView;

public abstract class SignInFragment extends DialogFragment implements BaseAuthenticationWebView.Listener {
    protected Listener listener;
    public interface Listener extends BaseAuthenticationWebView.Listener {
        void onCancel();
    }

    /**
     * Does nothing when no fragment has the given tag.
     */
    public static void remove(FragmentManager fragmentManager, String fragmentTag) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onVerifierReceived(String verifier) {
        if (listener != null) {
            listener.onVerifierReceived(verifier);
        }
    }

    @Override
    public void onError(String error) {
        // Unlike the other callbacks, this one has no null check, so a listener must be set before
        // the web view can report an error.
        listener.onError(error);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance, with its listener, survives configuration changes. The style
        // gives a frameless, translucent full-screen dialog.
        setRetainInstance(true);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is told before the framework handles the cancel.
        if (listener != null) {
            listener.onCancel();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The web view's callbacks come back to this fragment, which relays them to the listener.
     */
    protected void setUpView(BaseAuthenticationWebView view) {
        view.setListener(this);

        view.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getArguments().getString("url");
    }

    /**
     * Reads the "state" argument for subclasses.
     */
    protected String getState() {
        return getArguments().getString("state");
    }

    public abstract String getFragmentTag();
}
