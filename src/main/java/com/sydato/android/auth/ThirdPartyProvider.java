/*
 * Signs in to a custom-auth space through the space's own web page, opened in the browser.
 * showCustomTab builds the page address with the redirect address and a random state for this
 * instance. It registers this provider with ReEnterOAuthActivity under that state and then opens
 * the browser. A redirect carrying the same state brings the code to onVerifierReceived, and
 * getCredentials wraps it with the provider name. Title and provider name are read from the
 * current space on each call, so they follow space switches.
 */
package com.sydato.android.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.CustomTabBasedProvider;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

import java.util.UUID;

/**
 * The sign-in service of a custom-auth space, opened in the browser. The service returns to the
 * app with an authorization code, which is sent to the account API as the credentials of the
 * space's provider; the server checks it with the service.
 */
public class ThirdPartyProvider extends CustomTabBasedProvider {
    private static final String DEFAULT_PROVIDER = "custom";

    /**
     * Created once per provider instance and sent both in the page address and to awaitCode.
     * ReEnterOAuthActivity hands over a code only when the redirect carries this same value.
     */
    private final String state = UUID.randomUUID().toString();

    public ThirdPartyProvider(Activity activity) {
        super(activity);
    }

    protected Space getSpace() {
        return SpacesManager.get().getCurrentSpace();
    }

    /**
     * The space's sign-in page: its custom auth data when that is a web address.
     */
    protected String getSignInPage() {
        Space space = getSpace();
        String page = space != null ? space.getCustomAuthExtraData() : null;
        if (page != null && (page.startsWith("http://") || page.startsWith("https://"))) {
            return page;
        }
        return null;
    }

    @Override
    protected String getAuthenticationUrl() {
        String page = getSignInPage();
        if (TextUtils.isEmpty(page)) {
            return null;
        }

        // The page's own query parameters are kept, and redirect_uri and state are appended after
        // them, each encoded by the Uri builder.
        return Uri.parse(page).buildUpon()
                .appendQueryParameter("redirect_uri", ReEnterOAuthActivity.getRedirectUri(activity))
                .appendQueryParameter("state", state)
                .build()
                .toString();
    }

    @Override
    protected void showCustomTab(ProviderListener listener) {
        String url = getAuthenticationUrl();
        if (url == null) {
            listener.onError(ErrorResponse.TYPE.UNKNOWN, "No sign-in page for " + getProvider());
            return;
        }

        // Registered before the browser opens so the redirect finds a waiting provider; a newer
        // sign-in replaces this one. If no app can open the address, the registration is withdrawn
        // so a later redirect cannot reach this provider.
        ReEnterOAuthActivity.awaitCode(this, state);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ReEnterOAuthActivity.cancelAwait(this);
            listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage());
        }
    }

    @Override
    protected Credentials getCredentials(String code) {
        return new ThirdPartyAuthCredentials(code, getProvider(), "");
    }

    @Override
    public int getButtonId() {
        return R.id.customProviderButton;
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.social_provider_display_login_icon);
    }

    @Override
    public String getTitle() {
        Space space = getSpace();
        if (space != null && !TextUtils.isEmpty(space.getSocialProviderDisplayName())) {
            return space.getSocialProviderDisplayName();
        }
        // Falls back to the provider name, so a space with neither a display name nor a custom
        // provider shows "custom".
        return getProvider();
    }

    @Override
    public String getProvider() {
        Space space = getSpace();
        if (space != null && !TextUtils.isEmpty(space.getCustomAuthSocialProvider())) {
            return space.getCustomAuthSocialProvider();
        }
        return DEFAULT_PROVIDER;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_THIRD_PARTY, getTitle());
    }
}
