/*
 * Coordinates a schedule screen made of a day-per-page ViewPager, a day tab strip, a date picker,
 * an empty state and an optional bottom bar that switches between the full schedule and the
 * attending ("my") schedule. The constructor wires views, database sessions and a date query from
 * the fragment arguments, and refresh() rebuilds the query, reloads the dates and pushes them into
 * the picker and pager adapter. Pager pages are counted in calendar days from the first entry of
 * allDates, so a page index and a date convert by adding or subtracting days. Tab, picker and
 * event handlers all route into setSelectedDate.
 */
package com.sydato.android.schedule.fragment

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.controller.Now
import com.sydato.android.schedule.DaySelectedEvent
import com.sydato.android.schedule.UserAwareViewPager
import com.sydato.android.schedule.eventlist.adapter.SchedulePagerAdapter
import com.sydato.android.schedule.picker.ui.SchedulePickerView
import com.sydato.android.schedule.picker.ui.TimeContainerView
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView
import com.sydato.android.schedule.util.DatesWithEventsQuery
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.util.ThemeUtil
import com.sydato.android.view.SpaceAwareEmptyState
import com.sydato.persistence.DaoSession as AppSession
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.guide.DaoSession
import com.sydato.persistence.guide.GuideMenuItem
import com.sydato.persistence.guideset.guide.Guide

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate

class ScheduleContainerFragmentPresenter(
    val view: View,
    private val fragment: ScheduleContainerFragment,
    private var activity: AppCompatActivity,
    myScheduleItem: GuideMenuItem?,
    scheduleItem: GuideMenuItem?,
    initialDate: LocalDate
) : ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, TimeContainerView.Listener {

    private var context: Context
    private var guide: Guide
    private var guideSession: DaoSession
    private var guidebookSession: AppSession
    private var timeZone: DateTimeZone

    /**
     * Built with the attending flag read at construction time; refreshDates later feeds it the
     * filtered dates and the first and last overall dates.
     */
    private var adapter: SchedulePagerAdapter

    var viewPager: ViewPager
    private val dayTabbedView: TabLayout
    private val bottomNavigationView: BottomNavigationView
    private val schedulePicker: SchedulePickerView
    private val emptyView: SpaceAwareEmptyState

    /**
     * Dates that have events under the current filter (tracks, or attending only), sorted; an
     * empty list shows the empty view and disables the now button.
     */
    private var dates: List<LocalDate> = ArrayList()
    /**
     * Sorted, distinct union of all event dates and attending dates; its first and last entries
     * bound the pager, the picker and date clamping.
     */
    private var allDates: List<LocalDate> = ArrayList()
    private var query: DatesWithEventsQuery
    private val monthFormat: SimpleDateFormat
    private var date: LocalDate
    private var pagerPosition: Int = 0

    /**
     * Stored in the fragment arguments rather than in a field, so executeQuery sees a change on
     * the next refresh.
     */
    var isMySchedule: Boolean
        get() = ScheduleUtil.isAttending(fragment.arguments)
        set(attending) {
            ScheduleUtil.setIsAttending(fragment.arguments, attending)
        }

    val showScheduleSwitcher: Boolean
        get() = ScheduleUtil.enableMyScheduleToggle(fragment.arguments)

    init {

        context = activity.applicationContext
        guide = fragment.guide

        val database = guide.getDatabase(activity)
        guideSession = database.session
        guidebookSession = GuidebookDatabase(activity).newAppSession()

        timeZone = guide.summary.dateTimeZone

        // Created before initViewPager runs, because that method attaches the adapter to the
        // pager.
        adapter = SchedulePagerAdapter(fragment, isMySchedule)

        viewPager = initViewPager(view, adapter)
        dayTabbedView = view.findViewById(R.id.dayTabbedView)
        bottomNavigationView = view.findViewById(R.id.scheduleBottomNav)
        schedulePicker = view.findViewById(R.id.schedule_picker)
        emptyView = view.findViewById(R.id.empty)

        // The query captures the tracks in the arguments at this point; refreshQuery rebuilds it
        // when the arguments may have changed.
        query = initQuery(fragment.arguments)
        monthFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())

        date = initialDate

        if (showScheduleSwitcher) {
            bottomNavigationView.inflateMenu(R.menu.schedule_menu)
            bottomNavigationView.selectedItemId = if (isMySchedule) R.id.mySchedule else R.id.schedule
            // Returning true lets the tapped item show as selected; the mode is switched only when
            // it differs from the stored flag.
            bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
                setIsMySchedule(menuItem.itemId == R.id.mySchedule)
                true
            }
    
            // Titles come from the guide menu items, so a null item leaves that tab with a null
            // title.
            val menuSize = bottomNavigationView.menu.size()
            for (i in 0 until menuSize) {
                val menuItem = bottomNavigationView.menu.getItem(i)
                if (menuItem != null) {
                    if (menuItem.itemId == R.id.mySchedule) {
                        menuItem.title = myScheduleItem?.name
                    } else {
                        menuItem.title = scheduleItem?.name
                    }
                }
            }
        } else {
            bottomNavigationView.visibility = View.GONE
        }

        // Sets the shared companion flags from the guide's start and end dates.
        setUpDateFlags()
    }

    fun onEventMainThread(event: Now.ShowNowDateExplicit) {
        // An explicit request shows a snackbar when today has no events and a toast when today
        // falls outside the event; an implicit one passes the exception cases silently.
        showNow(true, true)
    }

    fun onEventMainThread(event: Now.ShowNowDateImplicit) {
        showNow(false, false)
    }

    fun onEventMainThread(event: DaySelectedEvent) {
        setSelectedDate(event.day, true)
    }

    fun getDateFromPagePosition(position: Int): LocalDate? {
        // Pages are one calendar day each, so with allDates starting on day 3 of a month, position
        // 2 maps to day 5 even if day 5 has no events.
        return if (allDates.isEmpty()) null else allDates[0].plusDays(position)
    }

    override fun onDateSelected(date: LocalDate?) {
        // A null date throws here through the non-null assertion.
        setSelectedDate(date!!, false)
    }

    private fun refreshQuery() {
        query = initQuery(fragment.arguments)
    }

    private fun setIsMySchedule(attending: Boolean) {
        // The fragment is updated and refreshed only on a real change; the flag itself is written
        // every time.
        if (isMySchedule != attending) {
            fragment.setMySchedule(attending)
            fragment.refresh()
        }
        isMySchedule = attending
    }

    /**
     * Reloads both date lists and, when the span of the event changes, picks a new picker mode.
     */
    fun refreshDates() {
        val filteredDates = getFilteredDates(guideSession, guidebookSession, fragment.arguments)
        var allDates = getAllDates(guideSession, guidebookSession)

        allDates = allDates.sorted()
        // The filtered list is mutable, so it is sorted in place; allDates gets a sorted copy.
        filteredDates.sort()

        val daysCountChanged: Boolean
        // Compares the span in days between first and last dates, not the count: a span of 4 days
        // growing to 7 days sets the flag, while adding a date inside the span does not. When
        // either list is empty, the sizes are compared, so 0 dates becoming 3 counts as a change.
        if (this.allDates.isNotEmpty() && allDates.isNotEmpty()) {
            val previousDayCount = Days.daysBetween(this.allDates.first(), this.allDates.last()).days
            val daysSpanned = Days.daysBetween(allDates.first(), allDates.last()).days
            daysCountChanged = previousDayCount != daysSpanned
        } else {
            daysCountChanged = this.allDates.size != allDates.size
        }

        this.allDates = allDates
        this.dates = filteredDates

        // With no dates the picker keeps its previous dates, and with no filtered dates the
        // adapter keeps its previous pages.
        if (allDates.isNotEmpty()) {
            schedulePicker.setDates(filteredDates, allDates)
        }

        if (filteredDates.isNotEmpty()) {
            adapter.setDates(filteredDates, allDates[0], allDates[allDates.size - 1])
        }

        if (daysCountChanged) {
            setPickerMode()
        }

        refreshEmptyView(filteredDates)
    }

    fun shouldEnableNowButton(): Boolean {
        return dates.isNotEmpty()
    }

    fun refresh() {
        // The query must be rebuilt first, because refreshDates reads it through getFilteredDates
        // and getAllDates.
        refreshQuery()
        refreshDates()
        adapter.notifyDataSetChanged()
    }

    fun setSelectedDate(selectedDate: LocalDate, persistTheDay: Boolean) {

        if (allDates.isNotEmpty()) {
            val firstDate = allDates[0]
            // Can be negative or past the last page when the date is outside allDates; ViewPager
            // clamps the item to its page range.
            val daysFromFirst = Days.daysBetween(firstDate, selectedDate).days
            viewPager.currentItem = daysFromFirst

            // The unclamped date drives the subtitle and the stored last-viewed date, while the
            // picker receives the clamped one: with allDates running from day 3 to day 10,
            // selecting day 1 gives -2 here and the picker shows day 3.
            setDate(selectedDate)
            setActionBarSubtitle()

            val date = getValidDate(selectedDate) ?: return
            schedulePicker.setSelectedDate(date, persistTheDay)
            ScheduleUtil.setLastViewedDate(context, selectedDate, guide.guideId)
        }
    }

    private fun setDate(selectedDate: LocalDate?) {
        if (selectedDate == null) return
        date = selectedDate
    }

    /**
     * Clamps a date into the inclusive range from the first to the last entry of allDates, and
     * returns it unchanged when allDates is empty.
     */
    private fun getValidDate(selectedDate: LocalDate?): LocalDate? {
        var date = selectedDate
        if (date == null) return null

        if (allDates.isNotEmpty()) {
            if (allDates[0].compareTo(date) > 0) {
                date = allDates[0]
            } else if (allDates[allDates.size - 1].compareTo(date) < 0) {
                date = allDates[allDates.size - 1]
            }
        }

        return date
    }

    /**
     * Builds the DateUtils format flags based on the date range of the event.
     */
    private fun setUpDateFlags() {
        flags = DateUtils.FORMAT_SHOW_WEEKDAY or
                DateUtils.FORMAT_ABBREV_WEEKDAY or
                DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_MONTH or
                DateUtils.FORMAT_ABBREV_ALL

        // Without a start date startCal keeps the current time, so the end year is compared with
        // the present year; an event starting in one year and ending in the next gets
        // FORMAT_SHOW_YEAR.
        if (guide.summary.hasEndDate()) {
            val startCal = GregorianCalendar()
            if (guide.summary.hasStartDate()) {
                val startDate = guide.summary.startDate
                startCal.time = startDate
            }
            val endDate = guide.summary.endDate
            val endCal = GregorianCalendar()
            endCal.time = endDate

            if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
                flags = flags or DateUtils.FORMAT_SHOW_YEAR
            }
        }
    }

    private fun refreshEmptyView(dates: List<LocalDate>) {
        // No filtered dates hides the pager, shows the empty state and clears the subtitle.
        if (dates.size == 0) {
            viewPager.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            fragment.clearActionBarSubtitle()
        } else {
            viewPager.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            setActionBarSubtitle()
        }
    }

    private fun setActionBarSubtitle() {
        // The month-and-year subtitle is shown only when the picker is not in single-day mode,
        // using the last date passed to setDate.
        if (!schedulePicker.isSingleDay()) {
            fragment.setActionBarSubtitle(getMonthFormattedDate(date))
        } else {
            fragment.clearActionBarSubtitle()
        }
    }

    private fun showNow(explicit: Boolean, showSnackbar: Boolean) {
        // Either exception skips the Now.showNowTime update below, and a toast is shown only for
        // explicit requests.
        try {
            setClosestDateWithSessions(explicit, showSnackbar)

            // update now reference
            Now.showNowTime(LocalDate.now())
        } catch (aExc: Now.AfterEventException) {
            if (explicit) {
                Toast.makeText(activity, R.string.NOW_AFTER_EVENT, Toast.LENGTH_LONG).show()
            }
        } catch (bExc: Now.BeforeEventException) {
            if (explicit) {
                Toast.makeText(activity, R.string.NOW_BEFORE_EVENT, Toast.LENGTH_LONG).show()
            }
        }

    }

    private fun setClosestDateWithSessions(explicit: Boolean, showSnackbar: Boolean) {
        // When today has no events, this picks the first event date after today, or the last event
        // date when all of them are past: with events on days 1 and 4, today being day 2 selects
        // day 4 and today being day 9 also selects day 4. Today comes from the device's default
        // zone, not from timeZone.
        if (dates.isNotEmpty() && !dates.contains(LocalDate.now())) {

            var closestDate = dates[dates.size - 1]
            for (currentDate in dates) {
                if (currentDate.isAfter(LocalDate.now())) {
                    closestDate = currentDate
                    break
                }
            }

            setSelectedDate(closestDate, explicit)
            if (showSnackbar) {
                val snackbar = Snackbar.make(view, context.getString(R.string.NO_EVENTS_TODAY), Snackbar.LENGTH_LONG)
                ThemeUtil.themeSnackbar(context, snackbar)
                snackbar.show()
            }
            return
        }

        // Reached when today has events or when there are no filtered dates at all.
        val today = LocalDate.now()
        setSelectedDate(today, explicit)
    }

    private fun initViewPager(view: View, adapter: SchedulePagerAdapter): ViewPager {
        val viewPager = view.findViewById<UserAwareViewPager>(R.id.view_pager)
        val context = view.context
        viewPager.pageMargin = context.resources.getDimensionPixelOffset(R.dimen.view_pager_fragment_margin)
        viewPager.adapter = adapter
        // Registers this presenter so onPageSelected reports page changes to the fragment.
        viewPager.addOnPageChangeListener(this)

        return viewPager
    }

    private fun getFilteredDates(session: DaoSession, guidebookSession: AppSession, extras: Bundle?): MutableList<LocalDate> {
        // Copied into a new mutable list so refreshDates can sort it in place.
        val filteredDates = executeQuery(query, session, guidebookSession, extras)

        val list = ArrayList<LocalDate>()
        list.addAll(filteredDates)

        return list
    }

    private fun getAllDates(session: DaoSession, guidebookSession: AppSession): List<LocalDate> {
        // Attending dates are always included, so the pager range stays the same when switching
        // between the two schedule modes.
        val allDatesSet = query.getAllDates(session.guideEventDao)
        val myDatesSet = query.getAttending(
            session.guideEventDao,
            guidebookSession.myScheduleItemDao,
            guide.guideId,
            true
        )
        val list = ArrayList<LocalDate>()
        list.addAll(allDatesSet)
        list.addAll(myDatesSet)
        val distinctDates = ArrayList<LocalDate>()
        // distinct keeps the first occurrence of each date but leaves the list unsorted;
        // refreshDates sorts it.
        distinctDates.addAll(list.distinct())

        return distinctDates
    }

    private fun initQuery(extras: Bundle?): DatesWithEventsQuery {
        val tracks = ScheduleUtil.getTracks(extras)
        return DatesWithEventsQuery(activity, guide.guideId, 4, tracks)
    }

    private fun executeQuery(
        query: DatesWithEventsQuery,
        session: DaoSession,
        guidebookSession: AppSession,
        extras: Bundle?
    ): Set<LocalDate> {
        // The attending flag in the arguments picks between the user's attending dates and the
        // track-filtered dates.
        return if (ScheduleUtil.isAttending(extras)) {
            query.getAttending(session.guideEventDao, guidebookSession.myScheduleItemDao, guide.guideId, ScheduleUtil.isAttending(extras))
        } else {
            query.getDatesWithTracks(session.guideEventDao)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        if (tab.customView != null) {
            (tab.customView as ScheduleTabView).tabSelected = false
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

        // A null tab or a tab without a custom view makes this cast throw, as does a tab view with
        // a null date on the next line.
        val tabView = tab?.customView as ScheduleTabView
        tabView.tabSelected = true
        setSelectedDate(tabView.date!!, false)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Stores the position and forwards it to the fragment.
        pagerPosition = position
        fragment.onPageSelected(position)
    }

    fun onViewStateRestored() {
        setPickerMode()
    }

    fun setPickerMode() {
        // Counts the days inclusively: an event running from day 1 to day 4 gives 4, which selects
        // SHORT; a single day gives 1 (SINGLE_DAY); 10 gives WEEK; 20 gives WEEK_HANDLE unless the
        // picker is already in MONTH, which is then kept.
        val dayDiff = if (allDates.isNotEmpty()) Days.daysBetween(allDates[0], allDates[allDates.size - 1]).days + 1 else 0
        val mode: SchedulePickerView.Mode
        if (dayDiff <= SINGLE_DAY_PICKER_MAX) {
            mode = SchedulePickerView.Mode.SINGLE_DAY
        } else if (dayDiff <= SHORT_PICKER_MAX) {
            mode = SchedulePickerView.Mode.SHORT
        } else if (dayDiff <= WEEK_PICKER_MAX) {
            mode = SchedulePickerView.Mode.WEEK
        } else if (schedulePicker.pickerModeState != SchedulePickerView.Mode.MONTH) {
            mode = SchedulePickerView.Mode.WEEK_HANDLE
        } else {
            mode = SchedulePickerView.Mode.MONTH
        }

        schedulePicker.setPickerMode(mode)

        // The tab strip drives date selection only in SHORT mode; in every other mode the listener
        // is detached.
        if (mode === SchedulePickerView.Mode.SHORT) {
            dayTabbedView.addOnTabSelectedListener(this)
        } else {
            dayTabbedView.removeOnTabSelectedListener(this)
        }
    }

    private fun getMonthFormattedDate(date: LocalDate): String {
        // Formatting uses the default locale and converts through the default time zone.
        return monthFormat.format(date.toDate())
    }

    companion object {

        /**
         * Lives in the companion object, so every presenter instance shares it and each
         * setUpDateFlags call overwrites it.
         */
        private var flags = 0

        /**
         * Inclusive day-count limits for setPickerMode; they can be read from outside but only set
         * inside the class.
         */
        var SINGLE_DAY_PICKER_MAX = 1
            private set
        var SHORT_PICKER_MAX = 4
            private set
        var WEEK_PICKER_MAX = 14
            private set
    }
}
