/*
 * A single day tab in the schedule picker that shows a short weekday name, a day number and a
 * circle behind them. setTabDate fills the labels, and the tab keeps its date so it can compare it
 * against incoming events. While the view is attached it is registered on the default EventBus,
 * and each DaySelectedEvent sets tabSelected. That setter recolours the labels and the circle from
 * cached colour fields. Those fields are first loaded from resources in the constructors, and
 * applyTheme replaces them later.
 */
package com.sydato.android.schedule.picker.ui.day

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.schedule.DaySelectedEvent
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBRelativeLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil

import de.greenrobot.event.EventBus

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.joda.time.LocalDate

class ScheduleTabView : GBRelativeLayout, AppThemeThemeable {

    /**
     * Inflated with a null root during property initialisation, which runs before either
     * constructor body, so the bodies can look up its children and then add it as this layout's
     * only child.
     */
    private val view: View = inflate(context, R.layout.schedule_view_picker_short_tab, null)
    private var dateDayOfWeek: TextView
    private var dateNumberView: TextView
    private var selectedCircle: ImageView

    /**
     * Set by setTabDate and compared with DaySelectedEvent.day; while it is null, the tab is
     * selected only by an event whose day is also null.
     */
    var date: LocalDate? = null
    /**
     * Epoch milliseconds of the tab date at midnight in the default time zone, because Joda's
     * LocalDate.toDate resolves to local midnight.
     */
    var time: Long? = null
    /**
     * The setter repaints at once from the cached colour fields. applyTheme does not repaint, so
     * new theme colours show only on the next assignment.
     */
    var tabSelected: Boolean = false
        set(value) {
            field = value
            if (value) {
                dateDayOfWeek.setTextColor(pickerIconPrimary)
                dateNumberView.setTextColor(pickerTextSelected)
                selectedCircle.setColorFilter(pickerIconPrimary)
            } else {
                dateDayOfWeek.setTextColor(pickerTextSub)
                dateNumberView.setTextColor(pickerTextMain)
                selectedCircle.setColorFilter(pickerBgd)
            }
        }

    /**
     * Cached colours. Both constructors fill them from resources and applyTheme overwrites them
     * from the theme. pickerTextSelected is assigned only in applyTheme.
     */
    private var pickerIconPrimary: Int = 0
    private var pickerTextSub: Int = 0
    private var pickerTextMain: Int = 0
    private var pickerTextSelected: Int = 0
    private var pickerBgd: Int = 0

    constructor(context: Context) : super(context) {

        dateDayOfWeek = view.findViewById(R.id.dateDayOfWeek) as TextView
        dateNumberView = view.findViewById(R.id.dateNumberView) as TextView
        selectedCircle = view.findViewById(R.id.selectedCircle) as ImageView
        // Fixed-size child centred horizontally inside this layout.
        val layoutParams = RelativeLayout.LayoutParams(resources.getDimension(R.dimen.schedule_picker_short_tab_height).toInt(),
                                                       resources.getDimension(R.dimen.schedule_picker_short_tab_width).toInt())
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        view.layoutParams = layoutParams
        addView(view)

        pickerIconPrimary = AppThemeUtil.getColor(getContext(), R.color.picker_icon_primary)
        pickerTextSub     = AppThemeUtil.getColor(getContext(), R.color.picker_text_sub)
        pickerTextMain    = AppThemeUtil.getColor(getContext(), R.color.picker_text_main)
        // The background colour is passed through ColorUtil with an amount of 0.05 before it is
        // cached; applyTheme applies the same adjustment.
        pickerBgd         = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(getContext(), R.color.picker_bgd), 0.05f, true)
    }

    /**
     * Same setup as the single-argument constructor and used for XML inflation, so any change has
     * to be made in both bodies.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        dateDayOfWeek = view.findViewById(R.id.dateDayOfWeek) as TextView
        dateNumberView = view.findViewById(R.id.dateNumberView) as TextView
        selectedCircle = view.findViewById(R.id.selectedCircle) as ImageView
        val layoutParams = RelativeLayout.LayoutParams(resources.getDimension(R.dimen.schedule_picker_short_tab_height).toInt(),
                                                       resources.getDimension(R.dimen.schedule_picker_short_tab_width).toInt())
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        view.layoutParams = layoutParams
        addView(view)

        pickerIconPrimary = AppThemeUtil.getColor(getContext(), R.color.picker_icon_primary)
        pickerTextSub     = AppThemeUtil.getColor(getContext(), R.color.picker_text_sub)
        pickerTextMain    = AppThemeUtil.getColor(getContext(), R.color.picker_text_main)
        pickerBgd         = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(getContext(), R.color.picker_bgd), 0.05f, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to the window lifecycle, so detached tabs stop receiving selection
        // events and are not held by the bus.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before the superclass detach runs, mirroring the attach order.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Only updates the cached colours; the visible state changes when tabSelected is next set.
     */
    override fun applyTheme(theme: AppTheme) {
        pickerIconPrimary = theme.get(ThemeColor.PICKER_ICON_PRIMARY)
        pickerTextSub     = theme.get(ThemeColor.PICKER_TEXT_SUB)
        pickerTextMain    = theme.get(ThemeColor.PICKER_TEXT_MAIN)
        pickerTextSelected= theme.get(ThemeColor.PICKER_TEXT_SELECTED)
        pickerBgd         = ColorUtil.lightenOrDarkenColorByAmount(theme.get(ThemeColor.PICKER_BGD), 0.05f, true)
    }

    fun setTabDate(tabDate: LocalDate) {
        date = tabDate

        val date: Date = tabDate.toDate()
        time = date.time
        // The day of the month is formatted with %d, so single-digit days have no leading zero.
        dateNumberView.text = String.format("%d", tabDate.dayOfMonth)

        // Short weekday name in the default locale, with a new formatter built on each call.
        dateDayOfWeek.text = SimpleDateFormat("EEE", Locale.getDefault()).format(tabDate.toDate())

        // Joda's LocalDate.toString gives the ISO yyyy-MM-dd form, which accessibility services
        // read for the tab.
        contentDescription = tabDate.toString()
    }

    /**
     * Every attached tab receives every event on the main thread. The tab whose date equals the
     * event day becomes selected and all others are deselected.
     */
    fun onEventMainThread(daySelectedEvent: DaySelectedEvent) {
        tabSelected = daySelectedEvent.day == date
    }

}
