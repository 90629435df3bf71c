/*
 * Shows one day's schedule list for a guide: a RecyclerView with sticky headers, plus an empty
 * state and a loading spinner in the same layout. init reads the date and track arguments, builds
 * an EventsForDateQuery and starts a LoadItems load, and onItemsLoaded either builds the adapter
 * or refreshes it. EventBus events and "MY_SCHEDULE_ITEM" broadcast messages trigger reloads or
 * redraws. The EventBus is registered per view (onCreateView to onDestroyView) and the message
 * listener per resume (onResume to onPause). Adding or removing an event is passed to the parent,
 * which must be a ScheduleContainerFragment.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.b.a.StickyHeaderAdapter
import com.sydato.android.R
import com.sydato.android.app.fragment.UnregisterDialog
import com.sydato.android.app.fragment.UnwaitlistDialog
import com.sydato.android.controller.Now
import com.sydato.android.model.ScheduleRowData
import com.sydato.android.network.EventsForDateQuery
import com.sydato.android.network.LoadItems
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter
import com.sydato.android.schedule.eventlist.recycler.StickyRecyclerHeadersDecoration
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.view.SpaceAwareEmptyState
import com.sydato.module_common.GuideFragment
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.util.eventbus.Event

import de.greenrobot.event.EventBus

import org.joda.time.LocalDate

class ScheduleFragment : GuideFragment(), LoadItems.Listener, ScheduleAdapter.OnAddToMyScheduleListener, MessageListener {

    private var date: LocalDate? = null
    /**
     * Passed unchanged to both EventsForDateQuery and the LoadItems factories, so the query and
     * the loader use the same offset.
     */
    private val HOUR_OFFSET = 4

    private var query: EventsForDateQuery? = null
    /**
     * Non-null while a load is in flight; loadEvents starts no second load until onItemsLoaded or
     * RefreshTracks clears it.
     */
    private var loadItems: LoadItems? = null
    /**
     * Lives on the fragment, not the view, so it survives onDestroyView and is reattached to the
     * next inflated list.
     */
    private var adapter: ScheduleAdapter? = null

    private var messageManager: MessageManager? = null
    private var toast: Toast? = null

    /**
     * The arguments bundle must be set; with no bundle the !! throws.
     */
    private val isMySchedule: Boolean
        get() = arguments!!.getBoolean("isMySchedule", false)

    private val isEnabled: Boolean
        get() = arguments!!.getBoolean("isEnabledDate", false)

    private val isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)

    /**
     * Looked up from the current view on each access, so it is null before onCreateView returns
     * and after the view is destroyed.
     */
    private val recyclerView: RecyclerView?
        get() = view?.findViewById<RecyclerView>(R.id.recycler)

    private val progressBar: ProgressBar?
        get() = view?.findViewById<ProgressBar>(R.id.progress)

    class Refresh : Event()

    class NotifyDataSetChanged : Event()

    /**
     * The bundle is merged with putAll, so its keys replace matching keys already in the fragment
     * arguments.
     */
    class RefreshTracks
    /**
     * @param arguments to merge into the fragment arguments.
     */
    (var arguments: Bundle) : Event()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The onEventMainThread methods below receive posts only while this registration holds;
        // onDestroyView undoes it.
        EventBus.getDefault().register(this)

        val view = inflater.inflate(R.layout.schedule_list_fragment, container, false)

        // A view made again for a kept adapter shows it at once.
        val list = view.findViewById<RecyclerView>(R.id.recycler)
        if (list != null && adapter != null) {
            showAdapterIn(list)
        }

        if (isMySchedule) {
            // the fragment's view is not attached yet, so look the list up in the inflated layout
            val recycler = view.findViewById<RecyclerView>(R.id.recycler)
            if (recycler != null) {
                // With clipToPadding off, rows are drawn into the bottom padding instead of being
                // cut off at its edge.
                recycler.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.schedule_list_bottom_padding))
                recycler.clipToPadding = false
            }
        }

        return view
    }

    override fun onItemsLoaded(items: List<ScheduleRowData>?) {
        // Results that arrive after the view is gone are dropped, but loadItems is still cleared
        // below.
        if (items != null && context != null && view != null) {
            if (items.isEmpty()) {
                // An empty result hides the list and the spinner and leaves the adapter's old rows
                // untouched.
                refreshEmptyState(true)
            } else {
                // The first non-empty result builds the adapter and replaces the spinner. Later
                // results refresh the adapter's rows and show the list again.
                refreshEmptyState(false)
                if (adapter == null) {
                    initAdapter(items)
                } else {
                    adapter!!.refresh(items)
                }
                showLoading(false, date)
            }
        }

        // Clearing this, even for null items, is what lets the next loadEvents start a new load.
        loadItems = null
    }

    override fun init(guide: Guide) {
        super.init(guide)

        //set empty state text
        val emptyState = requireView().findViewById<SpaceAwareEmptyState>(R.id.emptyState)
        emptyState.setTitle(getString(R.string.SCHEDULE_NO_EVENTS))

        // A date that is not enabled shows only the empty state and never loads, so date and query
        // keep their earlier values.
        refreshEmptyState(!isEnabled)

        if (isEnabled) {
            // The "date" argument must hold a LocalDate; a missing value makes the cast throw.
            date = arguments!!.getSerializable("date") as LocalDate

            query = initQuery(date!!)

            // The spinner appears only on the first load; with a kept adapter the old rows stay
            // visible while the reload runs.
            if (adapter == null) {
                showLoading(true, null)
            } else {
                showLoading(false, date)
            }

            loadEvents()
        }
    }

    override fun onAddToMySchedule(context: Context, position: Int) {
        val adapter = this.adapter

        // The position indexes rowData directly, so the adapter must already exist.
        val rowData = adapter!!.rowData[position]

        // short-circuit for ad-hoc events
        if (rowData.isAdHocEvent) {
            return
        }

        val event = rowData.guideEvent

        if (!adapter.isCheckItemAllowed(position)) {
            showToastHelper(position)
            return
        }

        // An event that is scheduled and limited needs a confirmation dialog, and one that is only
        // scheduled is removed at once. One that is only limited gets setLocalDates before being
        // added; any other event is added directly.
        val myScheduled = ScheduleUtil.isAddedToMySchedule(context, adapter.getItemId(position))
        val limited = adapter.getIsItemLimited(position)

        if (myScheduled && limited) {
            showConfirmation(event)
        } else if (myScheduled) {
            removeFromSchedule(context, event)
        } else if (limited) {
            event.setLocalDates()
            addToSchedule(event)
        } else {
            addToSchedule(event)
        }
    }

    private fun registerToMessageManager() {
        if (messageManager == null) {
            // Created once and reused on every later resume.
            messageManager = BroadcastMessageManager(context)
        }

        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun unregisterToMessageManager() {
        // Depends on onResume having created messageManager first.
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    private fun loadEvents() {
        // A request made while a load is in flight is dropped, not queued, as it is with no
        // activity or a disabled date.
        if (activity != null && loadItems == null && isEnabled) {
            loadItems = getLoadItems()
            loadItems!!.queueSerial()
        }
    }

    private fun initQuery(date: LocalDate): EventsForDateQuery {
        // Tracks come from the arguments, so a RefreshTracks merge only takes effect once this
        // query is rebuilt.
        return EventsForDateQuery(date, HOUR_OFFSET, guide.guideId, ScheduleUtil.getTracks(arguments))
    }

    private fun getLoadItems(): LoadItems {
        // Attending mode chooses the attending loader; both factories get the same query, date,
        // offset and guide.
        return if (isAttending) {
            LoadItems.getLoadAttending(query, date, HOUR_OFFSET, guide, activity!!.applicationContext, this)
        } else {
            LoadItems.getLoadAll(query, date, HOUR_OFFSET, guide, activity!!.applicationContext, this)
        }
    }

    private fun initAdapter(items: List<ScheduleRowData>) {
        // The guide must have a summary; otherwise the !! throws.
        val timeZone = guide.summary!!.dateTimeZone

        adapter = ScheduleAdapter(context!!, timeZone, isMySchedule, items)
        adapter!!.listener = this

        if (recyclerView != null) {
            showAdapterIn(recyclerView!!)
        }

        if (recyclerView != null) {
            // A newly built adapter always starts scrolled to the top.
            recyclerView!!.smoothScrollToPosition(0)
        }
    }

    private fun showAdapterIn(list: RecyclerView) {
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        // Each list gets one decoration: onCreateView handles a kept adapter, and initAdapter
        // handles the first one.
        list.addItemDecoration(StickyRecyclerHeadersDecoration(adapter!! as StickyHeaderAdapter<*>))
    }

    private fun showLoading(show: Boolean, date: LocalDate?) {
        if (progressBar != null) {
            progressBar!!.visibility = if (show) View.VISIBLE else View.GONE
        }

        if (recyclerView != null) {
            recyclerView!!.visibility = if (show) View.GONE else View.VISIBLE
        }

        // Runs only once the list is shown; init passes a null date while the spinner is up.
        if (!show && Now.isNowTimePending(date)) {
            showNowTime()
        }
    }

    private fun showNowTime() {
        if (adapter == null) {
            return
        }

        val position = adapter!!.getNowPosition()
        // A position of 0 neither scrolls nor calls onNowTimeShown, so a later ShowNowTime event
        // or showLoading tries again.
        if (position > 0) {
            if (recyclerView != null) {
                recyclerView!!.scrollToPosition(position)
            }

            Now.onNowTimeShown()
        }
    }

    private fun showConfirmation(event: GuideEvent) {
        val context = context

        // A waitlisted event gets the unwaitlist dialog, and any other event the unregister
        // dialog; the positive button of either removes the event.
        if (ScheduleUtil.isOnWaitlist(context, event.id!!)) {
            UnwaitlistDialog.create(context, object : UnwaitlistDialog.Listener {
                override fun onPositive(dialog: DialogInterface) {
                    removeFromSchedule(this@ScheduleFragment.context!!, event)
                    dialog.dismiss()
                }

                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            }).show()
        } else {
            UnregisterDialog.create(context, object : UnregisterDialog.Listener {
                override fun onPositive(dialog: DialogInterface) {
                    removeFromSchedule(this@ScheduleFragment.context!!, event)
                    dialog.dismiss()
                }

                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            }).show()
        }
    }

    private fun showToastHelper(position: Int) {
        // A toast with no view counts as not shown, so a new one can replace it.
        val isShown = toast != null && toast!!.view?.isShown == true

        if (isShown == false) {
            val stringResId = adapter!!.getItemClickToastMessage(position)

            // A resource id of 0 means the adapter has no message for this row.
            if (stringResId != 0) {
                val message = context!!.getString(stringResId)
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                toast!!.show()
            }
        }
    }

    /**
     * Hiding the empty state shows the list and the spinner together; the caller settles which one
     * stays by calling showLoading next.
     */
    private fun refreshEmptyState(isVisible: Boolean) {
        val emptyScroll = requireView().findViewById<NestedScrollView>(R.id.emptyScroll)
        emptyScroll.visibility = if (isVisible) View.VISIBLE else View.GONE

        if (recyclerView != null) {
            recyclerView!!.visibility = if (isVisible) View.GONE else View.VISIBLE
        }

        if (progressBar != null) {
            progressBar!!.visibility = if (isVisible) View.GONE else View.VISIBLE
        }
    }

    /**
     * A parent that is not a ScheduleContainerFragment makes this cast throw; removeFromSchedule
     * below has the same rule.
     */
    private fun addToSchedule(event: GuideEvent) {
        (parentFragment as ScheduleContainerFragment).addToSchedule(event)
    }

    private fun removeFromSchedule(context: Context, event: GuideEvent) {
        (parentFragment as ScheduleContainerFragment).removeSchedule(context, event)
    }

    override fun elevateToolbar(): Boolean {
        return false
    }

    /**
     * Merges the new track arguments and calls init again. This cancels any load in flight,
     * rebuilds the query with the new tracks and starts a reload.
     */
    fun onEventMainThread(event: RefreshTracks) {
        arguments!!.putAll(event.arguments)
        // The old load is cancelled so results for the previous tracks cannot arrive, and clearing
        // it lets loadEvents in init start a new one.
        loadItems?.cancel()
        loadItems = null
        init(guide)
    }

    fun onEventMainThread(refresh: Refresh) {
        // Dropped while a load is in flight, for the reasons in loadEvents.
        loadEvents()
    }

    fun onEventMainThread(refresh: NotifyDataSetChanged) {
        // Redraws the current rows without reloading them.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    fun onEventMainThread(showNowTime: Now.ShowNowTime) {
        if (Now.isNowTimePending(date)) {
            showNowTime()
        }
    }

    override fun onDestroyView() {
        // Pairs with the registration in onCreateView, so each recreated view registers again.
        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancelling here rather than in onDestroyView lets a load finish while no view exists;
        // onItemsLoaded checks for that.
        if (loadItems != null) {
            loadItems!!.cancel()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        registerToMessageManager()
    }

    override fun onPause() {
        unregisterToMessageManager()
        super.onPause()
    }

    override fun onMessage() {
        // Broadcast schedule changes only reload between onResume and onPause, while the listener
        // is registered.
        loadEvents()
    }

    override fun guideFragmentHasOptionsMenu(): Boolean {
        return false
    }
}
