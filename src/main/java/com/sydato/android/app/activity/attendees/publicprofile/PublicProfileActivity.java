/*
 * Opens from start() with the User parceled into the intent and finishes at once if none arrived.
 * Otherwise it hands that user to PublicProfileView for display. While started it listens on the
 * EventBus: a connection change for the same user replaces the held user and redraws, and a
 * sign-in change redraws with the held user. Registering in onStart and unregistering in onStop
 * means events arrive only while the screen is visible.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.ObservableActivity;

import de.greenrobot.event.EventBus;

/**
 * A user's public profile: from here the viewer asks to connect, answers the user's request,
 * removes the connection or starts a conversation.
 */
public class PublicProfileActivity extends ObservableActivity {

    /**
     * Intent extra key under which the parcelable User travels.
     */
    public static final String KEY_USER = "user";

    private PublicProfileView publicProfileView;
    private User user;

    public static void start(Context context, User user) {
        if (context == null || user == null) {
            return;
        }
        Intent intent = new Intent(context, PublicProfileActivity.class);
        intent.putExtra(KEY_USER, user);
        // Links in text may hand over a context that is not an activity.
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = getIntent().getParcelableExtra(KEY_USER);
        // Without a user there is nothing to show, so the screen closes before inflating its
        // layout. The code below can therefore assume user is non-null.
        if (user == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_public_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.publicProfileToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(UserUtil.getName(this, user.getFirstName(), user.getLastName()));
        }

        publicProfileView = (PublicProfileView) findViewById(R.id.publicProfileView);
        publicProfileView.refresh(user);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen; it does not navigate to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A request sent, cancelled, accepted or a connection removed: the profile is shown again
     * with the new state.
     */
    public void onEventMainThread(ConnectionChangedEvent event) {
        // Users are matched with User.equals, so a change for another user is ignored. On a match
        // the profile shows the event's instance from then on.
        if (event != null && event.getUser() != null && event.getUser().equals(user)) {
            user = event.getUser();
            publicProfileView.refresh(user);
        }
    }

    /**
     * Signing in or out changes which actions the profile offers.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        publicProfileView.refresh(user);
    }
}
