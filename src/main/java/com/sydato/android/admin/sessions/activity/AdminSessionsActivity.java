/*
 * Lays the screen out around a SessionsView, which owns the list, the search and its own toolbar;
 * the activity mainly forwards to it. Menu items and back presses go to the view first. They fall
 * through to default handling only when the view declines them. Only the first resume of each
 * instance skips refreshing the list.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.SessionsView;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.ui.component.ComponentEmptyState;

/**
 * The admin list of the guide's sessions, by day around today, with a search over all of them.
 * Tapping a session opens it for editing.
 */
public class AdminSessionsActivity extends GuideActivity {

    private SessionsView sessionsView;
    /**
     * This flag is not saved in the bundle, so an activity recreated after rotation also skips the
     * refresh on its first resume.
     */
    private boolean hasResumed = false;

    public static void start(Context context, int guideId) {
        Intent intent = new Intent(context, AdminSessionsActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_sessions);

        sessionsView = findViewById(R.id.sessionsView);
        // The view swaps its own toolbar for the search bar, so that toolbar is the action bar.
        setSupportActionBar(sessionsView.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.SCHEDULE);
        }

        // The view words the empty state only when the search mode changes, so the list starts
        // with the wording for no sessions.
        ComponentEmptyState emptyView = findViewById(R.id.emptyView);
        emptyView.setTitle(getString(R.string.NO_SESSIONS_TITLE));
        emptyView.setSubtitle(getString(R.string.NO_SESSIONS_MESSAGE));

        // This runs on every creation, including recreation after a configuration change.
        sessionsView.trackSessionsView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list loads itself when first shown; coming back from the editor loads it again so
        // changed and deleted sessions show.
        if (hasResumed) {
            sessionsView.refresh();
        }
        hasResumed = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_sessions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The view gets the first chance at each item, including home. Only items it declines
        // reach the up handling below.
        if (sessionsView.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first leaves the search, then the screen.
     */
    @Override
    public void onBackPressed() {
        // The view returns true when it has handled the press itself.
        if (!sessionsView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
