/*
 * Binds a list of ScheduleRowData to RecyclerView rows and to section header views, where
 * neighbouring rows with the same headerId form one section. onBindViewHolder fills each row's
 * text, lock icon, divider, track colors and details, then wires click listeners and sets the
 * action button's visibility and accessibility descriptions. The header methods split
 * headerTextString on commas into an extra title and a section label. rowData is read by every
 * method and replaced by refresh, which redraws all rows. Action-button clicks go to the optional
 * listener with the row's index in rowData.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.b.a.b_2
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.EventLimitedData
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.schedule.details.EventDetailsActivity
import com.sydato.android.schedule.eventlist.ui.TrackColorCircles
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.GlobalsUtil
import com.sydato.android.util.NowPositionCalculator
import com.sydato.android.view.Keyline
import com.sydato.android.view.SessionAlertButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil
import com.sydato.util.DateUtil

import org.joda.time.DateTimeZone

import java.util.Date

/**
 * Adapter that holds schedule rows, grouped under headers.
 */
class ScheduleAdapter(
    var context: Context,
    dateTimeZone: DateTimeZone,
    private val isMySchedule: Boolean,
    var rowData: List<ScheduleRowData>,
) :
    RecyclerView.Adapter<ScheduleAdapter.ViewHolder>(), b_2<ScheduleAdapter.ViewHolder> {
    /**
     * Optional callback for action-button clicks. While it is null, tapping the button does
     * nothing.
     */
    var listener: OnAddToMyScheduleListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Receives the list passed to the constructor, not lists later passed to refresh.
     */
    private val nowPositionCalculator = NowPositionCalculator(rowData, dateTimeZone)

    init {
        // Ids come from eventId through getItemId, so RecyclerView can match rows across data
        // changes. Two rows with the same eventId would share an id.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.schedule_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return rowData.size
    }

    override fun getItemId(position: Int): Long {
        return rowData[position].eventId
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val rowItem = rowData[position]

        // The divider is hidden on the last row overall and on the last row of each header group.
        // For example, with headerIds [1,1,2], position 1 hides it because its header differs from
        // position 2's, and position 2 hides it as the final row. The size check comes first, so
        // getHeaderId(position + 1) is never called past the end.
        val hideDivider = position == rowData.size - 1 || getHeaderId(position) != getHeaderId(position + 1)

        val showEndDate = !TextUtils.isEmpty(rowItem.eventEndTimeString)

        // Circles show when a color list exists and either has entries or the event is not ad hoc.
        // A non-ad-hoc event with an empty list still shows the view; an ad-hoc event with an
        // empty list hides it.
        val showTrackColors = rowItem.trackColorsList != null && (rowItem.trackColorsList.size != 0 || !rowItem.isAdHocEvent)

        val itemView = viewHolder.itemView

        itemView.findViewById<TextView>(R.id.eventTitle).text = rowItem.eventTitleString

        itemView.findViewById<TextView>(R.id.eventStartTime).text = rowItem.eventStartTimeString

        itemView.findViewById<ImageView>(R.id.adhocLock).apply {
            visibility = if (rowItem.isAdHocEvent) View.VISIBLE else View.GONE
        }
        itemView.findViewById<Keyline>(R.id.divider).visibility = if (hideDivider) View.GONE else View.VISIBLE

        // Visibility is set in both branches because a recycled holder keeps whatever state its
        // previous row left.
        if (showEndDate) {
            itemView.findViewById<TextView>(R.id.eventEndTime).text = rowItem.eventEndTimeString
            itemView.findViewById<TextView>(R.id.eventEndTime).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.eventEndTime)?.visibility = View.GONE
        }

        if (showTrackColors) {
            itemView.findViewById<TrackColorCircles>(R.id.tracks_view).setColors(rowItem.trackColorsList)
            itemView.findViewById<LinearLayout>(R.id.tracksContainer).visibility = View.VISIBLE
            itemView.findViewById<TrackColorCircles>(R.id.tracks_view).visibility = View.VISIBLE
        } else {
            // Only the circles view is hidden here; tracksContainer keeps its current visibility.
            itemView.findViewById<TrackColorCircles>(R.id.tracks_view).visibility = View.GONE
        }

        ScheduleDetailsView(itemView).setDetails(context, rowItem, true)

        // Listeners are re-set on every bind so they capture this row rather than a row the
        // recycled holder showed earlier.
        setItemClickListener(itemView, rowItem)

        setActionClickListener(itemView, rowItem)

        setActionVisibility(itemView, rowItem)

        // Runs last and also sets the action button's description, via
        // setActionContentDescription.
        setSessionItemContentDescription(itemView, rowItem, position)
    }

    /**
     * Rows with equal headerId share a section; onBindViewHolder compares neighbouring ids to
     * place dividers.
     */
    override fun getHeaderId(position: Int): Long {
        return rowData[position].headerId
    }

    override fun onCreateHeaderViewHolder(group: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.schedule_list_header, group, false))
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val headerText = rowData[position].headerTextString
        val headerBackgroundColor = AppThemeUtil.getColor(context, R.color.list_header_bgd)
        // Shifts the themed header background by 0.02 to get the line color. It is applied before
        // the text branch, so it is set in both cases.
        val bottomLineColor = ColorUtil.lightenOrDarkenColorByAmount(headerBackgroundColor, 0.02f, true)
        itemView.findViewById<TextView>(R.id.sectionDivider).setBackgroundColor(bottomLineColor)
        // Comma text becomes an extra title plus a label. "A,B" gives title "A" and label "B".
        // "A,B,C" gives title "AB" (joined with no separator) and label "C". Any parts after the
        // third are ignored.
        if (!TextUtils.isEmpty(headerText) && headerText.contains(",") && headerText.split(",").size > 1
        ) {
            val headers = headerText.split(",")
            val displayDate = StringBuilder()
            displayDate.append(headers[0])

            // with three or more parts, the first two form the extra title
            if (headers.size > 2) {
                displayDate.append(headers[1])
            }

            itemView.findViewById<TextView>(R.id.extraTitle).apply {
                text = displayDate
                visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(R.id.sectionDivider).apply {
                text = if (headers.size > 2) headers[2] else headers[1]
            }
        } else {
            // Without a comma, the extra title is hidden and the whole text becomes the label. For
            // empty text, the label keeps what the recycled view last showed.
            itemView.findViewById<TextView>(R.id.extraTitle).visibility = View.GONE
            if (headerText.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.sectionDivider).apply {
                    text = headerText
                }
            }
        }
    }

    private fun setItemClickListener(view: View, data: ScheduleRowData) {
        view.findViewById<RelativeLayout>(R.id.schedule_item_row).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens event details using this row's guide id, event id and ad-hoc flag.
                val intent = EventDetailsActivity.getIntent(v.context, data.guideId, data.eventId, data.isAdHocEvent)
                v.context.startActivity(intent)
            }
        })
    }

    private fun setActionClickListener(view: View, rowItem: ScheduleRowData) {
        val actionImage = view.findViewById<SessionAlertButton>(R.id.myAlertImage)
        actionImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is read at click time, so one assigned after binding is still used.
                if (listener != null) {
                    val context = v.context
                    // The index is found with indexOf when the click happens, so it reflects the
                    // current rowData. It is the first equal row, or -1 if the row is no longer
                    // present.
                    listener!!.onAddToMySchedule(context, rowData.indexOf(rowItem))
                }
            }
        })
    }

    /**
     * Picks one spoken template, checking in this order: all-day, last day of a multi-day event,
     * no end date, start and end on the same day, and otherwise a multi-day span. For example, a
     * timed event starting and ending today uses EVENT_SINGLE_DAY with "today" and both times. A
     * non-empty location is then appended after a space.
     */
    private fun setSessionItemContentDescription(view: View, data: ScheduleRowData, position: Int) {
        val contentDescription: String
        if (data.allDay) {
            contentDescription = context.getString(R.string.EVENT_MULTI_DAY_ALL_DAY, data.eventTitleString)
        } else if (data.lastDayOfMultiDay) {
            contentDescription = context.getString(R.string.EVENT_MULTI_DAY_LAST_DAY, data.eventTitleString, getContentDescriptionDayString(data.endDate), DateUtil.getLocalizedTimeString(context, data.endDate))
        } else if (data.endDate == null) {
            contentDescription = context.getString(R.string.EVENT_SINGLE_DAY_NO_END_TIME, data.eventTitleString, getContentDescriptionDayString(data.startDate), DateUtil.getLocalizedTimeString(context, data.startDate))
        } else if (DateUtil.isSameDay(data.startDate, data.endDate)) {
            contentDescription = context.getString(R.string.EVENT_SINGLE_DAY, data.eventTitleString, getContentDescriptionDayString(data.startDate), DateUtil.getLocalizedTimeString(context, data.startDate),
                    DateUtil.getLocalizedTimeString(context, data.endDate))
        } else {
            contentDescription = context.getString(R.string.EVENT_MULTI_DAY_DEFAULT, data.eventTitleString, getContentDescriptionDayString(data.startDate),
                    DateUtil.getLocalizedTimeString(context, data.startDate),
                    DateUtil.getLocalizedDateString(context, data.endDate),
                    DateUtil.getLocalizedTimeString(context, data.endDate))
        }
        val locationDescription = if (!TextUtils.isEmpty(data.locationText)) contentDescription + " " + context.getString(R.string.EVENT_AT, data.locationText) else contentDescription
        view.contentDescription = locationDescription
        setActionContentDescription(view, data, position)
    }

    private fun getContentDescriptionDayString(date: Date): String {
        // Gives the TODAY string for today's dates; otherwise gives the ON string, a space and the
        // localized date.
        return if (DateUtil.isToday(date)) context.getString(R.string.TODAY) else context.getString(R.string.ON) + " " + DateUtil.getLocalizedDateString(context, date)
    }

    private fun setActionContentDescription(view: View, data: ScheduleRowData, position: Int) {
        val contentDescriptionId: Int
        // Checks whether the row's event id is in my schedule to choose remove or add wording.
        // This local shadows the isMySchedule constructor property.
        val isMySchedule = ScheduleUtil.isAddedToMySchedule(context, getItemId(position))
        contentDescriptionId = if (isMySchedule) R.string.SCHEDULE_REMOVE_BUTTON_CONTENT_DESCRIPTION else R.string.SCHEDULE_ADD_BUTTON_CONTENT_DESCRIPTION

        val actionImage = view.findViewById<SessionAlertButton>(R.id.myAlertImage)
        actionImage?.contentDescription = context.resources.getString(contentDescriptionId, data.eventTitleString)
    }

    /**
     * Ad-hoc rows always show the button fully opaque. Other rows show it only when the schedule
     * is not preset and adding is allowed. In that case it is hidden for a limited, full event
     * with no waitlist where the user is not registered. It is dimmed to 0.5 unless the limited
     * data says the user can register or the event is not limited. A row with no limited data gets
     * the dimmed button.
     */
    private fun setActionVisibility(view: View, data: ScheduleRowData) {
        if (data.isAdHocEvent) {
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).visibility = View.VISIBLE
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).alpha = 1f
        } else if (!data.isPresetSchedule && data.allowAdd) {
            val eventLimitedData = data.eventLimitedData

            val hideAction = eventLimitedData != null && eventLimitedData!!.isLimited &&
                    eventLimitedData!!.isEventFull && !eventLimitedData!!.waitList &&
                    !ScheduleUtil.isRegistered(view.findViewById<RelativeLayout>(R.id.schedule_item_row).context, data.eventId)

            view.findViewById<SessionAlertButton>(R.id.myAlertImage).visibility = if (hideAction) View.GONE else View.VISIBLE
            val alpha = if (eventLimitedData != null && (eventLimitedData!!.canRegister || !eventLimitedData!!.isLimited)) 1f else 0.5f
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).alpha = alpha
        } else {
            view.findViewById<SessionAlertButton>(R.id.myAlertImage).visibility = View.GONE
        }
    }

    /**
     * Works on the list the adapter was constructed with.
     */
    fun getNowPosition(): Int {
        return nowPositionCalculator.calculate()
    }

    fun getIsItemLimited(position: Int): Boolean {
        val eventLimitedData: EventLimitedData = rowData[position].eventLimitedData
        return eventLimitedData.isLimited
    }

    /**
     * Replaces the list and redraws every row; the now-position calculator is not rebuilt.
     */
    fun refresh(rowData: List<ScheduleRowData>) {
        this.rowData = rowData
        notifyDataSetChanged()
    }

    /**
     * Adding needs allowAdd. It is then allowed if the event is neither limited nor requires
     * login, or if a user is signed in. For example, a limited event with no current user returns
     * false.
     */
    fun isCheckItemAllowed(position: Int): Boolean {
        val allowAdd = rowData[position].allowAdd
        if (!allowAdd) {
            return false
        }
        val eventLimitedData: EventLimitedData = rowData[position].eventLimitedData
        val isLoggedIn = GlobalsUtil.CURRENT_USER != null
        return (!eventLimitedData.isLimited && !eventLimitedData.isRequireLogin) || isLoggedIn
    }

    @StringRes
    fun getItemClickToastMessage(position: Int): Int {
        val allowAdd = rowData[position].allowAdd
        if (!allowAdd) {
            return 0
        }
        val eventLimitedData: EventLimitedData = rowData[position].eventLimitedData
        val isLoggedIn = GlobalsUtil.CURRENT_USER != null
        return if ((eventLimitedData.isLimited || eventLimitedData.isRequireLogin) && !isLoggedIn) {
            R.string.SIGN_IN_TO_ADD_SESSION
        } else {
            0
        }
    }

    /**
     * Holds only the root view; child views are looked up on each bind.
     */
    inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view)

    /**
     * Callback used to notify listeners when the action button of a row is clicked.
     */
    interface OnAddToMyScheduleListener {
        /**
         * index is the row's position in rowData at click time, or -1 if the row is absent.
         */
        fun onAddToMySchedule(context: Context, index: Int)
    }
}
