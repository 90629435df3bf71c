/*
 * User search over a profile's connections: it reuses UserSearchActivity's list and filtering with
 * a connections adapter and hint, and a tapped row opens that user's public profile. This screen
 * is not finished on tap, so going back returns to the filtered list.
 */
package com.sydato.android.feature.user.search;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.feature.user.profile.ui.UserProfileSearchConnectionsAdapter;
import com.sydato.models.User;

import java.util.List;

public class UserProfileConnectionsSearchActivity extends UserSearchActivity {

    public static void start(Context context, List<AttendeeAdapterItem> list) {
        UserSearchActivity.start(UserProfileConnectionsSearchActivity.class, context, list);
    }

    public static void startForResult(AppCompatActivity appCompatActivity, List<AttendeeAdapterItem> list) {
        UserSearchActivity.startForResult(UserProfileConnectionsSearchActivity.class, appCompatActivity, list);
    }

    @Override
    protected AttendeesAdapter getAdapter() {
        // The adapter receives this class's own click listener, so taps open a profile instead of
        // returning a result through the parent's listener.
        return new UserProfileSearchConnectionsAdapter(this, connectionClickListener);
    }

    @Override
    protected int getHintResId() {
        return R.string.SEARCH_CONNECTIONS;
    }

    //region Click listeners

    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter position of the tapped row view selects the user.
            int position = userListRecyclerView.getChildAdapterPosition(v);
            User user = adapter.getItem(position);
            PublicProfileActivity.start(UserProfileConnectionsSearchActivity.this, user);
        }
    };
    //endregion
}
