/*
 * The intent decides the mode. start puts the guide params, the inbox id and, when editing, the
 * notification into extras, and onCreate uses the presence of the notification extra to choose
 * between create and edit. That flag then drives both the toolbar title and the save item's label.
 * Saving is handed entirely to EditCreateNotificationView; the activity only routes the menu tap
 * to it.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.ui.EditCreateNotificationView;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;

/**
 * Writes a new notification for an inbox of the guide, or edits one that is not sent yet. The
 * form saves through the toolbar's action and closes itself once the server has it.
 */
public class AdminEditNotificationActivity extends GuideActivity {

    private EditCreateNotificationView editView;
    /**
     * Set once in onCreate and read by onCreateOptionsMenu, which the framework calls after
     * onCreate.
     */
    private boolean isNewNotification;

    public static void start(Context context, int guideId, int inboxId, String productIdentifier) {
        start(context, guideId, inboxId, productIdentifier, null);
    }

    /**
     * Without a notification the form creates one; the product identifier is the guide's own,
     * which the form reads from the guide.
     */
    public static void start(Context context, int guideId, int inboxId, String productIdentifier, Notification notification) {
        Intent intent = new Intent(context, AdminEditNotificationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // Sent as an int under "inboxId", unlike AdminNotificationActivity, which sends its inbox
        // as a string under "i".
        intent.putExtra("inboxId", inboxId);
        if (notification != null) {
            // Without this extra, the screen opens for a new notification.
            intent.putExtra("notification", notification);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Derived from whether the extra is present, not from its value.
        isNewNotification = !getIntent().hasExtra("notification");

        setContentView(R.layout.activity_admin_edit_notification);

        Toolbar toolbar = findViewById(R.id.adminToolbar);
        // The layout's own toolbar becomes the action bar, so the title and menu below land on it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(isNewNotification ? R.string.ADMIN_NEW_NOTIFICATION : R.string.ADMIN_EDIT_NOTIFICATION);
        }

        // Looked up after setContentView; onOptionsItemSelected calls save on it.
        editView = findViewById(R.id.editNotificationView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_save, menu);
        // A new notification goes out (now or at its time) when saved.
        menu.findItem(R.id.save).setTitle(isNewNotification ? R.string.ADMIN_SEND : R.string.ADMIN_SAVE);
        // The result of super decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Consumed here whatever save does; the view handles both sending and closing.
            editView.save();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen instead of navigating to a parent activity, returning to
            // whichever screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
