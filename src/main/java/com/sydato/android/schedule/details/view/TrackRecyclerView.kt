/*
 * Shows a session's colored tracks as a horizontal, scrollable row of items when the session has
 * two or more of them, and hides itself otherwise. All setup runs in onAttachedToWindow, which
 * reads the session and guide from the hosting context and looks up the guide's track data. Each
 * item reports clicks back through the Listener callback, which opens ScheduleActivity for that
 * track.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.details.adapter.TrackMultiViewAdapter
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.Guide
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.ui.recyclerview.MarginItemDecoration

class TrackRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs), TrackMultiViewAdapter.Listener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        addItemDecoration(MarginItemDecoration(
                resources.getDimensionPixelSize(R.dimen.base_h_padding_medium),
                resources.getDimensionPixelSize(R.dimen.base_h_padding),
                MarginItemDecoration.Orientation.HORIZONTAL))

        // The hosting context must implement SessionDetailsContext, or this cast throws
        // ClassCastException.
        var sessionDetailsContext = context as SessionDetailsContext
        var session = sessionDetailsContext.session
        var guide: Guide = sessionDetailsContext.guide
        var guideSession = Persistence.GUIDE_SESSION.get(guide.id)
        var coloredTracks: List<GuideTrack> = ScheduleUtil.getColoredTracks(session, guideSession.guideTrackDao)

        // With exactly one track, TrackSingleView shows it instead. With none, both views are
        // hidden.
        if (coloredTracks.size > 1) {
            adapter = TrackMultiViewAdapter(coloredTracks, this)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }

    }

    /**
     * The adapter calls this when an item is tapped.
     */
    override fun onTrackItemClicked(track: GuideTrack) {
        ScheduleActivity.start(context, track)
    }
}
