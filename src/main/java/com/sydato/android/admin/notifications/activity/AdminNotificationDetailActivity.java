/*
 * Opens with the notification passed in the start intent and, once the admin confirms, asks the
 * notifications API to delete it. The intent carries the guide parameters and the parcelled
 * notification, and onCreate reads the notification back. The delete menu item only appears when a
 * notification arrived. The delete call is enqueued with the detail view as its callback, so the
 * view handles the server's answer. The API instance is built once per activity from
 * RetrofitProvider.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.ui.NotificationDetailView;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.notifications.util.NotificationApi;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.rest.rest.RetrofitProvider;

/**
 * Shows a notification that has been sent, and lets the admin delete it.
 */
public class AdminNotificationDetailActivity extends GuideActivity {

    private NotificationDetailView detailView;
    private Notification notification;

    private final NotificationApi api = RetrofitProvider.newBuilderApi(NotificationApi.class);

    /**
     * The extra key "notification" must match the one onCreate reads back.
     */
    public static void start(Context context, int guideId, Notification notification) {
        Intent intent = new Intent(context, AdminNotificationDetailActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("notification", notification);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the intent has no notification. onCreateOptionsMenu then leaves out
        // the delete item, and since confirmDelete is only reached from that item, it never runs
        // without an id.
        notification = getIntent().getParcelableExtra("notification");

        setContentView(R.layout.activity_admin_notification_detail);

        Toolbar toolbar = findViewById(R.id.adminToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.ADMIN_NOTIFICATION);
        }

        detailView = findViewById(R.id.notificationDetailView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (notification != null) {
            getMenuInflater().inflate(R.menu.admin_delete, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            confirmDelete();
            return true;
        }
        // The up arrow closes the screen directly instead of going through back navigation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.DELETE_NOTIFICATION_CONFIRM_MESSAGE)
                .setPositiveButton(R.string.YES, (dialog, which) -> {
                    dialog.dismiss();
                    // The detail view hides the overlay again and closes the screen once the
                    // server has answered.
                    findViewById(R.id.loadingOverlay).setVisibility(View.VISIBLE);
                    // The response goes to detailView as the Retrofit callback. Nothing in this
                    // activity waits for it, and the dialog is already dismissed by then.
                    api.deleteNotification(notification.getId()).enqueue(detailView);
                })
                .setNegativeButton(R.string.NO, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
