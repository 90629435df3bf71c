/*
 * Builds the intent for one session and turns its extras into the fragment's arguments. getIntent
 * writes the id as a string, the guide id as a long and the ad hoc flag. makeArguments copies the
 * extras and fills whatever is missing: the guide id from the activity, the id from a uri's "id"
 * extra, ad hoc as false, and the limited flag from the stored guide event. The menu and the
 * discussion call makeArguments again, so they read the same values the fragment got.
 */
package com.sydato.android.schedule.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.schedule.details.fragment.SessionDetailsFragment;
import com.sydato.android.schedule.details.fragment.SessionDiscussionFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;

/**
 * Details screen of one schedule session, a guide event or a personal (ad hoc) session, shown by
 * SessionDetailsFragment. The intent carries the guide (GuideParams) and the session id; the
 * fragment's arguments are the intent's extras, completed with what the intent leaves out (a uri
 * launch gives only the guide and the id). A guide session's discussion opens from the menu.
 */
public class EventDetailsActivity extends GuideActivity {

    /**
     * The tag under which onCreate looks for an existing fragment before adding one.
     */
    private static final String FRAGMENT_TAG = "session_details";

    public static Intent getIntent(Context context, int guideId, long eventId) {
        // Without a flag, the id is taken to be a guide event, not a personal session.
        return getIntent(context, guideId, eventId, false);
    }

    public static Intent getIntent(Context context, int guideId, long eventId, boolean isAdHoc) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // The same keys, and value types, that SessionDetailsFragment.newInstance writes.
        intent.putExtra(SessionDetailsFragment.KEY_ID, String.valueOf(eventId));
        // The guide id is widened to a long, the type makeArguments checks for and the fragment
        // reads.
        intent.putExtra(SessionDetailsFragment.KEY_GUIDE_ID, (long) guideId);
        intent.putExtra(SessionDetailsFragment.KEY_IS_ADHOC, isAdHoc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar can be absent, so it is set up only when present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.DETAILS);
        }

        // A retained fragment survives recreation and is found again by its tag.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            // Without the check, recreation would replace the restored fragment with a new one and
            // lose its state.
            Fragment fragment = new SessionDetailsFragment();
            fragment.setArguments(makeArguments());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    private Bundle makeArguments() {
        Bundle extras = getIntent().getExtras();
        // A copy, so the intent's own extras stay unchanged; with no extras the arguments start
        // empty.
        Bundle arguments = extras != null ? new Bundle(extras) : new Bundle();

        if (!arguments.containsKey(SessionDetailsFragment.KEY_GUIDE_ID)) {
            // The activity's guideId comes from the guide parameters, which a uri launch also
            // carries.
            arguments.putLong(SessionDetailsFragment.KEY_GUIDE_ID, guideId);
        }

        long eventId = Util.getLong(arguments, SessionDetailsFragment.KEY_ID);
        // Zero is taken as no id; if "id" is missing too, "0" is written and isLimited skips the
        // lookup.
        if (eventId == 0) {
            // A uri launch carries the session id under "id".
            eventId = Util.getLong(arguments, "id");
            arguments.putString(SessionDetailsFragment.KEY_ID, String.valueOf(eventId));
        }

        boolean isAdHoc = Util.getBoolean(arguments, SessionDetailsFragment.KEY_IS_ADHOC, false);
        // Written back so the fragment always finds an explicit boolean, even when the intent had
        // none.
        arguments.putBoolean(SessionDetailsFragment.KEY_IS_ADHOC, isAdHoc);

        if (!arguments.containsKey(SessionDetailsFragment.KEY_IS_LIMITED)) {
            // A value already in the extras wins; for a personal session the && stops before
            // isLimited, so no database lookup runs.
            arguments.putBoolean(SessionDetailsFragment.KEY_IS_LIMITED, !isAdHoc && isLimited(eventId));
        }

        return arguments;
    }

    /**
     * Whether the guide event has limited registration; personal sessions never do.
     */
    private boolean isLimited(long eventId) {
        if (eventId == 0) {
            return false;
        }
        // A missing event gives null and so false, rather than an error.
        GuideEvent event = Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().load(eventId);
        return event != null && ScheduleUtil.isLimitedEvent(event);
    }

    /** A guide session has its discussion: the posts tagged with it. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt from the intent on each call; when the intent has no limited flag, the event
        // lookup runs again.
        if (!Util.getBoolean(makeArguments(), SessionDetailsFragment.KEY_IS_ADHOC, false)) {
            menu.add(Menu.NONE, R.id.discussion, Menu.NONE, R.string.DISCUSSION);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes the activity instead of opening a parent screen.
            finish();
            return true;
        }
        if (item.getItemId() == R.id.discussion) {
            // The discussion takes the place of the details but goes on the back stack, so Back
            // returns to them; the id comes from makeArguments, so the uri fallback applies here
            // too.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, SessionDiscussionFragment.newInstance(
                            Util.getLong(makeArguments(), SessionDetailsFragment.KEY_ID), guideId))
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
