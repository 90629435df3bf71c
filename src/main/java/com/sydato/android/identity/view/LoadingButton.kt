/*
 * A rounded frame stacks a themed button, a full-size overlay and an inset progress spinner, and
 * switches between a normal and a loading look. setLoading shows the overlay and spinner at once
 * or with an animation, and always hides them with a 300 ms delay followed by an animation; the
 * loading flag and animatorSet are shared by both paths. Clicks on any layer go through onClick,
 * which passes them on to the listener stored by setOnClickListener only when enabled and not
 * loading, and otherwise vibrates.
 */
package com.sydato.android.identity.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.sydato.android.R
import com.sydato.chameleon.core.StyleUtil
import com.sydato.models.ThemeColor
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.ChameleonGBComponentButton
import com.sydato.ui.themeable.ChameleonGBProgressBar
import com.sydato.ui.util.AppThemeUtil

/**
 * Implements OnClickListener itself so the frame, the button and the overlay can all register it
 * and route every click through one check.
 */
class LoadingButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    View.OnClickListener, AppThemeThemeable {

    private val button: ComponentButton
    /**
     * Children are added as button, overlay, spinner, so the overlay covers the button text and
     * the spinner draws above the overlay.
     */
    private val overlay: View
    private val progressBar: ProgressBar
    private val vibrator: Vibrator
    private val vibrateDuration = 100L
    /**
     * The running show or hide animation, kept so the next visibility change can cancel it first;
     * it is null after a non-animated change.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * True from a loading call until a hide animation ends, so during the hide delay clicks still
     * vibrate.
     */
    private var loading = false
    private var onClick: OnClickListener? = null
    /**
     * Marks delayedHide as queued, so repeated hide calls queue it once and a later show can
     * remove it.
     */
    private var postedHide: Boolean = false

    private var enabled: Boolean = true

    /**
     * Clears the queued flag before starting the animated hide, whose end listener resets loading.
     */
    private val delayedHide = object : Runnable {
        override fun run() {
            postedHide = false
            setButtonVisibility(false, true)
        }
    }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            // Read once when the provider is created; the outline is rebuilt from the current view
            // size each time.
            private val radius = resources.getDimension(R.dimen.home_corner_radius)
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }

        }
        // Clips all three children to the rounded outline.
        clipToOutline = true

        // we override OnClickListener functionality to intercept disabled/loading
        super.setOnClickListener(this)

        button = createButton()
        overlay = createOverlay()
        progressBar = createProgressBar()
        button.setOnClickListener(this)
        // While the overlay is visible it takes the taps, so presses during loading reach onClick
        // and vibrate instead of reaching the button.
        overlay.setOnClickListener(this)

        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        addView(button)
        addView(overlay)
        addView(progressBar)

        // With loading false this only queues delayedHide, so the overlay and spinner start
        // visible and are gone after 300 ms delay, 150 ms start delay and 150 ms duration, about
        // 600 ms.
        setLoading(false, false)
    }

    override fun onClick(v: View?) {
        if (loading || !enabled) {
            vibrate()
        } else {
            // v is whichever view was tapped: this frame, the button or the overlay.
            onClick?.onClick(v)
        }
    }

    override fun applyTheme(theme: AppTheme) {
        overlay.setBackgroundColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY).toInt())
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Only the local flag and the 70% dim change; taps still arrive and onClick vibrates
        // instead of passing them on.
        button.alpha = if (enabled) 1f else .7f
    }

    /**
     * Show the loading state, covering the button's text.
     * Hiding is delayed and always animated.
     */
    fun setLoading(loading: Boolean, animate: Boolean = false) {
        // A hide request while one is already queued is ignored.
        if (!loading && !postedHide) {
            postedHide = true
            postDelayed(delayedHide, 300)
        } else if (loading) {
            // A show removes a queued hide so it cannot fire after loading started.
            if (postedHide) {
                removeCallbacks(delayedHide)
                postedHide = false
            }

            // Set after the running hide is cancelled, whose end listener clears it.
            setButtonVisibility(loading, animate)
            this.loading = loading
        }

    }

    private fun setButtonVisibility(visible: Boolean, animate: Boolean) {
        when (animate) {
            true -> {
                // Cancelling a running hide runs its end listener, which sets the views GONE and
                // clears loading.
                animatorSet?.cancel()
                // The same target serves as spinner scale and overlay alpha: 1 when shown, 0 when
                // hidden.
                val scale = if (visible) 1f else 0f
                animatorSet = AnimatorSet()
                with(animatorSet!!) {
                    duration = 150L
                    startDelay = 150L
                    interpolator = if (visible) DecelerateInterpolator() else AccelerateInterpolator()
                    // Animating from the current values lets a reversed change continue from where
                    // the cancelled one stopped.
                    val scaleAnimX = ObjectAnimator.ofFloat(progressBar, "scaleX", progressBar.scaleX, scale)
                    val scaleAnimY = ObjectAnimator.ofFloat(progressBar, "scaleY", progressBar.scaleY, scale)
                    val overlayAlphaAnim = ObjectAnimator.ofFloat(overlay, "alpha", overlay.alpha, scale)
                    playTogether(scaleAnimX, scaleAnimY, overlayAlphaAnim)
                    addListener(object : AnimatorListenerAdapter() {
                        // Both directions make the views visible, so a show that starts from GONE
                        // can be seen.
                        override fun onAnimationStart(animation: Animator) {
                            progressBar.visibility = View.VISIBLE
                            overlay.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Only a finished hide changes state; a finished show leaves
                            // everything as set.
                            if (!visible) {
                                this@LoadingButton.loading = false
                                progressBar.visibility = View.GONE
                                overlay.visibility = View.GONE
                            }
                        }
                    })
                    start()
                }
            }

            else -> {
                // The final state is applied directly, with no listener, so loading is only set by
                // setLoading on this path.
                animatorSet?.cancel()
                animatorSet = null
                val scale = if (visible) 1f else 0f
                val v = if (visible) View.VISIBLE else View.GONE
                progressBar.visibility = v
                progressBar.scaleX = scale
                progressBar.scaleY = scale

                overlay.visibility = v
                overlay.alpha = scale
            }
        }
    }

    fun setText(text: String) {
        // Skips the assignment when the text is unchanged.
        if (button.text == text) return
        button.text = text
    }


    // we override OnClickListener functionality to intercept disabled/loading
    override fun setOnClickListener(l: OnClickListener?) {
        onClick = l
    }

    private fun vibrate() {
        // API 26 and later use a one-shot effect at default amplitude; older versions use the
        // duration-only call, both for 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(vibrateDuration)
        }
    }

    private fun createOverlay(): View {
        val overlay = View(context)
        val appBgd = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary)
        overlay.setBackgroundColor(appBgd)
        overlay.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        return overlay
    }

    private fun createProgressBar(): ChameleonGBProgressBar {
        val progressBar = ChameleonGBProgressBar(ContextThemeWrapper(context, R.style.Progress_Small_AppBgd))
        StyleUtil.setStyle(progressBar, R.style.Progress_Small_AppBgd)
        // The same size is used as margin on all four sides, insetting the spinner within the
        // frame.
        val progressSize = resources.getDimensionPixelSize(R.dimen.base_h_padding_tight)
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.setMargins(progressSize, progressSize, progressSize, progressSize)
        progressBar.layoutParams = params

        return progressBar
    }

    private fun createButton(): ChameleonGBComponentButton {
        val button = ChameleonGBComponentButton(ContextThemeWrapper(context, R.style.Button_Primary_Large))
        StyleUtil.setStyle(button, R.style.Button_Primary_Large)
        with(button) {
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        return button
    }
}
