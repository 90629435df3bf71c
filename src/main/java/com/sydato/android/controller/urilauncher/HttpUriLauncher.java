/*
 * Opens a web address. Validation only checks that java.net.URL accepts the string, and the launch
 * object is the string itself. When the build setting, the link type and an installed app all
 * allow it, the intent goes to that app; otherwise it goes to the in-app WebViewActivity under the
 * "url" extra.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.module_common.Build;
import com.sydato.persistence.menuitem.LinkLauncher;
import com.sydato.util.router.UriLauncher;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpUriLauncher extends UriLauncher<String> {
    protected HttpUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        try {
            new URL(uriString);
        } catch (MalformedURLException x) {
            throw new UriLauncher.ValidationException("Invalid url");
        }
    }

    @Override
    protected Intent getLaunchIntent(String uriString, Context context) {
        // All three checks must pass to leave the web view, so if the app is not installed the
        // link still opens in WebViewActivity.
        if (Build.isNativeGooglePlusURL(context) && LinkLauncher.isGooglePlusUrl(uriString) && LinkLauncher.isGooglePlusInstalled(context)) {
            return LinkLauncher.getGooglePlusIntent(uriString);
        } else {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url", uriString);
            return i;
        }

    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        return uriString;
    }
}
