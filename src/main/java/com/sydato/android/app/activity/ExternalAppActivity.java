package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydato.android.R;

/**
 * Opens another app named by the guide's menu item and closes itself: the app of the "android"
 * (package name) extra when installed, otherwise its store page, or the "url" extra in a viewer.
 */
public class ExternalAppActivity extends Activity {

    private static final String KEY_PACKAGE = "android";
    private static final String KEY_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = makeLaunchIntent();
        try {
            if (intent == null) {
                throw new ActivityNotFoundException();
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.NO_APP_FOUND, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private Intent makeLaunchIntent() {
        String packageName = getIntent().getStringExtra(KEY_PACKAGE);
        if (!TextUtils.isEmpty(packageName)) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                return launch;
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        return null;
    }
}
