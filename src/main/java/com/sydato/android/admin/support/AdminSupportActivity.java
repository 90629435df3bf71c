/*
 * Shows a support screen for one guide and opens the user's mail app with a message about it.
 * start puts the guide id into the intent as GuideParams extras. onCreate fills the screen from
 * the inherited guide field and wires the contact button to composeEmail. The same info string,
 * naming the guide and its id, appears on screen and as the email body.
 */
package com.sydato.android.admin.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;

/**
 * Help for a guide's admins: what the admin tools do, and a button that starts an email about the
 * guide in the user's mail app.
 */
public class AdminSupportActivity extends GuideActivity {

    public static void start(Context context, int guideId) {
        Intent intent = new Intent(context, AdminSupportActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_support);

        Toolbar toolbar = findViewById(R.id.adminToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.GUIDEBOOK_SUPPORT);
        }

        TextView guideInfo = findViewById(R.id.supportGuideInfo);
        guideInfo.setText(getString(R.string.ADMIN_SUPPORT_GUIDE_INFO, guide.getName(), guide.getGuideId()));

        findViewById(R.id.contactSupport).setOnClickListener(v -> composeEmail());
    }

    /**
     * The subject and body name the guide, so the request can be matched to it.
     */
    private void composeEmail() {
        // ACTION_SENDTO with a mailto: URI limits the apps that can handle the intent to email
        // apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ADMIN_SUPPORT_EMAIL_SUBJECT, guide.getName()));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ADMIN_SUPPORT_GUIDE_INFO, guide.getName(), guide.getGuideId()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(findViewById(R.id.contactSupport), R.string.ADMIN_SUPPORT_NO_EMAIL_APP, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen and goes back to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
