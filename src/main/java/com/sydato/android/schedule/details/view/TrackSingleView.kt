/*
 * Shows a session's only colored track as its name next to an icon tinted with the track's color,
 * and hides itself otherwise; tapping it opens ScheduleActivity for that track. It looks up tracks
 * the same way TrackRecyclerView does, so between them one view or neither is visible.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.Guide
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.themeable.GBLinearLayout

class TrackSingleView(context: Context, attrs: AttributeSet) : GBLinearLayout(context, attrs), View.OnClickListener {

    /**
     * Assigned only in the one-track branch, which is also the only place the click listener is
     * registered, so onClick never reads it uninitialized.
     */
    lateinit var track : GuideTrack

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        var sessionDetailsContext = context as SessionDetailsContext
        var session = sessionDetailsContext.session
        var guide: Guide = sessionDetailsContext.guide
        var guideSession = Persistence.GUIDE_SESSION.get(guide.id)

        var coloredTracks: List<GuideTrack> = ScheduleUtil.getColoredTracks(session, guideSession.guideTrackDao)

        var visibility : Int
        if (coloredTracks.size == 1) {
            visibility = View.VISIBLE

            track = coloredTracks[0]

            var name = findViewById<TextView>(R.id.name)
            name.text = track.name

            var icon = findViewById<ImageView>(R.id.icon)
            // MULTIPLY blends the icon's pixels with the track color, tinting it rather than
            // painting it flat.
            icon.setColorFilter(getColor(track), PorterDuff.Mode.MULTIPLY)

            setOnClickListener(this)
        } else {
            visibility = View.GONE
        }

        setVisibility(visibility)
    }

    override fun onClick(view: View?) {
        ScheduleActivity.start(context, track)
    }

    /**
     * Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws on anything
     * else. Any failure falls back to white, which leaves the icon unchanged under MULTIPLY.
     */
    private fun getColor(track: GuideTrack): Int {
        return try {
            Color.parseColor(track.hexValue)
        } catch (e: Exception) {
            // Ignore.
            Color.WHITE
        }
    }

}
