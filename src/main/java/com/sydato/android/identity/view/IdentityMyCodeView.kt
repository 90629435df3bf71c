/*
 * Shows the signed-in user's avatar, name and a QR code built from the attendee badge string as
 * one page of an identity pager, with a privacy disclaimer card laid over it. setGuide stores the
 * guide and calls refresh, which fills the views and renders the code; when no badge exists yet it
 * asks for an attendee cache refresh, and a later AttendeeDataUpdatedEvent, delivered while the
 * view is attached, renders the code again. The pager's visible and hidden callbacks push the
 * window to full brightness and then restore it. The disclaimer slides in only after the first
 * layout, and it stops appearing once dismissed; that is tracked per user and guide in default
 * shared preferences.
 */
package com.sydato.android.identity.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.FloatRange
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.google.zxing.EncodeHintType
import com.google.zxing.g.a.ErrorCorrectionLevel
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.guide.container.menu.AspectRatioImageView
import com.sydato.android.attendance.util.RegisterUserManager
import com.sydato.android.messaging.event.AttendeeDataUpdatedEvent
import com.sydato.android.util.ActionBarUtil
import com.sydato.android.util.GlobalsUtil
import com.sydato.android.util.LayoutUtil
import com.sydato.android.view.Overlay
import com.sydato.models.User
import com.sydato.models.util.UserUtil
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil

import de.greenrobot.event.EventBus

import net.glxn.qrgen.a.QRCode

/**
 * Several members cast context to Activity, so this view must be inflated with an Activity context
 * or those casts throw ClassCastException.
 */
class IdentityMyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs),

IdentityStackViewPager.IdentityPage {

    private val sharedPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Prefix only; makeSharedPrefsKey appends the user id and guide id so each user and guide pair
     * keeps its own flag.
     */
    private val sharedPrefsKey = "shouldShowIdentityPiiDisclaimer"

    /**
     * Becomes true on the first onLayout; the disclaimer animation waits for it because it needs
     * the card's measured height.
     */
    private var layoutRun = false
    /**
     * Holds the window brightness read when the page became visible; stays 1.0 if the page is
     * hidden before it was ever shown.
     */
    private var lastBrightness = 1.0f
    /**
     * Null until setGuide; refresh then does nothing and shouldShowDisclaimerView returns false.
     */
    private var guide: Guide? = null

    init {
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd))
    }

    fun setGuide(guide: Guide) {
        this.guide = guide

        refresh()
    }

    private fun refresh() {
        val guide = this.guide ?: return
        showDisclaimerViewIfNeeded()

        val user = GlobalsUtil.CURRENT_USER

        findViewById<CircularUserImageView>(R.id.scanAvatar).run {
            setUser(user)
        }

        findViewById<TextView>(R.id.scanName).run {
            text = UserUtil.getName(context, user.firstName, user.lastName)
        }

        renderQRBadge()

        // With a null or empty badge nothing is drawn here; the drawing happens later, in
        // onEventMainThread.
        if (!hasQRBadge()) {
            RegisterUserManager.get().refreshAttendeeCache(guide)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Skips wiring in the layout editor, where there is no theme or Activity to cast to.
        if (isInEditMode) {
            return
        }

        val backgroundTint = ColorUtil.lightenOrDarkenColorByAmount(
            AppThemeUtil.getColor(context, R.color.app_bgd), .03f, true)

        findViewById<View>(R.id.backgroundView).run {
            setBackgroundColor(backgroundTint)
        }

        ActionBarUtil.setBackButtonIcon(findViewById<Toolbar>(R.id.myCodeToolbar),
                R.drawable.ic_cancel_24, R.color.navbar_icon_primary)

        findViewById<Toolbar>(R.id.myCodeToolbar).run {
            setNavigationContentDescription(R.string.CLOSE)
            setNavigationOnClickListener {
                (this@IdentityMyCodeView.context as Activity).finish()
            }
        }

        findViewById<ComponentButton>(R.id.dismissPiiDisclaimer).run {
            setOnClickListener {
                hideDisclaimerView()
            }
        }

        findViewById<ImageView>(R.id.myCodeClose).run {
            setOnClickListener {
                (this@IdentityMyCodeView.context as Activity).finish()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The register and unregister pair limits event delivery to the attached lifetime;
        // greenrobot EventBus calls methods named onEventMainThread on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)

        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        layoutRun = true
    }

    fun onEventMainThread(event: AttendeeDataUpdatedEvent) {
        renderQRBadge()
    }

    private fun hasQRBadge(): Boolean {
        // True only for a non-null, non-empty badge string.
        return getQRBadge()?.length?.let { it > 0 } ?: false
    }

    private fun getQRBadge(): String? {
        return RegisterUserManager.get().qrBadge
    }

    private fun renderQRBadge() {
        // The bitmap is square at the screen width, for example 1080 by 1080 pixels on a
        // 1080-pixel-wide display; margin 0 lets the code fill it, and error correction is set to
        // level L.
        val qrSize = context.resources.displayMetrics.widthPixels

        val qrBadge = RegisterUserManager.get().qrBadge

        // An empty or null badge leaves whatever image the view already shows.
        if (qrBadge != null && qrBadge.isNotEmpty()) {
            val qrBitmap = QRCode.from(RegisterUserManager.get().qrBadge)
                    .withErrorCorrection(ErrorCorrectionLevel.L)
                    .withHint(EncodeHintType.MARGIN, 0)
                    .withSize(qrSize, qrSize)
                    .bitmap()

            findViewById<AspectRatioImageView>(R.id.qrCode).setImageBitmap(qrBitmap)
        }
    }

    override fun onPageHidden() {
        screenBrightness = lastBrightness
    }

    override fun onPageVisible() {
        // The current value is saved before it is overwritten so onPageHidden can restore it; a
        // negative value means no override, so restoring it gives control back to the system
        // setting.
        lastBrightness = screenBrightness
        screenBrightness = 1f

        fireMetricsEvent()
    }

    private fun fireMetricsEvent() {
        AnalyticsTrackerUtil.trackEvent(
                TrackerEventBuilder()
                        .setEvent("MyCodeViewed").build())
    }

    /**
     * Reads and writes the Activity window's brightness; the setter assigns the attributes object
     * back because changing it alone does not make the window apply the value.
     */
    private var screenBrightness: Float
        @FloatRange(from = 0.0, to = 1.0)
        get() {
            val window = (context as Activity).window
            val layoutParams = window.attributes

            return layoutParams.screenBrightness
        }

        set(@FloatRange(from = 0.0, to = 1.0) screenBrightness) {
            val window = (context as Activity).window
            val layoutParams = window.attributes
            layoutParams.screenBrightness = screenBrightness
            (context as Activity).window.attributes = layoutParams
        }

    private fun showDisclaimerViewIfNeeded() {
        // Before the first layout, the card height is still zero, so the call is retried through
        // LayoutUtil.afterLayout and returns at once.
        if (!layoutRun) {
            // Wait until layout is run before running animation
            LayoutUtil.afterLayout(this) {
                showDisclaimerViewIfNeeded()
            }

            return
        }

        val guide = this.guide
        val user = GlobalsUtil.CURRENT_USER

        if (shouldShowDisclaimerView(guide, user)) {
            val cardView = findViewById<CardView>(R.id.piiDisclaimerView)

            // Moves the card up by its height plus two top margins, so it starts fully out of
            // view; for example height 200 and margin 16 give -232.
            var yDistance = -(cardView.height + 2 * (cardView.layoutParams as ViewGroup.MarginLayoutParams).topMargin).toFloat()

            findViewById<CardView>(R.id.piiDisclaimerView).translationY = yDistance
            findViewById<Overlay>(R.id.piiOverlay).alpha = 0f

            // After a 500 ms delay, the card slides down to 0 and the overlay fades to 0.3 alpha
            // over 300 ms.
            AnimatorSet().run {
                playTogether(
                        ObjectAnimator.ofFloat(findViewById(R.id.piiDisclaimerView), "translationY",
                                findViewById<CardView>(R.id.piiDisclaimerView).translationY, 0f),
                        ObjectAnimator.ofFloat(findViewById(R.id.piiOverlay), "alpha", 0f, .3f))
                interpolator = DecelerateInterpolator()
                duration = 300
                startDelay = 500
                start()
            }

            // The QR mask is shown with the disclaimer and faded out again in hideDisclaimerView.
            findViewById<QRMaskView>(R.id.qrMask).alpha = 1f
            findViewById<QRMaskView>(R.id.qrMask).visibility = View.VISIBLE
        } else {
            // The card and overlay are removed from layout when the disclaimer is not due.
            findViewById<CardView>(R.id.piiDisclaimerView).visibility = View.GONE
            findViewById<Overlay>(R.id.piiOverlay).visibility = View.GONE
        }
    }

    private fun hideDisclaimerView() {
        val guide = this.guide!!
        val user = GlobalsUtil.CURRENT_USER

        // The dismissal is stored before animating, so later refreshes take the else branch.
        setDisclaimerShown(guide, user)

        val cardView = findViewById<CardView>(R.id.piiDisclaimerView)

        var yDistance = -(cardView.height + 2 * (cardView.layoutParams as ViewGroup.MarginLayoutParams).topMargin).toFloat()

        // Each animation starts from the current translation and alpha, so a dismiss during the
        // slide-in continues smoothly from wherever the card is.
        AnimatorSet().run {
            playTogether(
                    ObjectAnimator.ofFloat(findViewById(R.id.piiDisclaimerView), "translationY",
                            findViewById<CardView>(R.id.piiDisclaimerView).translationY, yDistance),
                    ObjectAnimator.ofFloat(findViewById(R.id.piiOverlay), "alpha",
                            findViewById<Overlay>(R.id.piiOverlay).alpha, 0f),
                    ObjectAnimator.ofFloat(findViewById(R.id.qrMask), "alpha", 1f, 0f))
            interpolator = AccelerateInterpolator()
            duration = 300
            start()
        }
    }

    private fun shouldShowDisclaimerView(guide: Guide?, user: User): Boolean {
        if (guide == null) {
            return false
        }

        // A missing key defaults to true, so the disclaimer shows until setDisclaimerShown writes
        // false.
        return sharedPrefs.getBoolean(makeSharedPrefsKey(guide, user), true)
    }

    private fun setDisclaimerShown(guide: Guide, user: User) {
        sharedPrefs.edit()
                .putBoolean(makeSharedPrefsKey(guide, user), false)
                .apply()
    }

    private fun makeSharedPrefsKey(guide: Guide, user: User): String {
        // For user id 42 and guide id 7 this yields shouldShowIdentityPiiDisclaimer-42-7.
        return "$sharedPrefsKey-${user.id}-${guide.guideId}"
    }
}
