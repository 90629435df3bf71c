/*
 * Hosts an EditSessionView and routes the toolbar to it. The save item calls its save method, and
 * both back and the up arrow check hasUnsavedChanges before leaving. The session goes in as a
 * parcel extra under SESSION_KEY alongside the guide parameters, and this activity does not read
 * it itself. After a confirmed discard, the screen finishes without saving.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.EditSessionView;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;

/**
 * Edits one session of the guide: its name, all-day flag, date and times, description and
 * location. Saving sends the changed fields and closes the screen; leaving with unsaved changes
 * asks first.
 */
public class AdminEditSessionActivity extends GuideActivity {

    /**
     * Public so the key that start writes can be read outside this class.
     */
    public static final String SESSION_KEY = "session";

    private EditSessionView editSessionView;

    public static void start(Context context, int guideId, Session session) {
        Intent intent = new Intent(context, AdminEditSessionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(SESSION_KEY, session);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_session);

        Toolbar toolbar = findViewById(R.id.adminToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.ADMIN_EDIT_SESSION);
        }

        editSessionView = findViewById(R.id.editSessionView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_save, menu);
        // The description editor inflates the same save menu and retitles it to done, so each
        // screen sets its own title.
        menu.findItem(R.id.save).setTitle(R.string.ADMIN_SAVE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            editSessionView.save();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed so it gets the same unsaved-changes prompt
            // as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With no unsaved changes, the default back handling closes the screen at once.
        if (editSessionView.hasUnsavedChanges()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.ADMIN_DISCARD_SESSION_CHANGES)
                    .setPositiveButton(R.string.ADMIN_DISCARD, (dialog, which) -> {
                        dialog.dismiss();
                        // This calls finish rather than onBackPressed, which would check
                        // hasUnsavedChanges again and show the dialog a second time.
                        finish();
                    })
                    .setNegativeButton(R.string.CANCEL, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
