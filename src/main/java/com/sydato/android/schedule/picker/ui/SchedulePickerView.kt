/*
 * Hosts every schedule date picker (single day, tabbed short list, week row, month grid) as
 * children of one frame, showing one set at a time and setting its own height through its layout
 * params. setPickerMode switches the visible children and height at once. Drags, flings and spring
 * animations instead move the height continuously between the week-with-handle height and the
 * month height through setOffset, which picks WEEK_HANDLE, MONTH or MONTH_INTERACTING from the
 * result. Touches reach that path through a GestureDetectorCompat fed from both
 * onInterceptTouchEvent and onTouchEvent, and while attached the view receives day-selection and
 * page-swipe events from the default EventBus, which set the selected week row and whether the
 * month spans five or fewer weeks.
 */
package com.sydato.android.schedule.picker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.os.LocaleListCompat
import androidx.core.view.GestureDetectorCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.schedule.DaySelectedEvent
import com.sydato.android.schedule.MonthPickerSwipedEvent
import com.sydato.android.schedule.WeekPickerSwipedEvent
import com.sydato.android.schedule.fragment.ScheduleContainerFragmentPresenter
import com.sydato.android.schedule.picker.RangeCalculator
import com.sydato.android.schedule.picker.ui.day.ScheduleTabView
import com.sydato.android.schedule.picker.ui.day.SingleDayView
import com.sydato.android.schedule.picker.ui.month.MonthContainerView
import com.sydato.android.schedule.picker.ui.month.MonthPageView
import com.sydato.android.schedule.picker.ui.month.MonthViewPager
import com.sydato.android.schedule.picker.ui.week.WeekContainerView
import com.sydato.android.schedule.picker.util.LocalDateRange
import com.sydato.android.util.DisplayUtil
import com.sydato.models.ThemeColor
import com.sydato.module_common.ThemeManager
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import de.greenrobot.event.EventBus
import org.joda.time.LocalDate
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Implements the spring animation listeners itself, so every spring created in snapPicker reports
 * each frame to setOffset and its end to onAnimationEnd.
 */
class SchedulePickerView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet), DynamicAnimation.OnAnimationEndListener, DynamicAnimation.OnAnimationUpdateListener, AppThemeThemeable {
    /**
     * Recomputed by every setPickerMode call: true only in WEEK_HANDLE, MONTH and
     * MONTH_INTERACTING. While false, onInterceptTouchEvent never takes over and onTouchEvent
     * swallows each touch without resizing.
     */
    var swipable = false
    /**
     * Assigning this directly changes no visibility or height; setPickerMode stores it first and
     * then applies the mode, and monthPickerAllowed and the event handlers read it.
     */
    var pickerModeState = Mode.WEEK

    /**
     * Reading derives only from pickerModeState: true for SHORT, WEEK and WEEK_HANDLE, false for
     * the other three modes.
     */
    var collapsed = true
        get() = pickerModeState == Mode.SHORT ||
                pickerModeState == Mode.WEEK ||
                pickerModeState == Mode.WEEK_HANDLE

    /**
     * This height and the three below are read from the SchedulePickerView XML attributes in
     * handleAttributeSet and stay 0 when an attribute is missing.
     */
    private var singleDayHeight = 0f

    private var shortPickerHeight = 0f

    /**
     * Lower bound of the drag range; every clamp, spring minimum and mode test in the drag code
     * uses it.
     */
    private var weekPickerDraggableHeight = 0f

    private var weekPickerHeight = 0f

    private var monthPickerDefaultHeight = 0f

    /**
     * Upper bound of the drag range. Months spanning five weeks or fewer lose one row: a default
     * of 300 with dayHeightSpace 40 reads 260, otherwise 300, so changing isFiveWeekMonth moves
     * the snap target.
     */
    private var monthPickerHeight = 0f
        get() = monthPickerDefaultHeight - (if (isFiveWeekMonth) dayHeightSpace else 0f)

    /**
     * Backed by layoutParams.height, so layout params must already be set; writes truncate, e.g.
     * 255.7 becomes 255.
     */
    private var pickerHeight : Float
        get() = layoutParams.height.toFloat()
        set(value) { layoutParams.height = value.toInt() }

    /**
     * Receives every touch from both onInterceptTouchEvent and onTouchEvent; its listener resizes
     * the picker as a side effect of deciding whether a gesture is a drag.
     */
    private val interceptDetector = GestureDetectorCompat(context, DetermineInterceptListener())

    private var selectedDate : LocalDate? = null
    /**
     * Week spans are computed for the first entry of the default locale list; the !! throws if
     * that list yields no locale.
     */
    private val rangeCalculator = RangeCalculator(LocaleListCompat.getDefault()[0]!!)

    /**
     * Row of the selected date within its month, from getWeekOfMonth; setOffset multiplies it by
     * dayHeightSpace to slide the week and month grids.
     */
    private var pickerWeekOfMonth = 1

    /**
     * True when the selected or paged month spans five or fewer weeks; it shortens
     * monthPickerHeight by one row and is also refreshed from the visible month page during drags.
     */
    private var isFiveWeekMonth = false

    /**
     * Fling speed in pixels per second that flingPicker needs before it overrides the halfway
     * rule.
     */
    private val minVelocity = 1000f
    /**
     * Compared against the horizontal distance of each scroll step, so a sideways step larger than
     * this is not treated as a picker drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Vertical space one week row takes: the day cell height plus its bottom margin.
     */
    private var dayHeightSpace = resources.getDimension(R.dimen.schedule_picker_day_height) + resources.getDimension(R.dimen.schedule_picker_day_bottom_margin)

    /**
     * Copy of the last full date list from setDates, taken as ascending: getValidDate clamps to
     * its first and last entries and setShortPickerDates compares new dates against the previous
     * copy.
     */
    private var allDates = mutableListOf<LocalDate>()

    /**
     * Last clamped height applied by setOffset, used to skip repeated values.
     */
    private var offset = 0f
    /**
     * The running spring, kept so a new snap or a fixed-height mode can cancel it; onAnimationEnd
     * clears it.
     */
    private var anim : DynamicAnimation<*>? = null

    /**
     * Runs after every property initializer above it, so the heights read here are not reset to 0
     * by their own initializers afterwards.
     */
    init {
        handleAttributeSet(attributeSet)
    }

    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor(theme.get(ThemeColor.PICKER_BGD))
    }

    /**
     * Takes the gesture from the child pickers once, while swipable, the detector reports a fling
     * or a scroll step whose sideways distance is within touchSlop; that scroll step has already
     * resized the picker. Otherwise normal FrameLayout interception applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (swipable && interceptDetector.onTouchEvent(ev)) {
            true -> true
            false -> super.onInterceptTouchEvent(ev)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Touches are consumed even when not swipable, so they never fall through to views behind
        // the picker.
        if (!swipable) {
            return true
        }

        // On release the picker starts snapping to the nearest resting height; if the detector
        // then recognises a fling on the same UP event, flingPicker's snap cancels this one and
        // the fling target wins.
        if (ev != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)) {
            val nearestHeight = getNearestState(pickerHeight)
            snapPicker(nearestHeight)
        }

        interceptDetector.onTouchEvent(ev)
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribes the onEventMainThread handlers, which EventBus delivers on the main thread
        // because of their name; unregistering on detach stops events reaching this view.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Switches between the different pickers, we inflate all views and just show/hide them
     */
    fun setPickerMode(mode: Mode) {
        // Stored before the WEEK_HANDLE and MONTH branches call monthPickerAllowed, so that check
        // sees the requested mode and only the orientation rule can reject it.
        pickerModeState = mode
        // Every child starts hidden and each branch shows only what its mode needs, so no earlier
        // mode's views stay visible.
        findViewById<View>(R.id.singleDayView).visibility = View.GONE
        findViewById<WeekContainerView>(R.id.weekView).visibility = View.GONE
        findViewById<MonthContainerView>(R.id.monthView).visibility = View.GONE
        findViewById<TabLayout>(R.id.dayTabbedView).visibility = View.GONE
        findViewById<DragHandleView>(R.id.dragHandle).visibility = View.GONE
        findViewById<View>(R.id.weekHeaderView).visibility = View.GONE
        // Decided before the fallback below; the fallback's own call recomputes it as false for
        // WEEK.
        swipable = mode == Mode.WEEK_HANDLE ||
            mode == Mode.MONTH ||
            mode == Mode.MONTH_INTERACTING

        when (mode) {
            Mode.SINGLE_DAY -> {
                // Fixed-height modes cancel any spring so a later animation frame cannot resize
                // the picker back into the drag range.
                anim?.cancel()
                findViewById<View>(R.id.singleDayView).visibility = View.VISIBLE
                pickerHeight = singleDayHeight
            }
            Mode.SHORT -> {
                anim?.cancel()
                findViewById<TabLayout>(R.id.dayTabbedView).visibility = View.VISIBLE
                pickerHeight = shortPickerHeight
            }
            Mode.WEEK -> {
                anim?.cancel()
                // Undoes the slide and fade that setOffset applies to the week row while dragging.
                findViewById<WeekContainerView>(R.id.weekView).translationY = 0f
                findViewById<WeekContainerView>(R.id.weekView).alpha = 1f
                findViewById<WeekContainerView>(R.id.weekView).visibility = View.VISIBLE
                findViewById<View>(R.id.weekHeaderView).visibility = View.VISIBLE
                pickerHeight = weekPickerHeight
            }
            // The drag-driven modes do not cancel the spring: setOffset calls this method from
            // inside animation frames, and cancelling here would stop the animation driving it.
            Mode.WEEK_HANDLE -> {
                // When the month picker is not allowed, e.g. landscape without the resource flag,
                // the picker falls back to plain WEEK, which has no handle and is not swipable.
                if (!monthPickerAllowed()) {
                    setPickerMode(Mode.WEEK)
                    return
                }

                findViewById<WeekContainerView>(R.id.weekView).translationY = 0f
                findViewById<WeekContainerView>(R.id.weekView).alpha = 1f
                findViewById<WeekContainerView>(R.id.weekView).visibility = View.VISIBLE
                findViewById<DragHandleView>(R.id.dragHandle).visibility = View.VISIBLE
                findViewById<View>(R.id.weekHeaderView).visibility = View.VISIBLE
                pickerHeight = weekPickerDraggableHeight
            }
            // Leaves the height alone; setOffset sets pickerHeight itself for every intermediate
            // value.
            Mode.MONTH_INTERACTING -> {
                findViewById<MonthContainerView>(R.id.monthView).visibility = View.VISIBLE
                findViewById<WeekContainerView>(R.id.weekView).visibility = View.VISIBLE
                findViewById<DragHandleView>(R.id.dragHandle).visibility = View.VISIBLE
                findViewById<View>(R.id.weekHeaderView).visibility = View.VISIBLE
            }
            Mode.MONTH -> {
                if (!monthPickerAllowed()) {
                    setPickerMode(Mode.WEEK)
                    return
                }

                // Clears the slide left by dragging so the grid sits at the top when fully open.
                findViewById<MonthContainerView>(R.id.monthView).translationY = 0f
                findViewById<MonthContainerView>(R.id.monthView).visibility = View.VISIBLE
                findViewById<DragHandleView>(R.id.dragHandle).visibility = View.VISIBLE
                findViewById<View>(R.id.weekHeaderView).visibility = View.VISIBLE
                pickerHeight = monthPickerHeight
            }
        }
    }

    /**
     * Switch between the different pickers with animation,
     * this should only be used when handling user interaction, use [setPickerMode]
     * if handling anything else
     * @param  mode The mode we want to animate to.
     */
    private fun animatePickerMode(mode: Mode) {
        // Springs only when moving between the two resting heights of the draggable picker, e.g.
        // MONTH to MONTH after isFiveWeekMonth changed monthPickerHeight; every other combination
        // switches instantly through setPickerMode.
        if ((mode == Mode.WEEK_HANDLE || mode == Mode.MONTH) &&
            (pickerModeState == Mode.WEEK_HANDLE || pickerModeState == Mode.MONTH)) {

            // The when lists every Mode to be exhaustive; in this branch mode is WEEK_HANDLE or
            // MONTH.
            val height = when (mode) {
                Mode.SINGLE_DAY -> singleDayHeight
                Mode.SHORT -> shortPickerHeight
                Mode.WEEK -> weekPickerHeight
                Mode.WEEK_HANDLE -> weekPickerDraggableHeight
                Mode.MONTH, Mode.MONTH_INTERACTING -> monthPickerHeight
            }

            snapPicker(height)
        } else {
            setPickerMode(mode)
        }
    }

    /**
     * True only when the current mode is MONTH or WEEK_HANDLE and the screen is not landscape or
     * the landscape month picker resource flag is set.
     */
    private fun monthPickerAllowed() : Boolean {
        val isLandscape = DisplayUtil.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE
        val allowLandscapeMonth = resources.getBoolean(R.bool.schedule_allow_landscape_month_picker)

        val monthPickerModes = pickerModeState == Mode.MONTH || pickerModeState == Mode.WEEK_HANDLE
        val withinLandscapeAllowances = monthPickerModes && (!isLandscape || allowLandscapeMonth)

        return withinLandscapeAllowances
    }

    /**
     * Sets the selected date, appropriately highlighting the appropriate square in each
     * picker mode
     */
    fun setSelectedDate(localDate: LocalDate, animate : Boolean) {
        selectedDate = localDate
        // Week and month grids get the date with the animate flag; the short picker only reacts in
        // SHORT mode.
        findViewById<WeekContainerView>(R.id.weekView).setSelectedDate(localDate, animate)
        findViewById<MonthContainerView>(R.id.monthView).setSelectedDate(localDate, animate)
        setShortPickerSelectedDate(localDate)
        // Row and five-week flag are recomputed before the MONTH branch so the spring targets the
        // new month's height.
        pickerWeekOfMonth = getWeekOfMonth(localDate)

        isFiveWeekMonth = getNumberOfWeeksInMonth(localDate) <= 5

        if (pickerModeState == Mode.MONTH) {
            animatePickerMode(Mode.MONTH)
        }
    }

    /**
     * Counts, through rangeCalculator, the weeks spanned from the first to the last day of the
     * date's month.
     */
    private fun getNumberOfWeeksInMonth(localDate: LocalDate) : Int {
        val start = localDate.dayOfMonth().withMinimumValue()
        val end = localDate.dayOfMonth().withMaximumValue()
        return rangeCalculator.weeksSpanned(start, end)
    }

    /**
     * Sets the enabled and all dates on the various picker views
     */
    fun setDates(enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        // allDates must not be empty, as index 0 throws otherwise; the single-day view shows only
        // its first entry.
        findViewById<SingleDayView>(R.id.singleDayView).setDate(allDates[0])

        findViewById<WeekContainerView>(R.id.weekView).setDates(enabledDates, allDates)
        findViewById<MonthContainerView>(R.id.monthView).setDates(enabledDates, allDates)
        // Runs before this.allDates is replaced because setShortPickerDates only adds tabs for
        // days outside the previous list's range; updating the copy first would make it skip every
        // new day.
        setShortPickerDates(allDates)

        this.allDates.clear()
        this.allDates.addAll(allDates)
    }

    /**
     * Listen for changes to the selected day from the picker views
     */
    fun onEventMainThread(daySelectedEvent: DaySelectedEvent) {
        // Handles selections made inside the pickers, including the DaySelectedEvent this view
        // posts after a page swipe; it updates row, month height and short tabs but does not
        // forward the date to the week and month views.
        pickerWeekOfMonth = getWeekOfMonth(daySelectedEvent.day)

        isFiveWeekMonth = getNumberOfWeeksInMonth(daySelectedEvent.day) <= 5

        if (pickerModeState == Mode.MONTH) {
            animatePickerMode(Mode.MONTH)
        }

        setShortPickerSelectedDate(daySelectedEvent.day)
    }

    /**
     * Forwards month forward pager events appropriately
     */
    fun onEventMainThread(monthPickerSwipedEvent: MonthPickerSwipedEvent) {
        // Month pages jump a whole month and week pages one week; see getNextSelectedDate.
        onPickerPageSwiped(monthPickerSwipedEvent.newRange, isMonthPicker = true)
    }

    /**
     * Forwards week forward pager events appropriately
     */
    fun onEventMainThread(weekPickerSwipedEvent: WeekPickerSwipedEvent) {
        onPickerPageSwiped(weekPickerSwipedEvent.newRange, isMonthPicker = false)
    }

    /**
     * Limits value to the bounds, e.g. 450 with bounds 100 and 400 gives 400; with minValue above
     * maxValue the result is maxValue.
     */
    fun clamp(value: Float, minValue: Float, maxValue: Float) : Float {
        return min(maxValue, max(value, minValue))
    }

    private fun handleAttributeSet(attrs: AttributeSet) {
        // Every attribute falls back to the field's current value; monthPickerDefaultHeight falls
        // back to the monthPickerHeight getter, which reads 0 here because the default is still 0
        // and isFiveWeekMonth is false.
        var a = context.obtainStyledAttributes(attrs, R.styleable.SchedulePickerView)

        singleDayHeight = a.getDimension(R.styleable.SchedulePickerView_singleDayHeight, singleDayHeight)
        shortPickerHeight = a.getDimension(R.styleable.SchedulePickerView_shortPickerHeight, shortPickerHeight)
        weekPickerHeight = a.getDimension(R.styleable.SchedulePickerView_weekPickerHeight, weekPickerHeight)
        weekPickerDraggableHeight = a.getDimension(R.styleable.SchedulePickerView_weekPickerDraggableHeight, weekPickerDraggableHeight)
        monthPickerDefaultHeight = a.getDimension(R.styleable.SchedulePickerView_monthPickerHeight, monthPickerHeight)

        // Recycled after reading, as TypedArray requires.
        a.recycle()
    }

    /**
     * Gets the picker height to settle on: past the halfway point between the week and
     * month heights settles on the month picker, otherwise on the week picker
     */
    private fun getNearestState(offset: Float) : Float {
        // Example: week-handle 100 and month 400 give a midpoint of 250, so 260 settles on 400 and
        // 250 itself on 100.
        if (offset > weekPickerDraggableHeight + ((monthPickerHeight - weekPickerDraggableHeight) / 2f)) {
            return monthPickerHeight
        } else {
            return weekPickerDraggableHeight
        }
    }

    /**
     * Handles paging to another week/month by updating the currently selected week/month
     */
    private fun onPickerPageSwiped(range: LocalDateRange, isMonthPicker: Boolean) {
        // Uses the end of the new page's range to set the month height before re-snapping.
        isFiveWeekMonth = getNumberOfWeeksInMonth(range.end) <= 5

        if (pickerModeState == Mode.MONTH) {
            animatePickerMode(Mode.MONTH)
        }

        // Starts from the month pager's selected date for both week and month swipes; the !!
        // throws if the pager has none.
        val currentMonthDate = findViewById<MonthContainerView>(R.id.monthView).findViewById<MonthViewPager>(R.id.monthPagerView).selectedDate!!
        val nextDate = getNextSelectedDate(currentMonthDate, range, isMonthPicker)
        val validDate = getValidDate(nextDate)!!
        // Posting also runs this view's own DaySelectedEvent handler, along with any other
        // subscribers.
        DaySelectedEvent(validDate).post()
    }

    private fun getNextSelectedDate(currentDate: LocalDate, paginatedRange: LocalDateRange, isMonthPicker: Boolean) : LocalDate {
        // The page moved forward when the current date lies before the new range's start, giving
        // +1, otherwise -1; e.g. a current Tuesday and a new range starting the following Monday
        // give the date a week later.
        val previousWeek = currentDate < paginatedRange.start
        val direction = if (previousWeek) 1 else -1

        if (isMonthPicker) {
            // Month paging lands on the first of the adjacent month, or on today when that month
            // is the current one.
            val nextMonth = currentDate.plusMonths(direction).dayOfMonth().withMinimumValue()
            val firstDateOfMonth = getFirstDateOfMonthPicker(nextMonth)
            val now = LocalDate.now()

            return when {
                nextMonth == now.dayOfMonth().withMinimumValue() -> now
                // Compares the first of the month with the first date the month grid shows.
                nextMonth <= firstDateOfMonth -> firstDateOfMonth
                else -> nextMonth
            }
        }

        // Week paging keeps the weekday and moves seven days.
        return currentDate.plusWeeks(direction)
    }

    /**
     * Clamps a date into the span of allDates: with dates from the 3rd to the 20th, the 1st
     * becomes the 3rd and the 25th the 20th. Null gives null, and an empty list leaves the date
     * unchanged.
     */
    private fun getValidDate(date: LocalDate?) : LocalDate? {
        if (date == null) {
            return null
        }

        if (allDates.isEmpty()) {
            return date
        }

        return when {
            allDates.first() > date -> allDates.first()
            allDates.last() < date -> allDates.last()
            else -> date
        }
    }

    private fun setShortPickerSelectedDate(localDate: LocalDate) {
        // Tabs are only shown in SHORT mode, so other modes skip the search.
        if (pickerModeState != Mode.SHORT) {
            return
        }

        for (i in 0 until findViewById<TabLayout>(R.id.dayTabbedView).tabCount) {
            val tab = findViewById<TabLayout>(R.id.dayTabbedView).getTabAt(i)!!
            val tabView = tab.customView as ScheduleTabView

            // Marks and selects the first tab with an equal date; when no tab matches, nothing
            // changes.
            if (localDate == tabView.date) {
                tabView.tabSelected = true
                tab.select()
                return
            }
        }
    }

    private fun setShortPickerDates(dates: List<LocalDate>) {
        // An empty list clears every tab.
        if (dates.isEmpty()) {
            findViewById<TabLayout>(R.id.dayTabbedView).removeAllTabs()
            return
        }

        // Walks every calendar day from the first to the last date, not only the listed ones, and
        // adds a tab only for days outside the previous allDates range. Example: a previous span
        // from the 1st to the 7th and new dates from the 5th to the 12th add tabs for the 8th to
        // the 12th.
        var date = dates.first()
        var count = 0
        // count++ only runs while the date is still in range, so the body runs at most
        // SHORT_PICKER_MAX times.
        while (date <= dates.last() && count++ < ScheduleContainerFragmentPresenter.SHORT_PICKER_MAX) {
            if (allDates.isEmpty() ||
                date < allDates.first() ||
                date > allDates.last()) {

                val tab = findViewById<TabLayout>(R.id.dayTabbedView).newTab()
                val tabView = ScheduleTabView(context)
                // Inserting before the first later date keeps tabs sorted, so a span extended
                // backwards also lands in order.
                var index = findTabInsertLocation(date)
                tabView.applyTheme(ThemeManager.THEME)
                tabView.setTabDate(date)
                // New tabs start disabled and unselected; selection comes from
                // setShortPickerSelectedDate.
                tabView.isEnabled = false
                tabView.tabSelected = false
                tab.customView = tabView
                findViewById<TabLayout>(R.id.dayTabbedView).addTab(tab, index)
                tabView.layoutParams.width = resources.getDimensionPixelSize(R.dimen.schedule_picker_short_tab_width)
            }
            date = date.plusDays(1)
        }

        // Removes tabs outside the new first-to-last range; in the example above the tabs for the
        // 1st to the 4th go. The index only advances when a tab stays, because removal shifts
        // later tabs down.
        var i = 0
        while (true) {
            if (i >= findViewById<TabLayout>(R.id.dayTabbedView).tabCount)
                break
            var tab = findViewById<TabLayout>(R.id.dayTabbedView).getTabAt(i)!!
            val tabView = tab.customView as ScheduleTabView
            val tabDate = tabView.date!!
            if (tabDate < dates.first() || tabDate > dates.last()) {
                findViewById<TabLayout>(R.id.dayTabbedView).removeTabAt(i)
            } else {
                i++
            }
        }
    }

    /**
     * Returns the index of the first tab dated after date, or tabCount to append; tabs dated the
     * 5th and 7th give 1 for the 6th, and an equal date goes after the existing tab.
     */
    private fun findTabInsertLocation(date: LocalDate) : Int {
        var i = 0
        while (true) {
            if (i >= findViewById<TabLayout>(R.id.dayTabbedView).tabCount)
                break
            var tab = findViewById<TabLayout>(R.id.dayTabbedView).getTabAt(i)!!
            val tabView = tab.customView as ScheduleTabView
            val tabDate = tabView.date!!
            if (tabDate > date) {
                return i
            } else {
                i++
            }
        }

        return i
    }

    /**
     * Return true if we're scrolling
     */
    fun scroll(distanceY: Float) : Boolean {
        // Lets another view's scroll move the picker: with no sideways distance the check always
        // passes, so this always resizes and returns true.
        return isValidScroll(0f, distanceY)
    }

    /**
     * Checks if drag direction is vertical and allows free scroll until the snap/threshold heights
     */
    private fun isValidScroll(distanceX: Float, distanceY: Float) : Boolean {
        // Uses the horizontal distance of this single step, not the total since the touch began.
        if (abs(distanceX) > touchSlop) {
            return false
        }

        // GestureDetector's distanceY is positive when the finger moves up, so dragging down grows
        // the picker: height 200 and distanceY -30 give 230, clamped to the drag range.
        setOffset(clamp(pickerHeight - distanceY, weekPickerDraggableHeight, monthPickerHeight))
        return true
    }

    /**
     * Flings to appropriate picker height based on y velocity and offset threshold
     */
    fun flingPicker(velocityY: Float) {
        // Past the midpoint only a fast upward fling (velocity at or below -1000) closes to the
        // week height; below it only a fast downward fling (above 1000) opens the month. Example:
        // range 100 to 400, height 300, velocity -500 stays on 400, -1500 goes to 100.
        var nearest = if (pickerHeight > weekPickerDraggableHeight + ((monthPickerHeight - weekPickerDraggableHeight) / 2f)) {
            if (velocityY <= -minVelocity) weekPickerDraggableHeight else monthPickerHeight
        } else {
            if (velocityY <= minVelocity) weekPickerDraggableHeight else monthPickerHeight
        }

        // The fling velocity seeds the spring so the motion continues from the finger's speed.
        snapPicker(nearest, velocityY)
    }

    /**
     * Settles on whichever resting height is nearer, starting from rest.
     */
    fun snapPicker() {
        snapPicker(getNearestState(pickerHeight))
    }

    /**
     * Animates picker to appropriate state
     */
    private fun snapPicker(dest: Float, startVelocity: Float = 0f) {
        // Cancelling runs onAnimationEnd, clearing anim, before the new spring is stored.
        anim?.cancel()

        // Starts from the current height clamped into the drag range, so a picker at a fixed-mode
        // height begins at a bound.
        val holder = FloatValueHolder(clamp(pickerHeight, weekPickerDraggableHeight, monthPickerHeight))
        val animation = SpringAnimation(holder)
        anim = animation

        val spring = SpringForce()
        spring.finalPosition = dest
        // No bounce, so the height does not overshoot; the min and max below also keep every frame
        // inside the drag range, which setOffset relies on to map heights to modes.
        spring.dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY

        animation.setMinValue(weekPickerDraggableHeight)
        animation.setMaxValue(monthPickerHeight)
        animation.spring = spring
        animation.setStartVelocity(startVelocity)
        // Each frame goes through setOffset, which sets mode, height and child translations.
        animation.addUpdateListener(this)
        animation.addEndListener(this)
        animation.start()
    }

    override fun onAnimationEnd(
        animation: DynamicAnimation<out DynamicAnimation<*>>?,
        canceled: Boolean,
        value: Float,
        velocity: Float,
    ) {
        // Runs on both natural end and cancel.
        anim = null
    }

    override fun onAnimationUpdate(
        animation: DynamicAnimation<out DynamicAnimation<*>>?,
        value: Float,
        velocity: Float,
    ) {
        setOffset(value)
    }

    private fun setOffset(offset: Float) {
        // Compares with the stored clamped offset.
        if (offset == this.offset) {
            return
        }

        this.offset = clamp(offset, weekPickerDraggableHeight, monthPickerHeight)
        // Only a value equal to a bound, including one clamped onto it, restores WEEK_HANDLE or
        // MONTH; anything between is MONTH_INTERACTING.
        when (this.offset) {
            weekPickerDraggableHeight -> setPickerMode(Mode.WEEK_HANDLE)
            monthPickerHeight -> setPickerMode(Mode.MONTH)
            else -> setPickerMode(Mode.MONTH_INTERACTING)
        }

        // Propagate changes to pickers appropriately
        val percentFromWeek = (monthPickerHeight - offset) / (monthPickerHeight - weekPickerDraggableHeight)
        // percentFromWeek is 1 at the week-handle height and 0 at the month height, computed from
        // the offset parameter, which callers here pass already in range. The month grid slides up
        // by the selected row so that row lines up with the week row when closed, and the week row
        // slides down to that row's place when open; row 2, dayHeightSpace 40 and fraction 0.5
        // give -40 and +40.
        findViewById<MonthContainerView>(R.id.monthView).translationY = -(pickerWeekOfMonth * dayHeightSpace * percentFromWeek)
        findViewById<WeekContainerView>(R.id.weekView).translationY = (pickerWeekOfMonth * dayHeightSpace) * (1f - percentFromWeek)
        // The week row fades out as the month opens.
        findViewById<WeekContainerView>(R.id.weekView).alpha = percentFromWeek
        // Set after setPickerMode, which writes the resting heights, so the exact dragged value
        // wins.
        pickerHeight = offset

        val monthViewPager = findViewById<MonthViewPager>(R.id.monthPagerView)
        // Finds the visible month page by a tag equal to the pager's current item index as text;
        // if no page has it, the fade and five-week update are skipped.
        val currentMonthPage = monthViewPager.findViewWithTag<MonthPageView>(monthViewPager.currentItem.toString())
        if (currentMonthPage != null) {
            // Fade out select week and days from month picker appropriately
            currentMonthPage.setOpacity(1f - percentFromWeek, pickerWeekOfMonth)
            // Takes the page's own five-week flag, which changes monthPickerHeight for later
            // clamps and snaps.
            isFiveWeekMonth = currentMonthPage.isFiveWeekMonth
        }

        // Gradients show only strictly between the two resting heights.
        setGradientsVisible(this.offset > weekPickerDraggableHeight && this.offset < monthPickerHeight)
    }

    private fun setGradientsVisible(isVisible: Boolean) {
        findViewById<PickerGradientView>(R.id.pickerBottomGradient).visibility = when (isVisible) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        findViewById<WeekDayHeaderView>(R.id.weekHeaderView).showGradient(isVisible)
    }

    private fun getFirstDateOfMonthPicker(localDate: LocalDate): LocalDate {
        // Joda weeks run Monday to Sunday, so day-of-week 7 is the Sunday of the week containing
        // the 1st, on or after it. If that Sunday is not the 1st, going back a week gives the
        // Sunday before it; a month starting on a Wednesday yields the last Sunday of the previous
        // month.
        val firstDayOfTheMonth = localDate.dayOfMonth().withMinimumValue().dayOfWeek().setCopy(7)

        return if (firstDayOfTheMonth.dayOfMonth != 1) firstDayOfTheMonth.minusWeeks(1)
               else firstDayOfTheMonth
    }

    private fun getWeekOfMonth(it: LocalDate): Int {
        val firstDayOfTheMonth = it.dayOfMonth().withMinimumValue()
        // Subtracting one turns the count of weeks spanned from the 1st to the date into a row
        // index.
        val weeks = rangeCalculator.weeksSpanned(firstDayOfTheMonth, it)

        return weeks - 1
    }

    /**
     * Listens to y velocity and offset to determine the next picker height
     */
    inner class DetermineInterceptListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Every fling is handled by resizing through flingPicker; returning true lets
         * onInterceptTouchEvent take the gesture.
         */
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float,
        ): Boolean {
            flingPicker(velocityY)
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            // Returns whether the step was a vertical drag, in which case the new height has
            // already been applied.
            return isValidScroll(distanceX, distanceY)
        }
    }

    fun isSingleDay() : Boolean {
        return pickerModeState == Mode.SINGLE_DAY
    }

    /**
     * SINGLE_DAY, SHORT and WEEK have fixed heights and are not swipable; WEEK_HANDLE and MONTH
     * are the two resting heights of the draggable picker, and MONTH_INTERACTING covers every
     * height between them.
     */
    enum class Mode {
        SINGLE_DAY,
        SHORT,
        WEEK,
        WEEK_HANDLE,
        MONTH,
        MONTH_INTERACTING,
    }
}
