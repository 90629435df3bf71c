/*
 * Hands a uri to another app as an ACTION_VIEW intent. Validation builds that intent, resolves it
 * with Util1.getResolveInfos and demands at least one handler from a package other than this app's
 * own. The intent is kept in a field so getLaunchIntent reuses it, and a new one is built only if
 * validation never ran on this instance. It does not call the superclass validation and applies no
 * scheme or host checks.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sydato.util.Util1;
import com.sydato.util.router.UriLauncher;

import java.util.List;

/**
 * Launches an Uri externally.
 */
public class DefaultExternalUriLauncher extends UriLauncher<Uri> {
    // cache the intent to check if there is an activity to handle it
    private Intent intent;

    public DefaultExternalUriLauncher(String uri) {
        super(uri);
    }

    /**
     * Asserts that there is an external activity to handle the uri
     */
    @Override
    public void validateInternal(String uri, Context context) {
        intent = makeIntent(Uri.parse(uri));
        List<ResolveInfo> resolveInfoList = Util1.getResolveInfos(intent, context);

        // Two failures are told apart: nothing resolves at all, or every match belongs to this
        // app's own package.
        if (resolveInfoList.size() > 0) {
            if (!hasExternalPackage(resolveInfoList, context)) {
                throw new ValidationException("No external activity found for data: '" + uri + "'");
            }
        } else {
            throw new ValidationException("No activity found for data: '" + uri + "'");
        }
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri);
    }

    @Override
    protected Intent getLaunchIntent(Uri uri, Context context) {
        return intent == null ? makeIntent(uri) : intent;
    }

    /**
     * Returns true as soon as one resolved activity lives in another package; an empty list gives
     * false.
     */
    private static boolean hasExternalPackage(List<ResolveInfo> resolveInfoList, Context context) {
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (!context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    private static Intent makeIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }
}
