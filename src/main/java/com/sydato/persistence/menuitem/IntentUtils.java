/*
 * Decides how a guide menu item's URL should be opened, then launches it. The predicates look at
 * the item's purpose, its URL path and its "dataSource" query parameter. The launch methods hand
 * that parameter to the YouTube app or to LinkLauncher. Callers test with a shouldLaunch method
 * before calling the matching launch method.
 */
package com.sydato.persistence.menuitem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.guide.GuideMenuItem;

import java.util.List;

public class IntentUtils {
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * True only when the item is marked as YouTube and the YouTube app has a launchable entry on
     * this device.
     */
    public static boolean shouldLaunchWithYoutubeApp(Context context, GuideMenuItem item) {
        return isYoutube(item) && hasYoutubeApp(context);
    }

    public static boolean shouldLaunchWithGooglePlusApp(GuideMenuItem item) {
        String datasource = getDatasource(item.getUrl());
        return datasource != null && LinkLauncher.isGooglePlusUrl(datasource);
    }

    public static boolean shouldLaunchInEventDetailsActivity(GuideMenuItem item) {
        // Open in the event details screen when the second path segment is "event"
        List<String> pathSegments = Uri.parse(item.getUrl()).getPathSegments();

        return (pathSegments.size() >= 2)
               && "event".equals(pathSegments.get(1));
    }

    /**
     * Without a dataSource parameter nothing is started and false is returned.
     */
    public static boolean launchWithYoutubeApp(Context context, GuideMenuItem item) {
        String datasource = getDatasource(item.getUrl());
        if (datasource != null) {
            return launchWithYoutubeApp(context, datasource);
        }
        return false;
    }

    public static void launchWithGooglePlusApp(Context context, GuideMenuItem item) {
        String datasource = getDatasource(item.getUrl());
        if (datasource != null) {
            LinkLauncher.launchGooglePlus(context, datasource);
        }
    }

    /**
     * Restricting the intent to the YouTube package means no other app or browser can take it. If
     * that app is missing, the exception is logged and false lets the caller choose another route.
     */
    public static boolean launchWithYoutubeApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(YOUTUBE_PACKAGE);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    public static boolean isYoutube(GuideMenuItem item) {
        return "youtube".equalsIgnoreCase(item.getPurpose());
    }

    public static boolean hasYoutubeApp(Context context) {
        return isAppInstalled(context, YOUTUBE_PACKAGE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Returns null when the URL has no dataSource parameter, and every caller checks for that
     * before use.
     */
    private static String getDatasource(String url) {
        return Uri.parse(url).getQueryParameter("dataSource");
    }
}
