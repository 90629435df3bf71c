/*
 * Shows the given tracks as FilterItemView rows that are all marked checked, and reports a tap on
 * a row to the listener along with that row's track.
 */
package com.sydato.android.schedule.details.adapter

import android.view.View

import com.sydato.android.R
import com.sydato.android.schedule.filter.FilterItemView
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.guide.GuideTrack

class TrackMultiViewAdapter(tracks: List<GuideTrack>,
                            val listener: Listener
) : BindableAdapter<GuideTrack, FilterItemView>(R.layout.schedule_detail_filter_item) {

    init {
        addItems(tracks)
    }

    /**
     * The checked state is set at every bind, so a recycled row shows as checked whatever state it
     * held before.
     */
    override fun onBindBindableViewHolder(bindableViewHolder: BindableViewHolder<GuideTrack, FilterItemView>, track: GuideTrack) {
        super.onBindBindableViewHolder(bindableViewHolder, track)
        (bindableViewHolder.itemView as FilterItemView).setChecked(true)

        // Each bind sets a fresh click listener, which replaces the one from the view's previous
        // track when the view is recycled.
        bindableViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onTrackItemClicked(track)
            }
        })
    }

    /**
     * Implemented by the host to react to taps; it receives the bound GuideTrack itself.
     */
    interface Listener {
        fun onTrackItemClicked(track: GuideTrack)
    }
}
