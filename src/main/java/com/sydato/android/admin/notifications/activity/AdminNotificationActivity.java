/*
 * Hosts NotificationView under the layout's toolbar. The view loads its own data; the activity
 * only tracks the first view, refreshes on later resumes and handles Up.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.ui.NotificationView;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;

/**
 * The admin list of a guide's notifications, scheduled ones first and then sent ones, with a
 * button to write a new one.
 */
public class AdminNotificationActivity extends GuideActivity {

    private NotificationView notificationView;
    /**
     * False until the first onResume, so the view's initial load is not doubled.
     */
    private boolean hasResumed = false;

    /**
     * The inbox goes in as the string extra "i", the form a link's query gives it; the product
     * identifier is the guide's own, which the screens read from the guide.
     */
    public static void start(Context context, int guideId, int inboxId, String productIdentifier) {
        Intent intent = new Intent(context, AdminNotificationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // E.g. inbox 7 travels as "7".
        intent.putExtra("i", String.valueOf(inboxId));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_notifications);

        Toolbar toolbar = findViewById(R.id.adminToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.NOTIFICATIONS);
        }

        notificationView = findViewById(R.id.notificationView);
        // Called once per activity creation, not on each resume.
        notificationView.trackNotificationsView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list loads itself when first shown; coming back from the editor or the detail
        // screen loads it again so created, changed and deleted notifications show.
        if (hasResumed) {
            notificationView.refresh();
        }
        // Set after the check, so the first resume skips the refresh and every later one runs it.
        hasResumed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes, returning to the screen that started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
