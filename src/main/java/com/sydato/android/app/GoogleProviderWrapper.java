/*
 * Provider that forwards every call to exactly one of two Google sign-in providers, native or
 * custom tab, chosen once in the constructor and recorded in useNative.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydato.android.controller.GoogleCustomTabProvider;
import com.sydato.android.controller.GoogleNativeProvider;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.view.Provider;
import com.sydato.util.Util1;

/** Utility class for correctly choosing which provider to use at runtime
 */
public class GoogleProviderWrapper implements Provider {
    /**
     * Decides which of the two provider fields was built; the other stays null, so every
     * delegating method must branch on this flag.
     */
    private final boolean useNative;

    private GoogleNativeProvider nativeProvider;
    private GoogleCustomTabProvider webProvider;

    /**
     * With attemptNative, fragment must be non-null, since its activity is read for the
     * availability check; the check's result is discarded and only activity feeds the provider
     * built here.
     */
    public GoogleProviderWrapper(boolean attemptNative, Fragment fragment, Activity activity) {
        if (attemptNative) {
            Util1.isGooglePlayServicesAvailable(fragment.getActivity());
        }

        // Native provider is disabled here; the custom tab provider is always used
        useNative = false;

        if (useNative) {
            nativeProvider = new GoogleNativeProvider(fragment);
        } else {
            webProvider = new GoogleCustomTabProvider(activity);
        }
    }

    /**
     * Native is used only when requested and Google Play Services is reported available for this
     * activity; otherwise it falls back to the custom tab provider.
     */
    public GoogleProviderWrapper(boolean attemptNative, Activity activity) {
        useNative = attemptNative && Util1.isGooglePlayServicesAvailable(activity);
        if (useNative) {
            nativeProvider = new GoogleNativeProvider(activity);
        } else {
            webProvider = new GoogleCustomTabProvider(activity);
        }
    }

    @Override
    public String getTitle() {
        return useNative ? nativeProvider.getTitle() : webProvider.getTitle();
    }

    @Override
    public String getProvider() {
        return useNative ? nativeProvider.getProvider() : webProvider.getProvider();
    }

    @Override
    public int getButtonId() {
        return useNative ? nativeProvider.getButtonId() : webProvider.getButtonId();
    }

    @Override
    public void setIcon(final ImageView imageView) {
        if (useNative) {
            nativeProvider.setIcon(imageView);
        } else {
            webProvider.setIcon(imageView);
        }
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        if (useNative) {
            nativeProvider.getCredentials(listener);
        } else {
            webProvider.getCredentials(listener);
        }
    }

    @Override
    public String getDescriptionString(Context context) {
        return useNative ? nativeProvider.getDescriptionString(context) : webProvider.getDescriptionString(context);
    }

    /**
     * Only the native provider is handed activity results; with the custom tab provider they are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (useNative) {
            nativeProvider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
