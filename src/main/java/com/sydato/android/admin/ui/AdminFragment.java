/*
 * Hosts the admin screen: it inflates the layout holding an AdminView and ties a
 * PublishStatusUpdater to the fragment lifecycle, starting an update on each resume and cancelling
 * pending work on pause. Each resume also records an admin-view analytics event through the
 * AdminView.
 */
package com.sydato.android.admin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.module_common.GuideFragment;

public class AdminFragment extends GuideFragment {

    private AdminView adminView;
    private PublishStatusUpdater updater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that onResume, which always follows it, can rely on the updater
        // being present.
        updater = new PublishStatusUpdater(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admin, container, false);
        adminView = rootView.findViewById(R.id.adminView);
        adminView.trackAdminView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updater.update();
        adminView.trackAdminView();
    }

    @Override
    public void onPause() {
        super.onPause();
        updater.cancelPending();
    }
}
