/*
 * Copies the ids of the tracks that were checked when the sheet was built and keeps them as the
 * working selection. onCreate fills the list, binds each row to that selection and wires the two
 * buttons. A tap changes only the working selection; Apply turns it back into track objects from
 * the given list, and a flag set by either button stops the dismiss listener from also reporting a
 * plain dismissal.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydato.android.R
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.ui.recyclerview.MarginItemDecoration

/**
 * Bottom sheet for picking the tracks the schedule is filtered by. Taps toggle tracks in the sheet
 * only; "Apply" hands the selection to the listener, "Clear" clears the filter, and closing the
 * sheet any other way keeps the filter as it was.
 */
class FilterBottomSheetDialog(
    context: Context,
    private val tracks: List<GuideTrack>,
    checkedTracks: Set<GuideTrack>,
    private val listener: Listener
) : BottomSheetDialog(context) {

    /**
     * The three ways the sheet can end: filter cleared, selection applied, or closed without a
     * choice.
     */
    interface Listener {
        fun onFiltersCleared()
        fun onFiltersUpdated(selectedTracks: MutableSet<GuideTrack>)
        fun onFilterDialogDismissed()
    }

    /**
     * Selected tracks by id, so a track object loaded again elsewhere still matches.
     */
    private val selectedIds: MutableSet<Long> = LinkedHashSet()

    /**
     * Set once Apply or Clear has told the listener, so the dismiss that follows is not reported
     * as a plain dismissal.
     */
    private var resultDelivered = false

    init {
        for (track in checkedTracks) {
            // Tracks without an id are skipped, so they start unchecked.
            track.id?.let { selectedIds.add(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_filter_bottom_sheet)

        // The sheet draws its own rounded top, so the container behind it is made see-through.
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)

        val recycler = findViewById<RecyclerView>(R.id.filterRecycler)!!
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.addItemDecoration(MarginItemDecoration(
                context.resources.getDimensionPixelSize(R.dimen.schedule_filter_item_margin),
                MarginItemDecoration.Orientation.VERTICAL))
        val adapter = TrackAdapter()
        adapter.addItems(tracks)
        recycler.adapter = adapter

        findViewById<TextView>(R.id.filterClear)!!.setOnClickListener {
            // Set before dismiss, because dismiss runs the dismiss listener at once.
            resultDelivered = true
            listener.onFiltersCleared()
            dismiss()
        }

        findViewById<TextView>(R.id.filterApply)!!.setOnClickListener {
            resultDelivered = true
            listener.onFiltersUpdated(getSelectedTracks())
            dismiss()
        }

        // This runs for every dismissal, including the ones Apply and Clear start, as well as Back
        // or a tap outside.
        setOnDismissListener {
            if (!resultDelivered) {
                listener.onFilterDialogDismissed()
            }
        }
    }

    /**
     * Walks the given tracks in their order, so the result follows the list order and holds only
     * tracks from that list.
     */
    private fun getSelectedTracks(): MutableSet<GuideTrack> {
        val result = LinkedHashSet<GuideTrack>()
        for (track in tracks) {
            if (selectedIds.contains(track.id)) {
                result.add(track)
            }
        }
        return result
    }

    private inner class TrackAdapter : BindableAdapter<GuideTrack, FilterItemView>(R.layout.schedule_detail_filter_item) {

        override fun onBindBindableViewHolder(holder: BindableViewHolder<GuideTrack, FilterItemView>, track: GuideTrack) {
            super.onBindBindableViewHolder(holder, track)
            val itemView = holder.itemView as FilterItemView
            // The checked state is read from the selection, not kept in the view, so a recycled
            // row shows the right state.
            itemView.setChecked(selectedIds.contains(track.id))

            // Reset on every bind, so a recycled view toggles the track it now shows.
            itemView.setOnClickListener {
                val id = track.id
                // Only the working selection and the row change; the listener hears nothing until
                // Apply.
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id)
                    itemView.setChecked(false)
                } else {
                    selectedIds.add(id)
                    itemView.setChecked(true)
                }
            }
        }
    }
}
