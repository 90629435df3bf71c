/*
 * Row view for one guide in search results, built on GuideRowView. Binding a guide fills in the
 * base row, then the space label, the action button text, a secondary date line and the
 * accessibility description. The subtitle shows the guide's location with a pin icon when it has
 * one. Dates are formatted with Joda patterns that shorten a range when both ends share a year or
 * month. The adapter calls setKeylineMargin after binding to indent the divider under the content.
 */
package com.sydato.android.home.search

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.home.feed.view.GuideRowView
import com.sydato.android.home.view.NonInterceptingTextView
import com.sydato.android.spaces.view.SpaceIconView
import com.sydato.android.view.Keyline
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DateUtil

import org.joda.time.format.DateTimeFormat

class GuideSearchItemView(context: Context, attrs: AttributeSet) : GuideRowView(context, attrs) {

    override fun onClick() {
        presentDetailsView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Drops the click listener installed by the base row before setting this one, so tapping
        // anywhere on the row or on the action button opens the details view.
        setOnClickListener(null)
        findViewById<ComponentButton>(R.id.guideAction).setOnClickListener { presentDetailsView() }
        setOnClickListener { presentDetailsView() }
    }

    /**
     * The base class binds first, so the overrides below supply its subtitle, subtext and icon
     * before the extra rows are updated.
     */
    override fun bindObject(guide: HomeGuide) {
        super.bindObject(guide)
        updateSpace(guide)
        updateActionButton(guide)
        updateSecondarySubtext(guide)
        setContentDescription(guide)
    }

    override fun setSubtitleText(text: String?) {
        subtitle.text = text
    }

    override fun getSubtext(guide: HomeGuide?): String? {
        return if (guideHasLocation(guide)) getLocationString(guide) else null
    }

    override fun getSubtitleIcon(guide: HomeGuide?): Drawable? {
        return if (guideHasLocation(guide)) DrawableUtil.createVectorDrawable(context, R.drawable.ic_pin_filled_12) else null
    }

    /**
     * Left empty so the base row's pill is never updated here.
     */
    override fun updatePill() {
        // No Pill!!!
    }

    private fun updateSecondarySubtext(guide: HomeGuide) {
        // The date line shows only when the guide has both a location and a date; with no
        // location, or no date, the container is hidden.
        if (!guideHasLocation(guide) && guideHasDate(guide)) {
            findViewById<LinearLayout>(R.id.secondarySubtitleContainer).visibility = View.GONE
        } else if (guideHasDate(guide)) {
            if (guideHasEndDate(guide)) {
                findViewById<NonInterceptingTextView>(R.id.secondarySubtitle).text = getDateRange(guide)
            } else {
                findViewById<NonInterceptingTextView>(R.id.secondarySubtitle).text = getDate(guide)
            }
            findViewById<LinearLayout>(R.id.secondarySubtitleContainer).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.secondarySubtitleContainer).visibility = View.GONE
        }
    }

    private fun setContentDescription(guide: HomeGuide) {
        contentDescription = guide.name
    }

    private fun getDateRange(guide: HomeGuide): String {
        val dateStart = DateUtil.builderTimeStringToDateTime(guide.startDate)
        val dateEnd = DateUtil.builderTimeStringToDateTime(guide.endDate)
        // A range that starts and ends on the same calendar day is shown as one full date.
        if (dateStart.withTimeAtStartOfDay() == dateEnd.withTimeAtStartOfDay()) {
            return getDate(guide)
        }
        var startPattern = DateTimeFormat.forPattern("MMM' 'd")
        var endPattern = DateTimeFormat.forPattern("d', 'yyyy")
        val monthDayPattern = DateTimeFormat.forPattern("MMM' 'd")
        val fullPattern = DateTimeFormat.forPattern("MMM' 'd', 'yyyy")
        val defaultPattern = DateTimeFormat.forPattern("MMM' 'd', 'yyyy")
        // Same year and month gives "MMM d - d, yyyy"; different months gives "MMM d - MMM d,
        // yyyy"; different years print both ends in full.
        if (dateStart.year != dateEnd.year) {
            startPattern = defaultPattern
            endPattern = defaultPattern
        } else if (dateStart.monthOfYear() != dateEnd.monthOfYear()) {
            startPattern = monthDayPattern
            endPattern = fullPattern
        }
        return startPattern.print(dateStart) + " - " + endPattern.print(dateEnd)
    }

    private fun getDate(guide: HomeGuide): String {
        val dateStart = DateUtil.builderTimeStringToDateTime(guide.startDate)
        val pattern = DateTimeFormat.forPattern("MMM' 'd', 'yyyy")
        return pattern.print(dateStart)
    }

    private fun guideHasEndDate(guide: HomeGuide): Boolean {
        // Evergreen guides never show a range, even when an end date is stored.
        return !guide.isEvergreen && !TextUtils.isEmpty(guide.endDate)
    }

    private fun updateSpace(guide: HomeGuide) {
        // A guide with no spaces, or an empty list, hides the space label.
        if (guide.spaces != null && !guide.spaces.isEmpty()) {
            val space = spaceResolver.resolveOptimalSpace(guide)
            // The space label is shown only when the resolved space differs from the one the user
            // is in.
            if (space.uid == SpacesManager.get().currentSpace.uid) {
                findViewById<LinearLayout>(R.id.spaceContainer).visibility = View.GONE
            } else {
                findViewById<SpaceIconView>(R.id.spaceIcon).setSpace(space)
                findViewById<TextView>(R.id.spaceName).text = space.name
                findViewById<LinearLayout>(R.id.spaceContainer).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.spaceContainer).visibility = View.GONE
        }
    }

    private fun updateActionButton(guide: HomeGuide) {
        // Guides already in guideSet offer OPEN, all others offer GET; both buttons lead to the
        // details view.
        if (guideSet.contains(guide.id)) {
            findViewById<ComponentButton>(R.id.guideAction).setText(R.string.OPEN_BUTTON)
        } else {
            findViewById<ComponentButton>(R.id.guideAction).setText(R.string.GET)
        }
    }

    fun setKeylineMargin(shouldSet: Boolean) {
        var params = findViewById<Keyline>(R.id.keyline).layoutParams as FrameLayout.LayoutParams
        // The indent equals marginStart, so the divider lines up with the row's content.
        params.leftMargin = if (shouldSet) marginStart else 0
        findViewById<Keyline>(R.id.keyline).layoutParams = params
    }

    private val marginStart: Int
        get() {
            val linearLayoutParams = findViewById<View>(R.id.guideItem).findViewById<LinearLayout>(R.id.contentContainer).layoutParams as FrameLayout.LayoutParams
            val imageParams = findViewById<View>(R.id.guideItem).findViewById<LinearLayout>(R.id.content).layoutParams as LinearLayout.LayoutParams

            // Sums the start margins of the content container and the content inside it; margins
            // of 16 and 12 give an indent of 28.
            return linearLayoutParams.marginStart + imageParams.marginStart
        }

}
