/*
 * Draws one day cell of a date picker: a day number, a circle behind it and a small has-events
 * dot, each styled by a Mode. setDate or setSelectedState picks a mode, and the get...ForMode
 * tables turn it into target colors, scale, alpha, text size and margin. Those targets are either
 * written straight to the child views or reached through an AnimatorSet of value animators. Touch
 * handling moves the cell into PRESSED, restores the saved mode when the gesture is cancelled or
 * drifts past touch slop, and posts a DaySelectedEvent on release. applyTheme only refreshes the
 * color fields, and child views are looked up by id, so mode changes work only once inflation has
 * finished.
 */
package com.sydato.android.schedule.picker.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px

import com.sydato.android.R
import com.sydato.android.schedule.DaySelectedEvent
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.ui.BackedViewProperty
import com.sydato.ui.ui.ViewProperty
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil
import com.sydato.util.DimensionUtil

import org.joda.time.LocalDate

class DayView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), AppThemeThemeable {

    /**
     * Set only through setSelectedState; setDate also reads it to choose the accessibility text.
     */
    var dateHasEvents = false
        private set

    /**
     * False only while the mode is DISABLED; recomputed on each setSelectedState call.
     */
    var isEnabledDate = false
        private set

    /**
     * True from ACTION_DOWN until the press is released, cancelled or dragged away, so the restore
     * or the post happens at most once per gesture.
     */
    private var dayPressed = false

    val animationDuration = 150L

    /**
     * Holds the running transition so a later mode change can cancel it; its own listener clears
     * it when it ends or is cancelled.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * While true, the next setDate treats the date as new without comparing it to localDate, which
     * is not yet initialized.
     */
    var firstDate = true

    /**
     * Distance in pixels a finger may drift from the ACTION_DOWN point before the press is
     * abandoned.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchX = -1f
    private var touchY = -1f

    private var mode: Mode = Mode.NOT_SELECTED
    /**
     * Mode in effect before ACTION_DOWN switched to PRESSED; restored when the press is abandoned.
     */
    private var lastMode: Mode = Mode.NOT_SELECTED

    /**
     * Lighten or darken amounts for the has-events dot: 0.6 against the selected circle, 0.2
     * against normal text and background.
     */
    private val hasEventFactorSelected: Float = 0.6F
    private val hasEventFactorNotSelected: Float = 0.2F

    @Px private val hasEventsOffsetNormal = DimensionUtil.dpToPx(context, 5f)
    @Px private val hasEventsOffsetSelected = DimensionUtil.dpToPx(context, 4f)

    /**
     * Passed to TextView.setTextSize, which reads them as sp.
     */
    private val textSizeNormal: Float = 16f
    private val textSizeSelected: Float = 18f

    private var pickerTextMain = AppThemeUtil.getColor(context, R.color.picker_text_main)
    private var pickerTextSelected = AppThemeUtil.getColor(context, R.color.picker_text_selected)
    /**
     * Stays 0, fully transparent, until applyTheme derives it from the main text color at 30
     * percent alpha.
     */
    @ColorInt private var pickerTextDisabled = 0
    private var pickerBgdSelected = AppThemeUtil.getColor(context, R.color.picker_bgd_selected)
    private var pickerBgd = AppThemeUtil.getColor(context, R.color.picker_bgd)
    private var pickerBgdToday = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.1f, true)
    private var pickerBgdDisabled = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.05f, true)

    /**
     * Derived from the base colors above, so applyTheme must recompute them after the bases
     * change.
     */
    private var hasEventsSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgdSelected, hasEventFactorSelected, true)
    private var hasEventsNotSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerTextMain, hasEventFactorNotSelected, true)
    private var hasEventsOutOfRangeColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgd, hasEventFactorNotSelected, true)

    lateinit var localDate: LocalDate
        private set

    /**
     * Each delegate below locates its child view by id on every access and reads or writes one of
     * its properties, so none of them may be used before inflation finishes.
     */
    private var hasEventsBadgeColor by BackedViewProperty({ findViewById<ImageView>(R.id.hasEventsBadge) }, ImageView::setColorFilter, Color.BLACK)
    private var hasEventsBadgeOffset by ViewProperty({ findViewById<ImageView>(R.id.hasEventsBadge) }, this::getBottomMargin, this::setBottomMargin)
    private var badgeScale by ViewProperty({ findViewById<ImageView>(R.id.selectedCircle) }, View::getScaleX, this::setScale)
    private var badgeColor by BackedViewProperty({ findViewById<ImageView>(R.id.selectedCircle) }, ImageView::setColorFilter, Color.BLACK)
    private var badgeAlpha by ViewProperty({ findViewById<ImageView>(R.id.selectedCircle) }, View::getAlpha, View::setAlpha)
    private var textSize by BackedViewProperty({ findViewById<TextView>(R.id.dateNumberView) }, TextView::setTextSize, textSizeNormal)
    private var textColor by BackedViewProperty({ findViewById<TextView>(R.id.dateNumberView) }, TextView::setTextColor, pickerTextMain)

    /**
     * Each mode maps, through the get...ForMode tables, to one complete set of visual values.
     */
    enum class Mode {
        DISABLED,
        SELECTED,
        NOT_SELECTED,
        NOT_SELECTED_CURRENT_DATE,
        NOT_SELECTED_OUT_OF_RANGE,
        PRESSED
    }

    /**
     * Always returns true so this view keeps receiving the rest of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Disabled and already selected days swallow touches without any press feedback.
        if (!isEnabledDate || mode == Mode.SELECTED) {
            return true // Consume the touch
        }

        when {
            event?.action == MotionEvent.ACTION_DOWN -> {
                dayPressed = true
                // Saved before switching so that CANCEL or MOVE can return to it.
                lastMode = mode
                setSelectedState(Mode.PRESSED, dateHasEvents, true)
                touchX = event.x
                touchY = event.y
            }
            event?.action == MotionEvent.ACTION_CANCEL -> {
                if (dayPressed) {
                    dayPressed = false
                    setSelectedState(lastMode, dateHasEvents, true)
                }
            }
            // Release posts the selection but does not restore lastMode; the cell keeps the
            // PRESSED look until a later setDate or setSelectedState call.
            event?.action == MotionEvent.ACTION_UP -> {
                if (dayPressed) {
                    dayPressed = false
                    DaySelectedEvent(localDate).post()
                }
            }
            event?.action == MotionEvent.ACTION_MOVE -> {
                // Example: with a slop of 8 px, a finger going from x=10 to x=19 has moved 9 px,
                // so the press is dropped; the touch is still consumed.
                if (Math.abs(event.x - touchX) > touchSlop || Math.abs(event.y - touchY) > touchSlop) {
                    if (dayPressed) {
                        dayPressed = false
                        setSelectedState(lastMode, dateHasEvents, true)
                    }
                }
            }
        }

        return true // Consume the touch
    }

    /**
     * The animate flag is true on the first call and whenever the date differs from localDate, and
     * setSelectedState receives its negation. So a new date is applied at once, while the same
     * date with a new mode is animated.
     */
    fun setDate(date: LocalDate, mode: Mode, hasEvents: Boolean) {
        val animate = if (!firstDate) {
            date != localDate
        } else {
            true
        }
        firstDate = false

        localDate = date
        findViewById<TextView>(R.id.dateNumberView).text = date.dayOfMonth.toString()
        setSelectedState(mode, hasEvents, !animate)
        if (mode == Mode.DISABLED) {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
            // Reads the field that setSelectedState just updated, so the description matches the
            // hasEvents argument of this call.
            val eventsDescription = if (dateHasEvents) R.string.HAS_SESSIONS else R.string.HAS_NO_SESSIONS
            contentDescription = "$localDate ${context.getString(eventsDescription)}"
        }
    }

    /**
     * dateHasEvents and isEnabledDate are updated before the visuals, so touch handling sees the
     * new values as soon as this returns.
     */
    fun setSelectedState(mode: Mode, dateHasEvents: Boolean, animate: Boolean) {
        this.dateHasEvents = dateHasEvents
        if (dateHasEvents) {
            findViewById<ImageView>(R.id.hasEventsBadge).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.hasEventsBadge).visibility = View.GONE
        }

        isEnabledDate = mode != Mode.DISABLED

        if (animate) {
            setModeWithAnimation(mode)
        } else {
            setModeNoAnimation(mode)
        }

        this.mode = mode
    }

    /**
     * Writes every target value directly, with no transition; used at inflation and whenever
     * animation is not wanted.
     */
    private fun setModeNoAnimation(mode: Mode) {
        badgeColor = getCircleColorForMode(mode)
        badgeScale = getScaleForMode(mode)
        badgeAlpha = getCircleAlphaForMode(mode)

        textColor = getTextColorForMode(mode)
        textSize = getTextSizeForMode(mode)

        hasEventsBadgeColor = getHasEventsColorForMode(mode)
        hasEventsBadgeOffset = getHasEventsOffsetForMode(mode)
    }

    private fun setModeWithAnimation(mode: Mode) {
        // Cancelling first stops two sets from driving the same properties. Because each animator
        // starts from the current view value, the new transition continues from wherever the old
        // one stopped.
        animatorSet?.cancel()

        val allAnimators = listOf<Animator>()
                .plus(makeTextAnimators(mode))
                .plus(makeBadgeAnimators(mode))
                .plus(makeHasEventsBadgeAnimators(mode))

        // When the view already shows every target value, the list is empty and no set is created.
        if (!allAnimators.isEmpty()) {
            animatorSet = AnimatorSet()
            animatorSet?.playTogether(allAnimators)
            animatorSet?.duration = animationDuration
            animatorSet?.interpolator = AccelerateInterpolator()
            animatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animatorSet = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    animatorSet = null
                }
            })
            animatorSet?.start()
        }
    }

    /**
     * Only recomputes color fields; the views pick them up on the next mode change. Derived colors
     * read the base colors assigned earlier in this method, so this order must be kept.
     */
    override fun applyTheme(theme: AppTheme) {
        pickerTextMain = theme.get(ThemeColor.PICKER_TEXT_MAIN).toInt()
        pickerTextSelected = theme.get(ThemeColor.PICKER_TEXT_SELECTED).toInt()
        pickerTextDisabled = ColorUtil.applyAlpha(pickerTextMain, ColorUtil.percentTo255Scale(30f))
        pickerBgdSelected = theme.get(ThemeColor.PICKER_BGD_SELECTED).toInt()
        pickerBgdToday = ColorUtil.lightenOrDarkenColorByAmount(theme.get(ThemeColor.PICKER_BGD).toInt(), 0.1f, true)
        pickerBgdDisabled = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.05f, true)
        pickerBgd = theme.get(ThemeColor.PICKER_BGD).toInt()
        hasEventsSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgdSelected, hasEventFactorSelected, true)
        hasEventsNotSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerTextMain, hasEventFactorNotSelected, true)
        hasEventsOutOfRangeColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgd, hasEventFactorNotSelected, true)
    }

    /**
     * Builds one animator for each circle property that differs from its target; every update
     * writes back through the delegates.
     */
    private fun makeBadgeAnimators(mode: Mode): ArrayList<Animator> {
        val newScale = getScaleForMode(mode)
        val newColor = getCircleColorForMode(mode)
        val newAlpha = getCircleAlphaForMode(mode)

        val animators = arrayListOf<Animator>()
        if (badgeScale != newScale) {
            // Example: going from NOT_SELECTED to PRESSED animates scale 0 to 1, alpha 0 to 0.3,
            // and color from pickerBgd to pickerBgdSelected.
            val scaleAnimator = ValueAnimator.ofFloat(badgeScale, newScale)
            scaleAnimator.addUpdateListener { animator -> badgeScale = animator.animatedValue as Float }
            animators.add(scaleAnimator)
        }
        if (badgeColor != newColor) {
            val colorAnimator = ValueAnimator.ofArgb(badgeColor, newColor)
            colorAnimator.addUpdateListener { animator -> badgeColor = animator.animatedValue as Int }
            animators.add(colorAnimator)
        }
        if (badgeAlpha != newAlpha) {
            val alphaAnimator = ValueAnimator.ofFloat(badgeAlpha, newAlpha)
            alphaAnimator.addUpdateListener { animator -> badgeAlpha = animator.animatedValue as Float }
            animators.add(alphaAnimator)
        }
        return animators
    }

    private fun makeTextAnimators(mode: Mode): ArrayList<Animator> {
        val newColor = getTextColorForMode(mode)
        val newSize = getTextSizeForMode(mode)

        val animators = arrayListOf<Animator>()
        if (textColor != newColor) {
            val colorAnimator = ValueAnimator.ofArgb(textColor, newColor)
            colorAnimator.addUpdateListener { animator -> textColor = animator.animatedValue as Int }
            animators.add(colorAnimator)
        }
        if (textSize != newSize) {
            // Example: NOT_SELECTED to SELECTED grows the number from 16 to 18 sp.
            val sizeAnimator = ValueAnimator.ofFloat(textSize, newSize)
            sizeAnimator.addUpdateListener { animator -> textSize = animator.animatedValue as Float }
            animators.add(sizeAnimator)
        }
        return animators
    }

    private fun makeHasEventsBadgeAnimators(mode: Mode): ArrayList<Animator> {
        val newColor = getHasEventsColorForMode(mode)
        val newOffset = getHasEventsOffsetForMode(mode)

        val animators = arrayListOf<Animator>()
        if (hasEventsBadgeColor != newColor) {
            val colorAnimator = ValueAnimator.ofArgb(hasEventsBadgeColor, newColor)
            colorAnimator.addUpdateListener { animator -> hasEventsBadgeColor = animator.animatedValue as Int }
            animators.add(colorAnimator)
        }
        if (hasEventsBadgeOffset != newOffset) {
            // The margin animates in whole pixels, for example from the 5 dp value down to the 4
            // dp value when the day becomes selected or pressed.
            val offsetAnimator = ValueAnimator.ofInt(hasEventsBadgeOffset, newOffset)
            offsetAnimator.addUpdateListener { animator -> hasEventsBadgeOffset = animator.animatedValue as Int }
            animators.add(offsetAnimator)
        }
        return animators
    }

    /**
     * NOT_SELECTED and NOT_SELECTED_OUT_OF_RANGE hide the circle with zero alpha and zero scale;
     * PRESSED shows it at 30 percent.
     */
    private fun getCircleAlphaForMode(mode: Mode): Float {
        return when (mode) {
            Mode.DISABLED -> 1f
            Mode.SELECTED -> 1f
            Mode.NOT_SELECTED -> 0f
            Mode.NOT_SELECTED_CURRENT_DATE -> 1f
            Mode.NOT_SELECTED_OUT_OF_RANGE -> 0f
            Mode.PRESSED -> .3f
        }
    }

    private fun getScaleForMode(mode: Mode): Float {
        return when (mode) {
            // Disabled days keep a small circle at 0.44 of full size.
            Mode.DISABLED -> .44f
            Mode.SELECTED -> 1f
            Mode.NOT_SELECTED -> 0f
            Mode.NOT_SELECTED_CURRENT_DATE -> 1f
            Mode.NOT_SELECTED_OUT_OF_RANGE -> 0f
            Mode.PRESSED -> 1f
        }
    }

    @ColorInt
    private fun getCircleColorForMode(mode: Mode): Int {
        return when (mode) {
            Mode.DISABLED -> pickerBgdDisabled
            Mode.SELECTED -> pickerBgdSelected
            Mode.NOT_SELECTED -> pickerBgd
            Mode.NOT_SELECTED_CURRENT_DATE -> pickerBgdToday
            Mode.NOT_SELECTED_OUT_OF_RANGE -> pickerBgd
            Mode.PRESSED -> pickerBgdSelected
        }
    }

    @ColorInt
    private fun getTextColorForMode(mode: Mode): Int {
        return when (mode) {
            // Disabled days hide the number through a transparent color and a text size of 0.
            Mode.DISABLED -> 0x00000000
            Mode.SELECTED -> pickerTextSelected
            Mode.NOT_SELECTED -> pickerTextMain
            Mode.NOT_SELECTED_CURRENT_DATE -> pickerTextMain
            Mode.NOT_SELECTED_OUT_OF_RANGE -> pickerTextDisabled
            Mode.PRESSED -> pickerTextMain
        }
    }

    private fun getTextSizeForMode(mode: Mode): Float {
        return when (mode) {
            Mode.DISABLED -> 0f
            Mode.SELECTED -> textSizeSelected
            Mode.NOT_SELECTED -> textSizeNormal
            Mode.NOT_SELECTED_CURRENT_DATE -> textSizeNormal
            Mode.NOT_SELECTED_OUT_OF_RANGE -> textSizeNormal
            Mode.PRESSED -> textSizeSelected
        }
    }

    @ColorInt
    private fun getHasEventsColorForMode(mode: Mode): Int {
        return when (mode) {
            Mode.DISABLED -> 0x00000000
            Mode.SELECTED -> hasEventsSelectedColor
            Mode.NOT_SELECTED -> hasEventsNotSelectedColor
            Mode.NOT_SELECTED_CURRENT_DATE -> hasEventsNotSelectedColor
            Mode.NOT_SELECTED_OUT_OF_RANGE -> hasEventsOutOfRangeColor
            Mode.PRESSED -> hasEventsNotSelectedColor
        }
    }

    @Px
    private fun getHasEventsOffsetForMode(mode: Mode): Int {
        return when (mode) {
            Mode.DISABLED -> hasEventsOffsetNormal
            Mode.SELECTED -> hasEventsOffsetSelected
            Mode.NOT_SELECTED -> hasEventsOffsetNormal
            Mode.NOT_SELECTED_CURRENT_DATE -> hasEventsOffsetNormal
            Mode.NOT_SELECTED_OUT_OF_RANGE -> hasEventsOffsetNormal
            Mode.PRESSED -> hasEventsOffsetSelected
        }
    }

    /**
     * Needs the parent to have given the view MarginLayoutParams; the cast throws
     * ClassCastException for any other type.
     */
    private fun getBottomMargin(view: View): Int {
        return (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    }

    private fun setBottomMargin(view: View, bottomMargin: Int) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
        // Changing the params field alone does not move the view; requestLayout makes the new
        // margin take effect.
        view.requestLayout()
    }

    /**
     * Writes straight to the text view; mode changes also set the size, using getTextSizeForMode.
     */
    fun setDateTextSize(textSize: Float) {
        findViewById<TextView>(R.id.dateNumberView).setTextSize(textSize)
    }

    /**
     * Scales both axes equally so the circle stays round; badgeScale reads back only scaleX.
     */
    private fun setScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * Child views exist only after inflation, so the initial NOT_SELECTED look is applied here
     * rather than in the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setModeNoAnimation(Mode.NOT_SELECTED)
    }
}
