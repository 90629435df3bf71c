/*
 * A pill-shaped, checkable filter chip that shows a track's name and a check icon, coloured from
 * the track's hex value. Binding parses that colour, derives the fill, border, icon and title
 * colours from it, and builds a ripple over an animated state-list background. Size changes first
 * recompute the rounded geometry and then rebuild the background, so the corner radius follows the
 * height. Checking the view refreshes its drawable state, and the state list then runs an
 * AnimatedTrackDrawable that animates the fill, icon and title together. The colour fields are
 * shared by all of these steps and stay black until a track is bound.
 */
package com.sydato.android.schedule.filter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedStateListDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt

import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.component.ShapeDrawableWithBorder
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil
import com.sydato.ui.util.ShapeBuilder
import com.sydato.ui.util.brightnessDifferenceWith
import com.sydato.ui.util.darkenBy
import com.sydato.ui.util.lightenBy
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.ui.util.mostReadableColor
import com.sydato.ui.util.withAlpha
import com.sydato.util.DimensionUtil

/**
 * Expects the child views filterName and filterSelected from its layout. Every method looks them
 * up by id on each use instead of caching them.
 */
class FilterItemView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), Checkable, Bindable<GuideTrack> {
    /**
     * Half the stroke width is the inset that keeps a centred stroke inside the bounds. If dpToPx
     * returned 2 px, the offset would be 1 px.
     */
    private val strokeWidth = DimensionUtil.dpToPx(context, 1f).toFloat()
    private val strokeOffset = strokeWidth / 2f
    private val strokePaint = Paint()
    private val strokeRect = RectF()
    private val fillPaint = Paint()
    private val fillRect = RectF()
    private var checked = false
    private var fillCornerRadius = 0f
    private var strokeCornerRadius = 0f
    /**
     * This is the smallest brightness difference between the track colour and the layer background
     * before refreshColors shifts the track colour.
     */
    private val minimumContrast = .13f

    /**
     * The parsed and contrast-adjusted track colour, from which the border, both fills and the
     * ripple are derived.
     */
    @ColorInt
    private var trackColor = Color.BLACK

    @ColorInt
    private var borderColor = Color.BLACK

    @ColorInt
    private var iconTintColor = Color.BLACK

    @ColorInt
    private var fillColorSelected = Color.BLACK

    @ColorInt
    private var titleColorSelected = Color.BLACK

    @ColorInt
    private var fillColorDefault = Color.BLACK

    @ColorInt
    private var titleColorDefault = Color.BLACK


    init {
        strokePaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = this@FilterItemView.strokeWidth
            color = Color.BLACK
        }

        fillPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = Color.BLACK
        }

        // A FrameLayout skips its own drawing by default, so this turns drawing back on for the
        // view.
        setWillNotDraw(false)

        // The outline reads fillRect and fillCornerRadius, so it only matches the pill after
        // invalidate has sized those to the view.
        outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(fillRect.toRect(), fillCornerRadius)
            }
        }
    }

    /**
     * refreshDrawableState rebuilds the state through onCreateDrawableState. The
     * AnimatedStateListDrawable background then switches keyframe and runs the matching
     * transition.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked

        refreshDrawableState()
    }

    override fun isChecked(): Boolean = checked

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()

        // The background skips its transition here, so the icon and title jump to the same state.
        applyCheckedVisuals()
    }

    private fun applyCheckedVisuals() {
        findViewById<ImageView>(R.id.filterSelected)?.apply {
            visibility = if (checked) View.VISIBLE else View.GONE
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
        }
        findViewById<TextView>(R.id.filterName)?.setTextColor(if (checked) titleColorSelected else titleColorDefault)
    }

    override fun toggle() {
        // The property assignment goes through setChecked, so toggling also refreshes the drawable
        // state.
        isChecked = !isChecked()
    }

    /**
     * mergeDrawableStates writes into the slot reserved by the extra +1. Without that slot the
     * merge would have no room for the checked entry.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot for the checked / unchecked state
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if (checked) {
            return mergeDrawableStates(
                    drawableState,
                    intArrayOf(R.attr.state_checked))
        } else {
            return mergeDrawableStates(
                    drawableState,
                    intArrayOf(-R.attr.state_checked))
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)


        // invalidate must run first because it sets fillCornerRadius from the new height.
        // updateBackgroundDrawable reads that radius, and would otherwise build shapes with the
        // previous radius, which is 0 before the first layout.
        invalidate()
        updateBackgroundDrawable()
    }

    /**
     * Geometry is recomputed on every invalidate, including each frame of the fill animation, so
     * the rects always match the current size.
     */
    override fun invalidate() {
        super.invalidate()

        // A full half-height radius turns the rect into a pill. For a 40 px tall view the radius
        // is 20, and with a 1 px offset the stroke rect is (1, 1, width − 1, 39) with a radius of
        // 19.
        fillCornerRadius = height / 2f
        fillRect.set(0f, 0f, width.toFloat(), height.toFloat())

        strokeCornerRadius = height/ 2f - strokeOffset
        strokeRect.set(strokeOffset, strokeOffset, width.toFloat() - strokeOffset, height.toFloat() - strokeOffset)
    }

    /**
     * findViewById is used without a null check here, so a layout without filterName fails on
     * bind. The background built by refreshColors uses the radius from the last invalidate, and
     * onSizeChanged rebuilds it once the real size is known.
     */
    override fun bindObject(track: GuideTrack) {
        val nameView = findViewById<TextView>(R.id.filterName)
        nameView.text = track.name

        refreshColors(track)
        invalidate()
    }

    private fun refreshColors(track: GuideTrack) {
        val backgroundColor = AppThemeUtil.getColor(context, R.color.layer_bgd)
        trackColor = getTrackColor(track)

        // Keep the track color distinguishable from the background
        if(backgroundColor.brightnessDifferenceWith(trackColor) < minimumContrast) {
            // For example, a brightness difference of 0.05 is below 0.13, so the colour is shifted
            // by 0.2 before any other colour is derived from it.
            trackColor = trackColor.lightenOrDarkenBy(0.2f)
        }

        // A dark translucent tint is used on bright track colours and a light one on dark colours,
        // so the check icon stays visible on the selected fill.
        iconTintColor = if(ColorUtil.isBright(trackColor)) {
            Color.BLACK.withAlpha(0.6f)
        } else {
            Color.WHITE.withAlpha(.9f)
        }

        // The unchecked fill is the track colour at 15% alpha. The checked fill is the full track
        // colour.
        fillColorDefault = trackColor.withAlpha(.15f)
        fillColorSelected = trackColor
        borderColor = trackColor
        // Both title colours pick from the same two variants, a 0.2 darker and a 0.5 lighter track
        // colour. The default title is judged against the layer background, and the selected title
        // against the solid track fill.
        titleColorDefault = mostReadableColor(
                backgroundColor,
                trackColor.darkenBy(.2f),
                trackColor.lightenBy(.5f)
        )
        titleColorSelected = mostReadableColor(
                trackColor,
                trackColor.darkenBy(.2f),
                trackColor.lightenBy(.5f)
        )

        strokePaint.color = borderColor
        val icon = findViewById<ImageView>(R.id.filterSelected)
        icon.imageTintList = ColorStateList.valueOf(iconTintColor)
        // Binding sets the visuals to match the current checked state, with the icon and title
        // colour of that state.
        applyCheckedVisuals()


        updateBackgroundDrawable()
    }

    /**
     * The background is rebuilt from scratch each time because the shapes capture fillCornerRadius
     * and the colours at the moment of building. It must run again after any size or colour
     * change.
     */
    private fun updateBackgroundDrawable() {
        val shape = ShapeBuilder.roundRect().radius(fillCornerRadius).build()
        val defaultFillDrawable = ShapeDrawable(shape)

        val defaultBorderDrawable = ShapeDrawableWithBorder(shape)
        defaultBorderDrawable.strokeWidth = strokeWidth.toInt()
        defaultBorderDrawable.strokeColor = borderColor
        defaultBorderDrawable.paint.color = fillColorDefault

        val selectedBorderDrawable = ShapeDrawableWithBorder(shape)
        selectedBorderDrawable.strokeWidth = strokeWidth.toInt()
        selectedBorderDrawable.strokeColor = borderColor
        selectedBorderDrawable.paint.color = fillColorSelected

        val stateDrawable = AnimatedStateListDrawable()
        // The keyframe ids are the signed state_checked values. The two transitions below refer to
        // the keyframes by those same ids.
        stateDrawable.addState(intArrayOf(-R.attr.state_checked), defaultBorderDrawable, -R.attr.state_checked)
        stateDrawable.addState(intArrayOf(R.attr.state_checked), selectedBorderDrawable, R.attr.state_checked)
        // Both transitions are created as non-reversible. Each direction gets its own
        // AnimatedTrackDrawable, and its start() drives the fill, icon and title animations.
        stateDrawable.addTransition(-R.attr.state_checked, R.attr.state_checked, createTrackDrawableForState(true), false)
        stateDrawable.addTransition(R.attr.state_checked, -R.attr.state_checked, createTrackDrawableForState(false), false)

        val rippleColor = trackColor.lightenOrDarkenBy(0.1f)
        // defaultFillDrawable is the ripple's mask, so the ripple is clipped to the pill shape.
        background = RippleDrawable(ColorStateList.valueOf(rippleColor), stateDrawable, defaultFillDrawable)

    }

    /**
     * The paint starts from the colour being left. Entering the selected state starts from the
     * default fill, and start() then animates it towards the selected fill, and the reverse for
     * the other direction.
     */
    private fun createTrackDrawableForState(selectedState: Boolean): AnimatedTrackDrawable {
        val color = if(selectedState) {
            fillColorDefault
        } else {
            fillColorSelected
        }

        val shape = ShapeBuilder.roundRect().radius(fillCornerRadius).build()
        val drawable = AnimatedTrackDrawable(shape, selectedState)
        drawable.paint.color = color

        drawable.strokeWidth = strokeWidth.toInt()
        drawable.strokeColor = borderColor

        return drawable
    }

    private fun RectF.toRect() = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())

    @ColorInt
    private fun getTrackColor(track: GuideTrack) = try {
        Color.parseColor(track.hexValue)
    } catch (e: Exception) {
        Color.WHITE
    }

    /**
     * Used only as a transition of the state-list background. isSelectedState tells whether the
     * transition leads into the checked state.
     */
    inner class AnimatedTrackDrawable (shape: Shape, val isSelectedState: Boolean) : ShapeDrawableWithBorder(shape), ValueAnimator.AnimatorUpdateListener, Animatable {

        /**
         * The set is non-null only while it runs. The end and cancel listeners clear it, and
         * isRunning depends on that.
         */
        var animator: AnimatorSet? = null

        override fun onAnimationUpdate(animation: ValueAnimator) {
            paint.color = animation.animatedValue as Int
            this@FilterItemView.invalidate()
        }

        override fun isRunning(): Boolean {
            return animator!=null
        }

        override fun stop() {
            animator?.cancel()
        }

        override fun start() {
            // Three animators run in parallel: the fill colour on this drawable's paint, the
            // icon's alpha and scale together, and the title text colour.
            val fillColorAnimator: ValueAnimator
            val iconAnimator: ValueAnimator
            val titleColorAnimator: ValueAnimator

            if(isSelectedState) {
                fillColorAnimator = ObjectAnimator.ofArgb(*intArrayOf(fillColorDefault, fillColorSelected))
                iconAnimator = ObjectAnimator.ofFloat(0f, 1f)
                titleColorAnimator = ObjectAnimator.ofArgb(*intArrayOf(titleColorDefault, titleColorSelected))
            } else {
                fillColorAnimator = ObjectAnimator.ofArgb(*intArrayOf(fillColorSelected, fillColorDefault))
                iconAnimator = ObjectAnimator.ofFloat(1f, 0f)
                titleColorAnimator = ObjectAnimator.ofArgb(*intArrayOf(titleColorSelected, titleColorDefault))
            }

            fillColorAnimator.addUpdateListener { animation ->
                paint.color = animation.animatedValue as Int
                this@FilterItemView.invalidate()
            }

            iconAnimator.addUpdateListener { animation ->
                findViewById<ImageView>(R.id.filterSelected).apply {
                    alpha = (animation.animatedValue as Float)
                }
                findViewById<ImageView>(R.id.filterSelected).apply {
                    scaleX = (animation.animatedValue as Float)
                }
                findViewById<ImageView>(R.id.filterSelected).apply {
                    scaleY = (animation.animatedValue as Float)
                }
            }

            iconAnimator.addListener(object : AnimatorListenerAdapter() {
                // The icon is made visible at its starting alpha before the first frame. A
                // deselect needs this so that the icon, shown at alpha 1, can fade out.
                override fun onAnimationStart(animation: Animator) {
                    if (isSelectedState) {
                        findViewById<ImageView>(R.id.filterSelected).apply {
                            alpha = 0f
                        }
                    } else {
                        findViewById<ImageView>(R.id.filterSelected).apply {
                            alpha = 1f

                        }
                    }
                    findViewById<ImageView>(R.id.filterSelected).apply {
                        visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    // Only the fade-out hides the icon. After a fade-in the icon stays visible at
                    // alpha and scale 1.
                    if (!isSelectedState) {
                        findViewById<ImageView>(R.id.filterSelected).apply {
                            visibility = View.GONE
                        }
                    }
                }
            })

            titleColorAnimator.addUpdateListener { animation ->
                findViewById<TextView>(R.id.filterName).apply {
                    setTextColor(animation.animatedValue as Int)
                }
            }

            animator = AnimatorSet()
            animator?.playTogether(fillColorAnimator, iconAnimator, titleColorAnimator)
            // 150 ms applies to all three child animators, so the fill, icon and title finish
            // together.
            animator?.duration = 150
            animator?.interpolator = AccelerateDecelerateInterpolator()
            animator?.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                }

                // stop() cancels the set, which lands here and clears the field, so isRunning
                // reports false afterwards.
                override fun onAnimationCancel(animation: Animator) {
                    animator = null
                }
            })

            animator?.start()
        }
    }

}
