/*
 * Reuses ThirdPartyProvider's browser flow, but takes the sign-in page from the space's SSO
 * address and sends the returned code under the provider name "sso".
 */
package com.sydato.android.auth;

import android.app.Activity;

import com.sydato.persistence.Space;

/**
 * Single sign-on of a space that may also be used without signing in: the space's SSO page is
 * opened in the browser and its authorization code is sent as "sso" credentials.
 */
public class NonGatedSsoProvider extends ThirdPartyProvider {
    public static final String PROVIDER = "sso";

    public NonGatedSsoProvider(Activity activity) {
        super(activity);
    }

    @Override
    protected String getSignInPage() {
        Space space = getSpace();
        // Unlike the parent, this address is used without checking its scheme, and a missing space
        // gives null, which showCustomTab reports as an error.
        return space != null ? space.getSsoUrl() : null;
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }
}
