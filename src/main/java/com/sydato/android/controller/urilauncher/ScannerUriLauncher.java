/*
 * Turns an internal uri with the host "scanner" into an intent that opens IdentityActivity on its
 * scan-code page. Validation runs the base checks and then requires that host. There is nothing to
 * parse, so the launch object is always null and getBaseIntent ignores it.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;

/**
 * Opens the code scanner of the open guide for a uri with host "scanner".
 */
public class ScannerUriLauncher extends InternalUriLauncher<Void> {

    public ScannerUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        // A uri that passes the base checks but has any other host is rejected here.
        assertValidHost("scanner", Uri.parse(uriString).getHost());
    }

    @Override
    protected Void parseLaunchObject(String uri, Context context) {
        return null;
    }

    @Override
    protected Intent getBaseIntent(Void aVoid, Context context) {
        Intent intent = new Intent(context, IdentityActivity.class);
        // The scanner works inside a guide, so the open guide is passed on.
        new GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(intent);
        // This page key makes IdentityActivity open on the scan-code page instead of its default
        // page.
        intent.putExtra(IdentityActivity.Companion.getCURRENT_PAGE_KEY(), IdentityActivity.Companion.getPAGE_SCAN_CODE());
        return intent;
    }
}
