/*
 * Accepts a URI whose host is "profile" and whose first path segment is "privacy-settings", and
 * opens the privacy center for it. Validation runs the base checks first, then the host and path
 * checks, throwing ValidationException on any mismatch. The launch object is the raw URI string,
 * but the intent ignores it and only checks whether a current user is set.
 */
package com.sydato.android.controller.urilauncher

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sydato.android.privacy.PrivacyCenterActivity
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.android.util.GlobalsUtil
import com.sydato.util.router.UriLauncher

class ProfileUriLauncher(uriString: String) : InternalUriLauncher<String>(uriString) {

    override fun parseLaunchObject(uriString: String, context: Context): String = uriString

    @Throws(UriLauncher.ValidationException::class)
    override fun validateInternal(uriString: String, context: Context) {
        super.validateInternal(uriString, context)

        Uri.parse(uriString).let { uri ->
            assertValidHost("profile", uri.host)
            assertHasPath(uri)
        }
    }

    override fun getBaseIntent(launchObject: String, context: Context): Intent {
        return if (GlobalsUtil.CURRENT_USER != null) {
            PrivacyCenterActivity.getIntent(context)
        } else {
            // With no current user, the privacy center intent is handed to the sign-up fork
            // activity instead of being started directly.
            SignUpForkActivity.getIntent(context, PrivacyCenterActivity.getIntent(context))
        }
    }

    @Throws(UriLauncher.ValidationException::class)
    private fun assertHasPath(uri: Uri) {
        val path = uri.pathSegments
        // Only the first segment is checked, so "profile/privacy-settings/extra" passes. An empty
        // path gives null from firstOrNull, which fails the check and shows as "" in the message.
        if (path.firstOrNull() != "privacy-settings") {
            throw UriLauncher.ValidationException("Expected path: \"$PATH_PRIVACY_SETTINGS\", actual path: \"" + path.firstOrNull().orEmpty() + "\"")
        }
    }

    companion object {
        private val PATH_PRIVACY_SETTINGS = "privacy-settings"
    }
}
