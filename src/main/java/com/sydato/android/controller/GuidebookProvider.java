/*
 * Describes the email option in the provider list: its button, icon, title, description and the
 * "email" key that identifies it.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.view.Provider;

/**
 * The app's own email and password account. Its credentials come from the email form
 * (GuidebookProviderView) and are submitted directly, so it has no sign-in flow of its own.
 */
public class GuidebookProvider implements Provider {
    public static final String PROVIDER = "email";

    @Override
    public int getButtonId() {
        // Uses the generic action button instead of a provider-specific one.
        return R.id.providerActionButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_email);
    }

    @Override
    public String getTitle() {
        return "Email";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    /**
     * Email and password are typed into the form rather than fetched, so there is nothing to
     * fetch: the listener is told the request ended without credentials.
     */
    @Override
    public void getCredentials(ProviderListener listener) {
        // A null listener is accepted, so callers may ask without one and nothing happens.
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_EMAIL);
    }
}
