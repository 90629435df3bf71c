/*
 * Hosts a camera QR scanner page inside the identity pager and slides a connection card up over it
 * when an identity code is scanned. The pager calls onPageVisible and onPageHidden, which show a
 * permission overlay or start and stop the camera. Scanner callbacks stop scanning, then either
 * launch the scanned intent or show the result. The card and a dimming overlay move through paired
 * spring animations whose ends are counted by MultiEndListener, and scanning resumes only after a
 * hide has finished. The context must be an ObservableActivity, which delivers permission results
 * to the inner Observer.
 */
package com.sydato.android.identity.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationEndListener
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.identity.util.IdentityScanResult
import com.sydato.android.identity.util.LoginRequiredDialogBuilder
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.util.DisplayUtil
import com.sydato.android.util.LayoutUtil
import com.sydato.android.util.PermissionsUtil
import com.sydato.android.view.SpaceAwareEmptyState
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.ObservableActivity
import com.sydato.persistence.guideset.guide.Guide

class IdentityScanView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IdentityStackViewPager.IdentityPage, QRScannerView.Listener {

    /**
     * Registered with the activity in init, so it receives the result of the permission request
     * made from the overlay button.
     */
    inner class Observer : ActivityDelegate.Observer() {
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

            // 10 is the request code used by requestCameraPermission()
            if (requestCode == 10 &&
                PermissionsUtil.requestedPermissionGranted(grantResults)) {
                permissionOverlay.visibility = View.GONE
                startCamera()
            }
        }
    }

    /**
     * When false, a scanned identity opens a login-required dialog instead of the card.
     */
    var loggedIn = false
    private var cardAnim : SpringAnimation? = null
    private var overlayAnim : SpringAnimation? = null
    /**
     * Set when a hide starts and cleared once both springs end, so hideScanResult ignores repeated
     * taps during a hide.
     */
    private var hiding = false
    private val observer = Observer()

    /**
     * Children are looked up by id on every access, so these getters resolve only after inflation.
     */
    private val scannerView: QRScannerView
        get() = findViewById(R.id.scannerView)
    private val connectionCard: ConnectionCardView
        get() = findViewById(R.id.connectionCard)
    private val connectionOverlay: View
        get() = findViewById(R.id.connectionOverlay)
    private val permissionOverlay: SpaceAwareEmptyState
        get() = findViewById(R.id.permissionOverlay)
    private val scanTitle: TextView
        get() = findViewById(R.id.scanTitle)
    private val scanClose: ImageView
        get() = findViewById(R.id.scanClose)

    init {
        // Throws ClassCastException if the view is inflated in a context that is not an
        // ObservableActivity.
        val activity : ObservableActivity = context as ObservableActivity
        activity.activityObservable.register(observer)
    }

    override fun onPageHidden() {
        stopCamera()
    }

    override fun onPageVisible() {

        if (!PermissionsUtil.hasCameraPermission(context)) {
            permissionOverlay.visibility = View.VISIBLE
        }
        else {
            permissionOverlay.visibility = View.GONE
            startCamera()
        }
        // The analytics event fires each time the page becomes visible, with or without camera
        // permission.
        fireMetricsEvent()
    }

    fun setGuide(guide: Guide) {
        connectionCard.setGuide(guide)
    }

    fun setInsetBottom(insetBottom: Int) {
        scannerView.setInsetBottom(insetBottom)
    }

    override fun onIdentityScanned(result: IdentityScanResult) {
        // Stops scanning first so later frames cannot deliver a second result while this one is
        // handled.
        scannerView.scanning = false
        showScanResult(result)
    }

    override fun onIntentScanned(intent: Intent) {
        scannerView.scanning = false
        context.startActivity(intent)
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {

        // Pushes the title and close button below the status bar by setting their top margin to
        // the system top inset.
        addWindowInsets(scanTitle, insets, 0)
        addWindowInsets(scanClose, insets, 0)

        scannerView.setInsetTop(insets.getSystemWindowInsetTop())

        return super.onApplyWindowInsets(insets)
    }

    private fun animateCard(visible: Boolean) {
        animateCard(visible, 0) {}
    }

    /**
     * Cancels any running springs so a new show or hide starts from the current position. Showing
     * moves translationY to 0 and overlay alpha to 0.5. Hiding moves them to cardMaxTranslationY
     * and 0. onEnd runs after both springs end, plus delayMs.
     */
    private fun animateCard(visible: Boolean, delayMs: Long, onEnd: () -> Unit) {

        cardAnim?.cancel()
        cardAnim = null

        overlayAnim?.cancel()
        overlayAnim = null

        if (!visible) {
            hiding = true
        }

        val toValue = if (visible) { 0f } else { cardMaxTranslationY }
        val toAlpha = if (visible) { 0.5f } else { 0f }
        // Lets the low-bouncy spring overshoot up to 20dp above the resting place, but never below
        // the hidden position.
        val cardMinValue = -DisplayUtil.dpToPx(context, 20).toFloat()
        val cardMaxValue = cardMaxTranslationY

        cardAnim = SpringAnimation(connectionCard, DynamicAnimation.TRANSLATION_Y, toValue)
        overlayAnim = SpringAnimation(connectionOverlay, DynamicAnimation.ALPHA, toAlpha)

        cardAnim?.apply {

            spring = SpringForce().apply {

                finalPosition = toValue
                dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            setMinValue(cardMinValue)
            setMaxValue(cardMaxValue)
        }

        overlayAnim?.apply {

            spring = SpringForce().apply {

                finalPosition = toAlpha
                dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                stiffness = SpringForce.STIFFNESS_LOW
            }
            setMaxValue(0.5f)
            setMinValue(0f)

            // The overlay becomes GONE only after a hide ends, so it stops catching taps once it
            // is invisible.
            addEndListener(OnAnimationEndListener { _, _, _, _ ->

                if (!visible) {
                    connectionOverlay.visibility = View.GONE
                }
            })
        }

        // Made visible in both directions so a fade-in starting from GONE can be seen.
        connectionOverlay.visibility = View.VISIBLE
        MultiEndListener(onEnd, delayMs).attachToAnimators(cardAnim!!, overlayAnim!!)

        if (!visible) {
            // On hide, a second listener clears hiding as soon as both springs end, independent of
            // the delayed onEnd.
            MultiEndListener({ hiding = false }, 0).attachToAnimators(cardAnim!!, overlayAnim!!)
        }

        cardAnim?.start()
        overlayAnim?.start()
    }

    // Calls onEnd (optionally delayed) once every attached animation has ended
    inner class MultiEndListener(val onEnd: () -> Unit, val delayMs: Long): OnAnimationEndListener {

        /**
         * Number of attached animations that have not yet ended.
         */
        var count = 0

        fun attachToAnimators(vararg animations: DynamicAnimation<*>) {

            // With two springs the count goes 2, then 1, then 0, and onEnd fires at 0.
            count = animations.count()

            animations.forEach {

                it.addEndListener(this)
            }
        }

        /**
         * canceled is not checked, so an end caused by cancel also counts toward reaching zero.
         */
        override fun onAnimationEnd(animation: DynamicAnimation<out DynamicAnimation<*>>?, canceled: Boolean, value: Float, velocity: Float) {

            count -= 1
            if (count == 0) {

                if (delayMs == 0L) {
                    onEnd()
                }
                else {
                    // The delay is posted through this view, so it only runs while the view is
                    // attached to a window.
                    this@IdentityScanView.postDelayed(Runnable { onEnd() }, delayMs)
                }
            }
        }
    }

    private fun showScanResult(result: IdentityScanResult) {

        scannerView.scanning = false

        if (loggedIn) {
            connectionCard.setScanResult(result)
            animateCard(true)
        }
        else {
            // Dismissing the login dialog turns scanning back on, because no card is shown.
            LoginRequiredDialogBuilder(context, LoginRequiredDialogBuilder.Listener {
                scannerView.scanning = true
            }).show()
        }
    }

    /**
     * The distance that moves the card fully below its resting place is its height plus its
     * vertical margins. For example, a 300px card with 16px margins gives 332px. This is only
     * meaningful after layout and needs MarginLayoutParams.
     */
    private val cardMaxTranslationY: Float
        get() {
            val connectionCardLayoutParams = connectionCard
                    .layoutParams as MarginLayoutParams
            return (connectionCard.height + connectionCardLayoutParams.topMargin + connectionCardLayoutParams.bottomMargin).toFloat()
        }

    private fun hideScanResult() {
        if (hiding) { return }

        val onHide = {
            scannerView.scanning = true
        }

        // Scanning resumes 500 ms after both hide springs have ended.
        animateCard(false, 500, onHide)
    }

    private fun addWindowInsets(view: View, insets: WindowInsets, topOffset: Int) {

        val lp : FrameLayout.LayoutParams = view.layoutParams as FrameLayout.LayoutParams
        // For example, an offset of 0 with a 63px inset gives a 63px top margin; reassigning
        // layoutParams requests a new layout.
        lp.topMargin = topOffset + insets.getSystemWindowInsetTop()
        view.layoutParams = lp
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        scannerView.listener = this
        observer.onResume()

        scanClose.setOnClickListener {

            (context as Activity).finish()
        }

        val msg = resources.getString(R.string.CAMERA_PERMISSION_SCANNER_MESSAGE,
                resources.getString(R.string.application_name))

        permissionOverlay.setTitle(msg)
        permissionOverlay.button.setOnClickListener { requestCameraPermission() }
        connectionCard.setOnCloseListener { hideScanResult() }
        connectionOverlay.setOnClickListener { hideScanResult() }

        // Runs after the first layout, once the card height is known, and parks the card
        // off-screen without animation.
        LayoutUtil.afterLayout(this, LayoutUtil.LayoutListener { hideResultView() })
    }

    private fun hideResultView() {
        connectionCard.translationY = this.cardMaxTranslationY
    }

    private fun startCamera() {
        scannerView.startCamera()
        // Turns scanning on only after the camera has been started.
        scannerView.scanning = true
    }

    private fun stopCamera() {
        scannerView.stopCamera()
        scannerView.scanning = false
    }

    private fun requestCameraPermission() {
        // Request code 10 must match the check in Observer, or the camera will not start after
        // permission is granted.
        ActivityCompat.requestPermissions(context as Activity,
                arrayOf(Manifest.permission.CAMERA), 10)
    }

    private fun fireMetricsEvent() {
        AnalyticsTrackerUtil.trackEvent(TrackerEventBuilder().setEvent("ScannerViewed").build())
    }
}
