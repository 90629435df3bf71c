/*
 * Hosts UserProfileContainerView for the signed-in user and relays its page and search-visibility
 * callbacks to the toolbar menu. The intent carries an optional start page and a redirect flag.
 * The flag is copied into the static REDIRECTED in onCreate and cleared in onDestroy, so other
 * code can read it while this screen lives. Without a logged-in user onCreate finishes before
 * building any view, which is why the later callbacks null-check containerView.
 */
package com.sydato.android.feature.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.edit_settings.EditProfileActivity;
import com.sydato.android.feature.user.profile.ui.UserProfileContainerView;
import com.sydato.android.feature.user.search.UserProfileConnectionsSearchActivity;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.ObservableActivity;

/**
 * The signed-in user's own profile: header with avatar and name, and three pages (messages,
 * alerts, connections). Searching covers the connections; editing opens the profile settings.
 */
public class UserProfileActivity extends ObservableActivity implements UserProfileContainerView.PageChangeListener {

    /**
     * Page indices passed to setPage and stored across recreation; -1 in the extra means no page
     * was chosen.
     */
    public static final int PAGE_MESSAGES = 0;
    public static final int PAGE_ALERTS = 1;
    public static final int PAGE_CONNECTIONS = 2;

    private static final String EXTRA_PAGE = "page";
    private static final String EXTRA_REDIRECTED = "redirected";

    private static final int MENU_ITEM_SEARCH = 1;
    private static final int MENU_ITEM_EDIT = 2;

    /**
     * True while the open profile was reached through a redirect (a notification opening a page)
     * rather than by the user; such a visit does not count as reading the alerts.
     */
    public static boolean REDIRECTED = false;

    private UserProfileContainerView containerView;
    private boolean showSearch = true;

    /**
     * Opens on whatever page the container starts with, and not as a redirect.
     */
    public static void start(Context context) {
        context.startActivity(getIntent(context, -1, false));
    }

    /**
     * Opens the profile on the given page, marked as a redirect.
     */
    public static void startRedirected(Context context, int page) {
        context.startActivity(getIntent(context, page, true));
    }

    private static Intent getIntent(Context context, int page, boolean redirected) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_REDIRECTED, redirected);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The profile belongs to a signed-in user; without one the login opens instead.
        if (!SessionState.getInstance().isUserLoggedIn()) {
            finish();
            AccountUtil.startLoginActivity(this);
            return;
        }

        REDIRECTED = getIntent().getBooleanExtra(EXTRA_REDIRECTED, false);

        setContentView(R.layout.activity_user_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        containerView = (UserProfileContainerView) findViewById(R.id.userProfileContainer);
        containerView.setListener(this);
        containerView.setView(GlobalsUtil.CURRENT_USER);

        // Saved state wins over the intent: if the screen was opened on alerts (1) and switched to
        // connections (2) before a rotation, page 2 is restored.
        int page = savedInstanceState != null
                ? savedInstanceState.getInt(EXTRA_PAGE, -1)
                : getIntent().getIntExtra(EXTRA_PAGE, -1);
        if (page >= 0) {
            containerView.setPage(page);
        }
    }

    @Override
    protected void onResume() {
        // Re-binds the container to GlobalsUtil.CURRENT_USER on every return, so a user object
        // changed while another screen was on top is shown.
        super.onResume();
        if (containerView != null) {
            containerView.setView(GlobalsUtil.CURRENT_USER);
        }
    }

    @Override
    protected void onPause() {
        // Alerts seen on this visit are marked read when the user leaves.
        if (containerView != null) {
            containerView.updateAlertsReadState();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Reset so that code reading REDIRECTED after this screen is gone sees false.
        REDIRECTED = false;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (containerView != null) {
            outState.putInt(EXTRA_PAGE, containerView.getCurrentPage());
        }
    }

    @Override
    public void showSearchMenuItem(boolean shouldShow) {
        // The menu is rebuilt only when the visibility actually changes, so repeated callbacks
        // with the same value cost nothing.
        if (showSearch != shouldShow) {
            showSearch = shouldShow;
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search appears in the bar only while the container asks for it; edit always sits in the
        // overflow.
        if (showSearch) {
            menu.add(Menu.NONE, MENU_ITEM_SEARCH, Menu.NONE, R.string.SEARCH)
                    .setIcon(R.drawable.ic_search_24)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(Menu.NONE, MENU_ITEM_EDIT, Menu.NONE, R.string.EDIT_PROFILE)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_ITEM_SEARCH:
                // The search screen receives the container's current connection list.
                UserProfileConnectionsSearchActivity.start(this, containerView.getAllConnections());
                return true;
            case MENU_ITEM_EDIT:
                EditProfileActivity.start(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
