/*
 * Lays out a session's tracks in an overflow layout that ends with an indicator reporting how many
 * tracks did not fit. When attached, it loads the session's colored tracks from the guide's
 * database and passes them to setTracks. In the layout editor it uses five sample tracks instead.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.view.OverflowLayout;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideTrack;

import java.util.Arrays;
import java.util.List;

public class TracksView extends OverflowLayout {

    private final LayoutInflater inflater;

    public void setTracks(List<GuideTrack> tracks) {

        // Set the tracks
        Util.setTracks(inflater, this, tracks, R.layout.view_track);

        // Set initial state of overflow
        TrackOverflowView trackOverflowView = (TrackOverflowView) inflater.inflate(R.layout.view_track_overflow, this, false);
        // The count set here is only the initial state; onOverflow rewrites it with the size of
        // the hidden list.
        trackOverflowView.setNumMoreTracks(100);
        addView(trackOverflowView);
        doOverflow();

    }

    public TracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onOverflow(View indicator, List<View> shown, List<View> hidden) {
        ((TrackOverflowView) indicator).setNumMoreTracks(hidden.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {

            List<GuideTrack> fake = Arrays.asList(
                    Util.testTrack("Track 1"),
                    Util.testTrack("Track 2"),
                    Util.testTrack("Track 3"),
                    Util.testTrack("Track 4"),
                    Util.testTrack("Track 5")
            );
            setTracks(fake);

        } else {
            // Outside edit mode the hosting context must be a SessionDetailsContext, otherwise
            // this cast throws; its session and guide choose which tracks and which DAO are used.
            SessionDetailsContext context = (SessionDetailsContext) getContext();
            setTracks(ScheduleUtil.getColoredTracks(context.session, Persistence.GUIDE_SESSION.get(
                            context.guide.getId()).getGuideTrackDao()));
        }

    }
}
