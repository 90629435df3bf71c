package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.schedule.UserAwareViewPager
import com.sydato.android.schedule.picker.adapter.TimePagerAdapter

import org.joda.time.LocalDate

/**
 * Pager of picker pages (weeks or months). Subclasses only choose the adapter. Being a
 * UserAwareViewPager, its page listeners (the adapter, which posts the swipe events, and this
 * pager) hear only the swipes made by the user, not the page moves made by setSelectedDate.
 */
abstract class TimeViewPager(context: Context, attrs: AttributeSet) : UserAwareViewPager(context, attrs) {

    /**
     * Told the date of the page the user swiped to.
     */
    interface Listener {
        fun onDateSelected(date: LocalDate)
    }

    private var listener: Listener? = null
    private var firstDate: LocalDate? = null
    private var enabledDates: List<LocalDate> = emptyList()
    private var allDates: List<LocalDate> = emptyList()

    /**
     * The date last selected through setSelectedDate; null until then.
     */
    var selectedDate: LocalDate? = null
        private set

    private val userPageListener = object : SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            val timeAdapter = adapter as? TimePagerAdapter ?: return
            if (allDates.isEmpty()) return
            // Reports the first schedule day shown on the page the user swiped to.
            var date = timeAdapter.getDateRange(position).start
            if (date < allDates.first()) date = allDates.first()
            if (date > allDates.last()) date = allDates.last()
            listener?.onDateSelected(date)
        }
    }

    init {
        addOnPageChangeListener(userPageListener)
    }

    abstract fun createAdapter(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>): TimePagerAdapter

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Builds the pages for the dates, unless they are the ones already shown. The selected date
     * survives a rebuild and its page is shown again.
     */
    fun setDates(firstDate: LocalDate, enabledDates: List<LocalDate>, allDates: List<LocalDate>) {
        if (firstDate == this.firstDate && enabledDates == this.enabledDates && allDates == this.allDates && adapter != null) {
            return
        }
        this.firstDate = firstDate
        this.enabledDates = ArrayList(enabledDates)
        this.allDates = ArrayList(allDates)

        (adapter as? TimePagerAdapter)?.let { removeOnPageChangeListener(it) }

        val timeAdapter = createAdapter(firstDate, this.enabledDates, this.allDates)
        timeAdapter.selectedDate = selectedDate
        adapter = timeAdapter
        addOnPageChangeListener(timeAdapter)

        selectedDate?.let { showPageFor(timeAdapter, it, false) }
    }

    /**
     * Highlights the date on every live page and moves to the page that shows it.
     */
    fun setSelectedDate(date: LocalDate, animate: Boolean) {
        selectedDate = date
        val timeAdapter = adapter as? TimePagerAdapter ?: return
        timeAdapter.setSelectedDate(date, animate)
        showPageFor(timeAdapter, date, animate)
    }

    private fun showPageFor(timeAdapter: TimePagerAdapter, date: LocalDate, animate: Boolean) {
        val position = timeAdapter.getPositionForDate(date)
        // UserAwareViewPager ignores positions outside the pages and the current page.
        if (position in 0 until timeAdapter.count) {
            setCurrentItem(position, animate)
        }
    }
}
