package com.sydato.android.spaces;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.module_common.Build;
import com.sydato.persistence.Space;

/**
 * The space the app ships with, built from the build's resources. It has no last-updated date, so
 * the first update check fetches the server's copy.
 */
public class DefaultSpace extends Space {

    public DefaultSpace(Context context) {
        setUid(context.getString(R.string.space_uid));
        setName(context.getString(R.string.application_name));
        setUseGoogleMaps(Build.isUseGoogleMaps(context));
        setSsoUrl(emptyToNull(context.getString(R.string.space_sso_url)));
        setIsGatedSso(context.getResources().getBoolean(R.bool.space_is_gated_sso));
        setCustomAuthSocialProvider(emptyToNull(context.getString(R.string.space_custom_auth_social_provider)));
        setSocialProviderDisplayName(emptyToNull(context.getString(R.string.space_social_provider_display_name)));
        setSocialProviderDisplayLoginIcon(emptyToNull(context.getString(R.string.space_social_provider_display_login_icon)));
        setSchemaVersion(Space.SPACES_SCHEMA_VERSION);
        setTheme(new AssetsDefaultThemeProvider(context).getDefaultTheme());
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
