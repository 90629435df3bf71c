/*
 * Configures the shared attendees adapter for connection search on the profile screen, passing the
 * click listener through with fixed flags and the "profile_view" string.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesAdapter;

/**
 * Search results over the signed-in user's connections: alphabetical rows without the incoming
 * requests or the check-in banner.
 */
public class UserProfileSearchConnectionsAdapter extends AttendeesAdapter {

    public UserProfileSearchConnectionsAdapter(Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener, true, false, false, "profile_view");
    }

    @Override
    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        // Supplies the profile-specific layout that the base adapter uses for its empty view.
        return R.layout.view_empty_connections_user_profile;
    }
}
