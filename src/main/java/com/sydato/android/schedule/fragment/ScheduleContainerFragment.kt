/*
 * Hosts the schedule screen, which shows either the user's own schedule, the full schedule or the
 * schedule of one track. Which one it shows depends on the current menu item and the "attending"
 * flag in the fragment arguments. Date paging is handled by ScheduleContainerFragmentPresenter,
 * which is registered on EventBus for the life of the view. The track filter is written into the
 * arguments as a comma-separated id list and pushed to the schedule pages with a RefreshTracks
 * event. Adding a session passes through conflict checks, limited registration or a reminder
 * dialog. Each add or remove forces the next schedule-connections request past its time throttle.
 */
package com.sydato.android.schedule.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat

import com.crashlytics.android.Crashlytics
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.app.activity.guide.details.session.RegistrationApi
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationHelper
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor
import com.sydato.android.app.fragment.ScheduleConflictDialog
import com.sydato.android.controller.Now
import com.sydato.android.persistence.SessionState
import com.sydato.android.schedule.DaySelectedEvent
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.filter.FilterActionButton
import com.sydato.android.schedule.filter.FilterBottomSheetDialog
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter
import com.sydato.android.schedule.picker.ui.SchedulePickerView
import com.sydato.android.schedule.picker.ui.month.MonthViewPager
import com.sydato.android.schedule.picker.ui.week.WeekViewPager
import com.sydato.android.schedule.util.ScheduleConnectionsRequest
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.GlobalsUtil
import com.sydato.android.view.SpaceAwareEmptyState
import com.sydato.module_common.GuideFragment
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideMenuItem
import com.sydato.persistence.guide.GuideTrack
import com.sydato.persistence.guide.GuideTrackDao
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.migration.GuideGuideProvider
import com.sydato.rest.Settings
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.sync.messaging.BroadcastMessageManager
import com.sydato.sync.messaging.MessageListener
import com.sydato.sync.messaging.MessageManager
import com.sydato.ui.component.ComponentEmptyState
import com.sydato.ui.util.AppThemeUtil

import de.greenrobot.event.EventBus

import org.joda.time.LocalDate

/**
 * Acts as the callback for the reminder dialog, the filter bottom sheet and broadcast messages, so
 * those components report back directly to this fragment.
 */
class ScheduleContainerFragment : GuideFragment(), SetReminderDialog.Listener, FilterBottomSheetDialog.Listener, MessageListener {
    private var scheduleItem: GuideMenuItem? = null
    private var myScheduleItem: GuideMenuItem? = null
    /**
     * Assigned from the persisted current menu item in onCreateView; reading it before then
     * throws.
     */
    private lateinit var thisItem: GuideMenuItem
    /**
     * True when the current menu item is neither My Schedule nor Schedule, meaning a single
     * track's schedule is shown; in that case the filter menu item stays hidden.
     */
    private var isScheduleTrack = false

    /**
     * Looked up again on every access, keyed by the current guide's id.
     */
    private val menuItemsPersistence: MenuItemsPersistence
        get() = Persistence.MENU_ITEMS_PERSISTENCE.get(guide.guideId.toLong())

    /**
     * Backed by the fragment arguments through ScheduleUtil rather than a field, so the value
     * travels with the arguments bundle.
     */
    private var isAttending: Boolean
        get() = ScheduleUtil.isAttending(arguments)
        set(isAttending) = ScheduleUtil.setIsAttending(arguments, isAttending)

    /**
     * Kept so that setActionBarSubtitle() can apply it again each time the fragment resumes.
     */
    private var subtitle: String? = null
    private var limitedRegistrationInteractor: LimitedRegistrationInteractor? = null
    private var interactorListener: LimitedRegistrationHelper? = null
    /**
     * Filled by loadTracks() at the end of onCreateView; onCreateOptionsMenu and showFilterDialog
     * read it, so both need the view to exist first.
     */
    private lateinit var tracks: List<GuideTrack>
    /**
     * Maps track id to track, used to turn the ids stored in the arguments back into track
     * objects.
     */
    private lateinit var trackMap: MutableMap<Long, GuideTrack?>
    /**
     * The current filter selection; onFiltersUpdated replaces it with the dialog's own set instead
     * of copying it.
     */
    private var checkedTracks: MutableSet<GuideTrack> = HashSet()
    /**
     * The session being added; set by addToSchedule, then used and cleared by the reminder or
     * past-event path.
     */
    private var currentSession: GuideEvent? = null
    private var registrationApi: RegistrationApi? = null
    private var messageManager: MessageManager? = null
    private var schedulePicker: SchedulePickerView? = null
    private lateinit var presenter: ScheduleContainerFragmentPresenter
    private var filterButton: FilterActionButton? = null
    private var menu: Menu? = null
    private var parentView: View? = null
    /**
     * Stops a second filter sheet from opening; each FilterBottomSheetDialog.Listener callback
     * resets it.
     */
    private var filterDialogShowing = false

    /**
     * These view getters call findViewById on parentView on every access and throw if used before
     * onCreateView has inflated it.
     */
    private val schedulePickerView: SchedulePickerView?
        get() = parentView!!.findViewById<SchedulePickerView>(R.id.schedule_picker)

    private val myScheduleAdd: FloatingActionButton
        get() = parentView!!.findViewById<FloatingActionButton>(R.id.myScheduleFab)

    /**
     * Looked up as a SpaceAwareEmptyState but exposed through its ComponentEmptyState type.
     */
    private val emptyState: ComponentEmptyState
        get() = parentView!!.findViewById<SpaceAwareEmptyState>(R.id.empty)

    private val weekPickerView: WeekViewPager?
        get() = parentView!!.findViewById<WeekViewPager>(R.id.weekPagerView)

    private val monthPickerView: MonthViewPager?
        get() = parentView!!.findViewById<MonthViewPager>(R.id.monthPagerView)

    /**
     * Assumes the pager's adapter is a TimePagerAdapter; any other adapter makes the cast throw.
     */
    private val weekPickerAdapter: TimePagerAdapter
        get() = weekPickerView!!.adapter as TimePagerAdapter

    private val monthPickerAdapter: TimePagerAdapter
        get() = monthPickerView!!.adapter as TimePagerAdapter

    private val title: String
        get() {
            // Fallback order: the "title" argument, then the first menu item with purpose
            // "Schedule", then the SCHEDULE string. For example, an empty "" argument falls
            // through to the menu item name.
            var title = arguments!!.getString("title")

            if (title.isNullOrEmpty()) {
                title = GuideUtil.getFirstMenuItemNameWithPurpose(requireContext(), guide, "Schedule")

                if (title.isNullOrEmpty()) {
                    title = getString(R.string.SCHEDULE)
                }
            }

            return title
        }

    private fun addToMySchedule(event: GuideEvent,
                                reminderMinutes: Int) {
        // Forces the next connections refresh past the throttle before the alarm is set with the
        // chosen reminder minutes.
        scheduleConnectionsUpdater.needRefresh()
        ScheduleUtil.setAlarm(reminderMinutes, event, GuideGuideProvider(guide), context)
    }

    private fun updateActionBarTitle() {
        (activity as AppCompatActivity).supportActionBar?.title = title
    }

    fun clearActionBarSubtitle() {
        (activity as AppCompatActivity).supportActionBar?.subtitle = ""
    }

    private fun setActionBarSubtitle() {
        (activity as AppCompatActivity).supportActionBar!!.subtitle = subtitle ?: ""
    }

    fun setActionBarSubtitle(subtitle: String) {
        this.subtitle = subtitle
        setActionBarSubtitle()
    }

    override fun elevateToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must be assigned before the configure calls below, because every view getter goes
        // through parentView.
        parentView = inflater.inflate(R.layout.schedule_activity, container, false)

        configureCreateAdHocEventButton()
        setMyScheduleFabVisible(isAttending)
        configureEmptyState()

        registrationApi = RetrofitProvider.newApi(RegistrationApi::class.java, Settings.getAPIHost(context))
        thisItem = menuItemsPersistence.currentItem
        myScheduleItem = menuItemsPersistence.myScheduleMenuItem
        scheduleItem = menuItemsPersistence.scheduleMenuItem

        // The elvis operator binds tighter than !=, so a missing menu item compares as -1. For
        // example, with current id 7, My Schedule 3 and Schedule 5, the result is true.
        isScheduleTrack = thisItem.id != myScheduleItem?.id ?: -1L &&
                thisItem.id != scheduleItem?.id ?: -1L

        if (isScheduleTrack) {
            // For a track schedule, the track's item takes the Schedule role, so the presenter and
            // setMySchedule(false) use its name and id.
            scheduleItem = thisItem
        }

        // initialDate is evaluated here without side effects; showInitialDate below applies the
        // date and consumes the stored start date.
        presenter = ScheduleContainerFragmentPresenter(parentView!!, this, activity as AppCompatActivity,
            myScheduleItem, scheduleItem, initialDate)

        ScheduleUtil.syncDown(context, SessionState.getInstance())
        ScheduleUtil.saveOriginalArguments(arguments)
        // Registered before refresh() so the presenter is already subscribed while the refresh and
        // initial-date calls run; onDestroyView unregisters it.
        EventBus.getDefault().register(presenter)
        refresh()
        showInitialDate()
        presenter.setPickerMode()
        updateActionBarTitle()

        val backgroundColor = AppThemeUtil.getColor(context, R.color.app_bgd)
        parentView!!.setBackgroundColor(backgroundColor)
        presenter.viewPager.setBackgroundColor(backgroundColor)

        // loadTracks must run before getSelectedTracks, which resolves ids through trackMap.
        loadTracks()
        checkedTracks = getSelectedTracks()

        return parentView
    }

    private fun configureCreateAdHocEventButton() {
        // The result comes back in onActivityResult under createAdHocRequestCode.
        myScheduleAdd.setOnClickListener {
            val intent = CreateAdHocEventActivity.makeIntent(context)
            startActivityForResult(intent, createAdHocRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful ad hoc creation reaches this point. The "createdDate" extra is parsed
        // as a Joda LocalDate, and a DaySelectedEvent is posted so the picker moves to that day.
        if (requestCode == createAdHocRequestCode && resultCode == Activity.RESULT_OK) {
            data?.let {
                val selectedDate = it.getStringExtra("createdDate")
                val date = LocalDate.parse(selectedDate)
                DaySelectedEvent(date).post()
            }
        }
    }

    private val createAdHocRequestCode = 4040

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // The filter button is an action view, so its taps go to its own click listener and do not
        // pass through onOptionsItemSelected.
        addTrackFilterButton(menu, menuInflater, requireContext())
        MenuItemCompat.setShowAsAction(
            menu.add(Menu.NONE, R.id.now, Menu.NONE, R.string.NOW),
            MenuItemCompat.SHOW_AS_ACTION_ALWAYS
        )
        // Stored so the visibility setters can change these items later; they do nothing until
        // this assignment.
        this.menu = menu

        // The filter is hidden on My Schedule and on track schedules, and otherwise shown only
        // when the guide has at least one track.
        setFilterMenuItemVisible(if (isAttending || isScheduleTrack) {
            false
        } else {
            !tracks.isNullOrEmpty()
        })

        setNowMenuItemVisible(presenter.shouldEnableNowButton())
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Rebuilds dates and the initial date after state restore, then lets the presenter restore
        // its own state.
        refresh()
        presenter.onViewStateRestored()
    }

    override fun onFiltersCleared() {
        filterDialogShowing = false
        // Leaves checkedTracks empty, so filterTracks writes an empty "tracks" argument.
        checkedTracks.clear()
        filterTracks()
    }

    override fun onFiltersUpdated(selectedTracks: MutableSet<GuideTrack>) {
        filterDialogShowing = false
        this.checkedTracks = selectedTracks
        filterTracks()
    }

    override fun onFilterDialogDismissed() {
        filterDialogShowing = false
    }

    /**
     * Receive the MyScheduleUpdateEvent message and refresh the schedule.
     * @param msue User data event notification.
     */
    fun onEventMainThread(msue: MyScheduleUpdateEvent) {
        onMessage()
        // The schedule contents changed, so whether the Now item applies is evaluated again.
        setNowMenuItemVisible(presenter.shouldEnableNowButton())
    }

    override fun onReminderSet(minutes: Int) {
        scheduleConnectionsUpdater.needRefresh()
        // A negative reminder is clamped to 0; for example -1 becomes 0. The session is then
        // cleared so a later callback cannot add it again.
        addToMySchedule(currentSession!!, if (minutes < 0) 0 else minutes)
        currentSession = null
    }

    fun setMySchedule(mySchedule: Boolean) {
        // Switching to My Schedule drops any track filter from the arguments. Switching back
        // writes the retained checkedTracks into the arguments again through filterTracks.
        if (mySchedule) {
            arguments!!.putString("track", null)
            arguments!!.putString("tracks", null)
            arguments!!.putString("title", myScheduleItem!!.name)
        } else {
            arguments!!.putString("title", scheduleItem!!.name)
            filterTracks()
        }

        // Computed before isAttending is overwritten; the options menu is rebuilt only when the
        // mode actually changes.
        val needsInvalidate = isAttending != mySchedule
        isAttending = mySchedule
        // Persists the selected item, so the next onCreateView reads it back as currentItem.
        menuItemsPersistence.setCurrentItem(if (mySchedule) myScheduleItem!!.id else scheduleItem!!.id)

        if (needsInvalidate) {
            activity!!.supportInvalidateOptionsMenu()
        }

        updateActionBarTitle()
        refreshTracks()
        configureEmptyState()
        setMyScheduleFabVisible(isAttending)

        // Same rule as in onCreateOptionsMenu, applied again for the new mode.
        val showFilter = if (isAttending || isScheduleTrack) {
            false
        } else {
            !tracks.isNullOrEmpty()
        }

        setFilterMenuItemVisible(showFilter)
    }

    override fun onDestroyView() {
        // Matches the presenter registration in onCreateView; the fragment itself is registered
        // and unregistered in onResume and onPause.
        EventBus.getDefault().unregister(presenter)
        clearActionBarSubtitle()
        super.onDestroyView()
    }

    fun refresh() {
        // Also posts a Refresh event for the schedule pages and reapplies the initial date.
        presenter.refreshDates()
        ScheduleFragment.Refresh().post()
        showInitialDate()
    }

    override fun onResume() {
        super.onResume()
        // Resume registers for "MY_SCHEDULE_ITEM" broadcasts and EventBus events, then refreshes.
        // The connections request goes out only if the throttle allows it.
        registerToMessageManager()
        setActionBarSubtitle()
        EventBus.getDefault().register(this)
        refresh()
        scheduleConnectionsUpdater.refresh()
    }

    override fun onPause() {
        unregisterToMessageManager()
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onMessage() {
        // Called for broadcast messages and from onEventMainThread; the connections request here
        // is still subject to the throttle.
        scheduleConnectionsUpdater.refresh()
        this.refresh()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled: Boolean
        when (item.itemId) {
            R.id.now -> handled = onNowClicked()
            R.id.track_filter -> {
                showFilterDialog()
                handled = true
            }
            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    fun onPageSelected(position: Int) {
        val date = presenter.getDateFromPagePosition(position)
        // Assumes the presenter maps every selectable page position to a date; a null date throws.
        presenter.setSelectedDate(date!!, true)
    }

    private fun filterTracks() {
        // Builds the "tracks" argument. For example, tracks with ids 4 and 9 give "4,9" (order
        // follows the HashSet), and an empty set gives "". "track" is cleared so only the list
        // applies.
        val stringBuilder = StringBuilder()
        val trackIds = ArrayList<Long>()
        for (track in checkedTracks) {
            trackIds.add(track.id)
        }

        val len = trackIds.size
        for (i in 0..len - 1) {
            stringBuilder.append(trackIds[i])
            if (i < trackIds.size - 1) {
                stringBuilder.append(",")
            }
        }
        arguments!!.putString("tracks", stringBuilder.toString())
        arguments!!.putString("track", null)
        refreshTracks()
    }

    fun addToSchedule(session: GuideEvent) {
        currentSession = session
        // Limited events go through the registration interactor and never show the reminder dialog
        // here. Other events may show a conflict dialog and then the reminder flow.
        if (ScheduleUtil.isLimitedEvent(session)) {
            val guideId = GlobalsUtil.GUIDE.guideId
            val productIdentifier = GlobalsUtil.GUIDE.productIdentifier
            interactorListener = LimitedRegistrationHelper(context, guideId, productIdentifier, currentSession)
            // After a registration change, the schedule pages are told through EventBus to redraw
            // their data.
            interactorListener!!.setViewRefreshListener { EventBus.getDefault().post(ScheduleFragment.NotifyDataSetChanged()) }

            // Throws if the guide has no product identifier.
            limitedRegistrationInteractor = LimitedRegistrationInteractor(context!!, registrationApi!!, interactorListener!!,
                    session, guide.productIdentifier!!, SessionState.getInstance().data)

            // When this check returns true, registration or waitlisting starts at once without a
            // dialog; otherwise local conflicts are looked up below.
            if (ScheduleUtil.hasLimitedMyScheduleConflicts(activity, session, GlobalsUtil.GUIDE)) {
                limitedRegistrationInteractor!!.registerOrWaitlist()
            } else {
                val conflicts = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)

                if (conflicts.isEmpty()) {
                    limitedRegistrationInteractor!!.registerOrWaitlist()
                } else {

                    val dialog = ScheduleConflictDialog(context)
                    dialog.setListener(object : ScheduleConflictDialog.Listener {
                        override fun onPositive() {
                            limitedRegistrationInteractor!!.registerOrWaitlist()
                            dialog.dismiss()
                        }

                        override fun onNegative() {
                            dialog.dismiss()
                        }
                    })
                    // Configures the dialog for a single event and lists the conflicting sessions;
                    // only a positive answer registers.
                    dialog.setAddingMultipleEvents(false)
                    dialog.setGuideEvents(conflicts)
                    dialog.show()
                }
            }
        } else {
            val conflicts = ScheduleUtil.getMyScheduleConflict(activity, session, GlobalsUtil.GUIDE)

            // Confirming the conflict dialog continues into the same reminder flow as the
            // conflict-free path.
            if (conflicts.isNotEmpty()) {
                showConflictDialog(conflicts)
            } else {
                showBottomSheetOrSetAlarm()
            }
        }
    }

    fun removeSchedule(context: Context, session: GuideEvent) {
        // Forces the next connections refresh even when no guide is loaded and nothing is removed.
        scheduleConnectionsUpdater.needRefresh()
        if (GlobalsUtil.GUIDE != null) {
            ScheduleUtil.removeSchedule(context.applicationContext, session, GlobalsUtil.GUIDE.productIdentifier)
        }
    }

    private fun addTrackFilterButton(menu: Menu, menuInflater: MenuInflater, context: Context) {
        menuInflater.inflate(R.menu.filter_menu, menu)
        filterButton = menu.findItem(R.id.track_filter).actionView as FilterActionButton
        filterButton?.setOnClickListener { showFilterDialog() }
        // The initial count is set without the true flag used in refreshTracks.
        filterButton?.setFilterCount(checkedTracks.size, false)
    }

    private fun refreshTracks() {
        // Posts RefreshTracks with the current arguments so the schedule pages read the new
        // "tracks" or "track" values, then updates the badge count.
        presenter.refresh()
        ScheduleFragment.RefreshTracks(arguments!!).post()
        showInitialDate()
        filterButton?.setFilterCount(checkedTracks.size, true)
    }

    private fun setFilterMenuItemVisible(visible: Boolean) {
        // Does nothing before the options menu exists; the menu applies the correct visibility
        // itself when it is created.
        if (menu == null) return
        menu!!.findItem(R.id.track_filter)!!.isVisible = visible
    }

    private fun setNowMenuItemVisible(visible: Boolean) {
        if (menu == null) return
        menu!!.findItem(R.id.now)!!.isVisible = visible
    }

    private fun setMyScheduleFabVisible(visible: Boolean) {
        myScheduleAdd.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun registerToMessageManager() {
        // Created once and reused across later resumes.
        if (messageManager == null) {
            messageManager = BroadcastMessageManager(activity)
        }
        messageManager!!.registerListener("MY_SCHEDULE_ITEM", this)
    }

    private fun unregisterToMessageManager() {
        // Relies on registerToMessageManager having created the manager in onResume.
        messageManager!!.unregisterListener("MY_SCHEDULE_ITEM", this)
    }

    private fun configureEmptyState() {
        // My Schedule shows a "no events" title; other views show a "no filter results" title.
        val emptyTitle = getString(if (isAttending) R.string.MY_SCHEDULE_NO_EVENTS else R.string.SCHEDULE_FILTER_NO_RESULTS)
        emptyState.setTitle(emptyTitle)
    }

    private fun onNowClicked(): Boolean {
        // Returns true so the Now item counts as handled.
        Now.showNowDate()
        return true
    }

    private fun showInitialDate() {
        if (activity != null) {
            // Priority: a pending start date, used once and then cleared together with the
            // implicit-now flag; then the last date viewed for this guide; otherwise an implicit
            // jump to now.
            if (ScheduleUtil.hasStartDate(activity)) {
                val startDate = ScheduleUtil.getStartDate(activity)
                presenter.setSelectedDate(startDate, false)
                ScheduleUtil.clearStartDate(activity)
                Now.clearShowNowDateImplicit(activity)
            } else if (ScheduleUtil.hasLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt())) {
                val startDate = ScheduleUtil.getLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt())
                presenter.setSelectedDate(startDate, false)
            } else {
                Now.showNowDateImplicit(activity)
            }
        }
    }

    /**
     * Uses the same priority as showInitialDate but changes no stored state, and falls back to
     * today when no activity is attached.
     */
    private val initialDate: LocalDate
        get() {
            if (activity != null) {
                if (ScheduleUtil.hasStartDate(activity)) {
                    return ScheduleUtil.getStartDate(activity)
                } else if (ScheduleUtil.hasLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt())) {
                    return ScheduleUtil.getLastViewedDate(activity, GlobalsUtil.GUIDE_ID.toInt())
                }
            }

            return LocalDate.now()
        }

    private fun showConflictDialog(conflicts: List<GuideEvent>) {
        val dialog = ScheduleConflictDialog(context)
        val listener = object : ScheduleConflictDialog.Listener {
            override fun onPositive() {
                showBottomSheetOrSetAlarm()
                dialog.dismiss()
            }

            override fun onNegative() {
                dialog.dismiss()
            }
        }

        // Marks the conflicts as local; confirming continues into the reminder flow for
        // currentSession.
        dialog.setConflictsAreLocal(true)
        dialog.setListener(listener)
        dialog.setAddingMultipleEvents(false)
        dialog.setGuideEvents(conflicts)
        dialog.show()
    }

    private fun getSelectedTracks(): MutableSet<GuideTrack> {
        // Every stored id must be present in trackMap; an id with no matching track makes the !!
        // throw.
        val selectedTrackIds = ScheduleUtil.getTracks(arguments!!)
        val result = HashSet<GuideTrack>()

        for (selectedTrackId in selectedTrackIds) {
            val selectedTrack = trackMap[selectedTrackId]
            result.add(selectedTrack!!)
        }
        return result
    }

    private fun loadTracks() {
        val db = guide.getDatabase(context)
        val ds = db.session
        // Loads the guide's tracks from its own database, then indexes them by id in trackMap.
        tracks = ds.guideTrackDao.queryBuilder().a(GuideTrackDao.Properties.Name).d()

        trackMap = HashMap<Long, GuideTrack?>()
        for (track in tracks) {
            trackMap.put(track.id, track)
        }
    }

    private fun showBottomSheetOrSetAlarm() {
        // A session in the past is added with a 0-minute reminder and no dialog. Otherwise the
        // reminder dialog opens at the session's start time and reports back through
        // onReminderSet.
        if (ScheduleUtil.isEventInPast(currentSession)) {
            addToMySchedule(currentSession!!, 0)
            currentSession = null
        } else {
            SetReminderDialog(requireContext(), currentSession!!.localStartTime.toDate(), this).show()
        }
    }

    fun showFilterDialog() {
        // Opens the sheet with all tracks and the current selection; the flag blocks repeat opens
        // until a listener callback resets it.
        if (!filterDialogShowing) {
            FilterBottomSheetDialog(requireContext(), tracks, checkedTracks, this).show()
            filterDialogShowing = true
        }
    }

    /**
     * Throttles schedule-connection requests: one is queued only after FREQUENCY has elapsed since
     * the last queued request, or after needRefresh. For example, after a request at 0 s, calls at
     * 5 s and 15 s are skipped and a call at 21 s queues.
     */
    private val scheduleConnectionsUpdater = object : ScheduleConnectionsUpdater {
        private var lastUpdate: Long = 0
        // 1,000,000,000 × 20 nanoseconds, which is 20 seconds.
        private val FREQUENCY = 1000000000 * 20L
        private var forceUpdate = false

        // True once FREQUENCY nanoseconds have passed since the last request
        private val needThrottle: Boolean
            get() = System.nanoTime() - lastUpdate > FREQUENCY

        override fun refresh() {
            if (needThrottle || forceUpdate) {
                try {
                    // The timestamp and force flag are reset only when an activity is attached and
                    // queueing did not throw, so a failed attempt is retried on the next call.
                    activity?.let {
                        ScheduleConnectionsRequest(it, GlobalsUtil.GUIDE).queue()
                        lastUpdate = System.nanoTime()
                        forceUpdate = false
                    }
                } catch (e: Exception) {
                    // A queueing failure is logged and does not propagate to the lifecycle
                    // callback that called refresh.
                    Crashlytics.logException(e)
                }
            }
        }

        override fun needRefresh() {
            forceUpdate = true
        }
    }

    /**
     * Separates throttled refreshes (refresh) from forcing the next one (needRefresh).
     */
    private interface ScheduleConnectionsUpdater {
        fun refresh()
        fun needRefresh()
    }
}
