/*
 * Builds an alert dialog whose body is a scrolling vertical list of track rows for one session.
 * The guide and session ids travel in the fragment arguments. onCreateDialog loads the session's
 * tracks from that guide's database and inflates one TrackView per track through Util.setTracks.
 * The dialog then registers itself as the listener of every row.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrack;

import java.util.Collections;
import java.util.List;

/**
 * Lists every track of a session; tapping one opens the schedule of that track and closes the
 * list.
 */
public class TracksDialog extends DialogFragment implements TrackView.Listener {

    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_EVENT_ID = "eventId";

    /**
     * The ids go into the arguments bundle rather than fields because the framework keeps
     * arguments when it recreates the fragment.
     */
    public static TracksDialog create(long guideId, long eventId) {
        TracksDialog dialog = new TracksDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_GUIDE_ID, guideId);
        args.putLong(KEY_EVENT_ID, eventId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout trackList = new LinearLayout(getContext());
        trackList.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.tracks_dialog_padding);
        trackList.setPadding(padding, padding, padding, padding);

        // loadTracks reads the guide database here, synchronously, before the dialog is built.
        List<TrackView> trackViews = Util.setTracks(LayoutInflater.from(getContext()), trackList, loadTracks(), R.layout.view_track);
        for (TrackView trackView : trackViews) {
            trackView.setListener(this);
        }

        // Wrapping the list in a ScrollView keeps a long track list reachable inside the dialog's
        // limited height.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(trackList);

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.TRACKS)
                .setView(scrollView)
                .setNegativeButton(R.string.CLOSE, null)
                .create();
    }

    @Override
    public void onClick(GuideTrack track) {
        dismiss();
    }

    private List<GuideTrack> loadTracks() {
        Bundle args = getArguments();
        long guideId = args.getLong(KEY_GUIDE_ID);
        long eventId = args.getLong(KEY_EVENT_ID);

        // Each guide has its own DAO session, looked up by the guide id from the arguments.
        DaoSession session = Persistence.GUIDE_SESSION.get(guideId);
        GuideEvent event = session.getGuideEventDao().load(eventId);
        // If no stored row matches the session id, the list is empty and the dialog opens with no
        // tracks instead of failing.
        if (event == null) {
            return Collections.emptyList();
        }
        return ScheduleUtil.getColoredTracks(event, session.getGuideTrackDao());
    }
}
