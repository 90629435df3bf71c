/*
 * Inflates its layout into itself, tints the icon from a colour resource and then from the current
 * theme, and keeps the last count it was given. setFilterCount is the only thing that changes that
 * count; it decides whether the pill is appearing, disappearing or staying, and then refreshes the
 * spoken description to match.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.module_common.ThemeManager
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

/**
 * The track filter button of the schedule's action bar: a filter icon with a small pill showing how
 * many tracks are selected. The pill is hidden while no track is selected.
 */
class FilterActionButton : FrameLayout, AppThemeThemeable {

    private val icon: ImageView
    private val countView: TextView
    /**
     * The count last shown; 0 means the pill is hidden, and the next call compares against it.
     */
    private var count = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        View.inflate(context, R.layout.schedule_filter_action_button, this)
        icon = findViewById(R.id.filterIcon)!!
        countView = findViewById(R.id.filterCount)!!
        // A default tint from resources, overwritten by the theme when one is set.
        icon.setColorFilter(AppThemeUtil.getColor(context, R.color.navbar_icon_primary))
        // Menus build their action views themselves, outside the theming inflater, so the current
        // theme is applied here.
        ThemeManager.THEME?.let { applyTheme(it) }
        isClickable = true
        isFocusable = true
        updateContentDescription()
    }

    override fun applyTheme(theme: AppTheme) {
        icon.setColorFilter(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY).toInt())
    }

    /**
     * Shows the number of selected tracks; with animate the pill pops in or shrinks away when it
     * appears or disappears.
     */
    fun setFilterCount(count: Int, animate: Boolean) {
        // For example, 0 to 3 with animate pops the pill in; 3 to 5 only changes the text; 3 to 0
        // shrinks it and then hides it.
        val wasShown = this.count > 0
        val show = count > 0
        this.count = count

        if (show) {
            // Left as it was when hiding, so a shrinking pill still shows its old number.
            countView.text = count.toString()
        }

        // Cancelling also drops a pending end action, so a hide still running cannot set GONE on a
        // pill that is now shown.
        countView.animate().cancel()
        if (animate && show != wasShown) {
            if (show) {
                countView.scaleX = 0f
                countView.scaleY = 0f
                countView.visibility = View.VISIBLE
                countView.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).start()
            } else {
                countView.animate().scaleX(0f).scaleY(0f).setDuration(ANIMATION_DURATION)
                        .withEndAction { countView.visibility = View.GONE }
                        .start()
            }
        } else {
            // Full scale is restored, since a cancelled animation may have left the pill partly
            // scaled.
            countView.scaleX = 1f
            countView.scaleY = 1f
            countView.visibility = if (show) View.VISIBLE else View.GONE
        }

        updateContentDescription()
    }

    private fun updateContentDescription() {
        contentDescription = if (count > 0) {
            // The count fills the format argument of the string.
            context.getString(R.string.SCHEDULE_FILTER_BUTTON_SELECTED_DESCRIPTION, count)
        } else {
            context.getString(R.string.FILTER)
        }
    }

    companion object {
        /**
         * In milliseconds.
         */
        private const val ANIMATION_DURATION = 150L
    }
}
